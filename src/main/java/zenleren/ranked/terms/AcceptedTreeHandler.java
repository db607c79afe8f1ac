/*
 * Rebuilds a term for each state that a datalog evaluation derives. The library reports each new
 * fact together with the ground rule that produced it. newFact finds the automaton rule with the
 * same left-state set and right state, then builds a term from that rule's label and the terms
 * already stored for its left states. termEvaluatedTo reads the stored term back. Child terms come
 * only from earlier newFact calls, so a left state must be reported before any state built from
 * it.
 */
package zenleren.ranked.terms;

import fr.inria.mostrare.datalog.GroundRule;
import fr.inria.mostrare.datalog.INewFactHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zenleren.ranked.nta.INTA;
import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.nta.states.IState;
import zenleren.ranked.utils.Pair;

public class AcceptedTreeHandler<L extends ILabel, S extends IState> implements INewFactHandler<S> {

	/**
	 * Holds one term per derived state; a state reported again replaces its earlier term.
	 */
	private Map<S, ITerm<L>> termByState;
	
	private final INTA<L, S> nta;
	
	/**
	 * <tt>Map &lt;Pair&lt;Set&lt;S&gt;, S&gt;, Rule&lt;L,S&gt;&gt;</tt><br>
	 * Associate the tuple Pair&lt;Set&lt;S&gt;, S&gt; (Left, Right) to the
	 * rule/function or <i>label</i> Rule&lt;L,S&gt;.
	 */
	private final Map<Pair<Set<S>, S>, IRule<L, S>> ruleForStates;
	
	public AcceptedTreeHandler(INTA<L, S> nta) {
		this.termByState = new HashMap<S, ITerm<L>>();
		this.nta = nta;
		this.ruleForStates = initRuleForStates();
	}
	
	/**
	 * Keys ignore left-state order and duplicates: rules [q1,q2] -- f --> q and [q2,q1] -- g --> q
	 * share one key, and the rule iterated last wins.
	 */
	private Map<Pair<Set<S>, S>, IRule<L, S>> initRuleForStates() {
		Map<Pair<Set<S>, S>, IRule<L, S>> labForState = new HashMap<Pair<Set<S>, S>, IRule<L, S>>();
		for (IRule<L, S> rule : this.nta.getRules(false)) {
			labForState.put(new Pair<Set<S>, S>(new HashSet<S>(rule.leftStates()),
					rule.rightState()), rule);
		}
		return labForState;
	}

	@Override
	public void newFact(S newFact, GroundRule<S> rule) {
		// Label for newly generated state
		IRule<L, S> ntaRule = this.ruleForStates.get(new Pair<Set<S>, S>(rule.right(), newFact));
		if (ntaRule == null) {
			throw new IllegalStateException("A rule for these states should have been found.");
		} else {
			// I know how to build the term
			List<ITerm<L>> children = buildChildren(ntaRule);
			ITerm<L> termForState = new Term<L>(nta.getAlphabet(), children, ntaRule.label());
			this.termByState.put(newFact, termForState);
		}
	}
	
	private List<ITerm<L>> buildChildren(IRule<L, S> ntaRule) {
		List<ITerm<L>> children = new ArrayList<ITerm<L>>();
		for (S state : ntaRule.leftStates()) {
			// The state that is a child should have an associated term already.
			children.add(termEvaluatedTo(state));
		}
		return children;
	}
	
	public ITerm<L> termEvaluatedTo(S state) {
		return this.termByState.get(state);
	}
}
