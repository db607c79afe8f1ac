/*
 * Stand-in for the outside datalog engine fr.inria.mostrare.datalog, which no registry serves.
 * Written from this project's callers (NTA.emptyLanguage, NTA.acceptedTree,
 * NTA.cleanInaccessibleStates, AcceptedTreeHandler), with only the members they call.
 */
package fr.inria.mostrare.datalog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of ground rules, evaluated by forward chaining.
 *
 * @param <F> the type of the facts
 */
public class GroundProgram<F> {

	private final List<GroundRule<F>> rules;

	/**
	 * Told of each newly derived fact; may be null.
	 */
	private final INewFactHandler<F> handler;

	public GroundProgram() {
		this(null);
	}

	public GroundProgram(INewFactHandler<F> handler) {
		this.rules = new ArrayList<GroundRule<F>>();
		this.handler = handler;
	}

	public void addRule(GroundRule<F> rule) {
		this.rules.add(rule);
	}

	/**
	 * Derives every fact of the program: a head is derived once its whole body is, until nothing
	 * new comes. The handler is told of each fact when it is derived, so the facts of that rule's
	 * body were all told before.
	 *
	 * @param unused
	 *            the callers pass 0; this replacement does not use it
	 * @return a new mutable set of the derived facts
	 */
	public Set<F> leastFixedPoint(int unused) {
		Set<F> facts = new HashSet<F>();
		boolean derived = true;
		while (derived) {
			derived = false;
			for (GroundRule<F> rule : this.rules) {
				if (!facts.contains(rule.head) && facts.containsAll(rule.right())) {
					facts.add(rule.head);
					derived = true;
					if (this.handler != null) {
						this.handler.newFact(rule.head, rule);
					}
				}
			}
		}
		return facts;
	}

}
