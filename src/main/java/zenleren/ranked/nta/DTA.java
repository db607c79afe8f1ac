package zenleren.ranked.nta;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenleren.ranked.nta.labels.Alphabet;
import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.BasicRule;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.nta.states.IState;

public class DTA<L extends ILabel, S extends IState> extends NTA<L, S>
		implements IDTA<L, S> {

	public DTA(Alphabet<L> alphabet, Set<S> states, Set<S> finalStates,
			Set<IRule<L, S>> rules, S sinkState) {
		super(alphabet, states, finalStates, rules, sinkState);
	}

	public DTA(Alphabet<L> alphabet, Set<S> states, Set<S> finalStates,
			Set<IRule<L, S>> rules, boolean explicitlyComplete) {
		super(alphabet, states, finalStates, rules,
				explicitlyComplete);
	}

	/**
	 * Swapping final and non-final states complements the language only if each tree reaches
	 * exactly one state, which is why the explicit rules are taken and the result is flagged
	 * explicitly complete.
	 */
	@Override
	public final IDTA<L, S> detComplement() {
		final Set<S> nonFinalStates = new HashSet<>(this.getStates());
		nonFinalStates.removeAll(this.getFinalStates());
		return new DTA<>(this.getAlphabet(), this.getStates(), nonFinalStates,
				this.getRules(true), true);
	}

	/**
	 * Converts this all-state DTA to one based on {@link IState} instances. Can be
	 * useful for the composition of rules lists for binary DTA operations which take
	 * two different state types as an input.
	 * 
	 * @return a DTA which basically is this one but with an adjusted state type
	 */
	@Override
	public IDTA<L, IState> convertToIState() {
		// Java sets are invariant, so a Set<S> cannot serve as a Set<IState>, and states, final
		// states and rules are copied one by one into new sets.
		final Set<IState> states = new HashSet<>();
		for (IState state : this.getStates()) {
			states.add(state);
		}
		final Set<IState> finalStates = new HashSet<>();
		for (IState state : this.getFinalStates()) {
			finalStates.add(state);
		}
		final Set<IRule<L, IState>> rules = new HashSet<>();
		for (final IRule<L, ?> rule : this.getRules(false)) {
			final List<IState> leftIStates = new ArrayList<>();
			for (IState lState : rule.leftStates()) {
				leftIStates.add(lState);
			}
			// Each rule is rebuilt as a BasicRule with the same label and right state.
			rules.add(new BasicRule<>(leftIStates, rule.label(), rule.rightState()));
		}
		// Without a sink state, isComplete() is the explicitly complete flag, which is kept.
		return this.sinkState() == null
				? new DTA<>(this.getAlphabet(), states, finalStates, rules, this.isComplete())
				: new DTA<>(this.getAlphabet(), states, finalStates, rules, this.sinkState());
	}

}
