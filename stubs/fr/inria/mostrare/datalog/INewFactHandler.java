/*
 * Stand-in for the outside datalog engine fr.inria.mostrare.datalog, which no registry serves.
 * Written from this project's callers (NTA.acceptedTree, AcceptedTreeHandler), with only the
 * members they call.
 */
package fr.inria.mostrare.datalog;

/**
 * Told of each fact a {@link GroundProgram} derives, with the rule that derived it.
 *
 * @param <F> the type of the facts
 */
public interface INewFactHandler<F> {

	void newFact(F fact, GroundRule<F> rule);

}
