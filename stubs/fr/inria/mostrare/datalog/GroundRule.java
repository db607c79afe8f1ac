/*
 * Stand-in for the outside datalog engine fr.inria.mostrare.datalog, which no registry serves.
 * Written from this project's callers (NTA.emptyLanguage, NTA.acceptedTree,
 * NTA.cleanInaccessibleStates, AcceptedTreeHandler), with only the members they call.
 */
package fr.inria.mostrare.datalog;

import java.util.HashSet;
import java.util.Set;

/**
 * A ground rule <tt>head :- f1, .., fn</tt>: the head holds once every fact of the body holds. A
 * rule with an empty body is a fact.
 *
 * @param <F> the type of the facts
 */
public class GroundRule<F> {

	final F head;

	private final Set<F> body;

	public GroundRule(F head) {
		this.head = head;
		this.body = new HashSet<F>();
	}

	/**
	 * Adds a fact to the body of this rule.
	 */
	public void addRight(F fact) {
		this.body.add(fact);
	}

	/**
	 * @return the body of this rule
	 */
	public Set<F> right() {
		return this.body;
	}

}
