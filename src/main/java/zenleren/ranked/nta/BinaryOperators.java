package zenleren.ranked.nta;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.nta.states.ComposedState;
import zenleren.ranked.nta.states.IState;
import zenleren.ranked.nta.states.SetOfStates;

/**
 * This class offers a collection of basic binary operations on {@link INTA}s.
 * 
 * @param <L>
 *                     type of the labels
 * @param <S1>
 *                     type of the states of the NTAs which have to implement the
 *                     {@link IState} interface
 * @param <S2>
 *                     type of the states of the 2nd NTAs which have to implement
 *                     the {@link IState} interface
 */
public class BinaryOperators<L extends ILabel, S1 extends IState, S2 extends IState> implements IBinaryOperators<L, S1, S2> {
	@Override
	public boolean equivalent(final INTA<L, S1> nta1, final INTA<L, S2> nta2) {
		// Equality of languages is checked as inclusion in both directions: includes covers
		// L(nta2) ⊆ L(nta1), and isIncluded covers the reverse.
		return this.includes(nta1, nta2) && this.isIncluded(nta1, nta2);
	}

	@Override
	public boolean equivalentWithoutCompletion(final INTA<L, S1> nta1, final INTA<L, S2> nta2) {
		return this.includesWithoutCompletion(nta1, nta2)
				&& this.isIncludedWithoutCompletion(nta1, nta2);
	}

	@Override
	public boolean includes(final INTA<L, S1> nta1, final INTA<L, S2> nta2) {
		// complement() yields states of type SetOfStates<S1>, which this instance's type
		// parameters cannot accept, so a separately typed operator does the intersection.
		final BinaryOperators<L, SetOfStates<S1>, S2> ntaOps = new BinaryOperators<>();
		// Check whether the intersection of nta2 with the complement of nta1 is empty
		// (I.e. whether L(nta2) \ L(nta1) is empty)
		return ntaOps.intersection(nta1.complement(), nta2).emptyLanguage();
	}

	@Override
	public boolean isIncluded(final INTA<L, S1> nta1, final INTA<L, S2> nta2) {
		final BinaryOperators<L, S1, SetOfStates<S2>> ntaOps = new BinaryOperators<>();
		// Check whether the intersection of nta1 with the complement of nta2 is empty
		// (I.e. whether L(nta1) \ L(nta2) is empty)
		return ntaOps.intersection(nta1, nta2.complement()).emptyLanguage();
	}

	@Override
	public boolean includesWithoutCompletion(final INTA<L, S1> nta1, final INTA<L, S2> nta2) {
		// Swapping final states stands in for complement() without determinizing or completing, so
		// the result matches includes only when nta1 is deterministic and complete.
		return this.intersection(nta1.swapFinalStates(), nta2).emptyLanguage();
	}

	@Override
	public boolean isIncludedWithoutCompletion(final INTA<L, S1> nta1, final INTA<L, S2> nta2) {
		return this.intersection(nta1, nta2.swapFinalStates()).emptyLanguage();
	}

	@Override
	public INTA<L, ComposedState<S1, S2>> intersection(final INTA<L, S1> nta1, final INTA<L, S2> nta2) {
		// Using synchronized product
		final SynchronizedProduct<L, S1, S2> sp = new SynchronizedProduct<>(nta1, nta2);
		// Only nta1's alphabet is carried into the result, and a product state is final only when
		// both of its components are final.
		return new NTA<>(nta1.getAlphabet(), sp.states(), sp.finalStatesIntersection(), sp.rules(),
				sp.sinkState());
	}

	@Override
	public IDTA<L, ComposedState<S1, S2>> intersection(final IDTA<L, S1> dta1,
			final IDTA<L, S2> dta2) {
		// Using synchronized product
		final SynchronizedProduct<L, S1, S2> sp = new SynchronizedProduct<>(dta1, dta2);
		return new DTA<>(dta1.getAlphabet(), sp.states(), sp.finalStatesIntersection(), sp.rules(),
				sp.sinkState());
	}

	@Override
	public INTA<L, ComposedState<S1, S2>> synchronizedUnion(final INTA<L, S1> nta1,
			final INTA<L, S2> nta2) {
		final SynchronizedProduct<L, S1, S2> sp = new SynchronizedProduct<>(nta1, nta2);
		// A product state is final when either of its components is final.
		return new NTA<>(nta1.getAlphabet(), sp.states(), sp.finalStatesUnion(), sp.rules(),
				sp.sinkState());
	}

	@Override
	public IDTA<L, ComposedState<S1, S2>> synchronizedUnion(final IDTA<L, S1> dta1,
			final IDTA<L, S2> dta2) {
		final SynchronizedProduct<L, S1, S2> sp = new SynchronizedProduct<>(dta1, dta2);
		return new DTA<>(dta1.getAlphabet(), sp.states(), sp.finalStatesUnion(), sp.rules(),
				sp.sinkState());
	}

	@Override
	public INTA<L, S1> rulesUnion(final INTA<L, S1> nta1, final INTA<L, S1> nta2) {
		// The state sets must be disjoint, since a shared state would let rules of one automaton
		// continue runs of the other and accept trees neither accepts.
		Set<S1> states = new HashSet<>();
		states.addAll(nta1.getStates());
		states.retainAll(nta2.getStates());
		boolean distinct = states.isEmpty();
		states = new HashSet<>();
		states.addAll(nta2.getStates());
		states.retainAll(nta1.getStates());
		distinct &= states.isEmpty();
		if (!distinct) {
			throw new IllegalStateException("Union is forbidden when automata have a common state");
		}
		states = new HashSet<>();
		states.addAll(nta1.getStates());
		states.addAll(nta2.getStates());
		final Set<S1> finalStates = new HashSet<>();
		finalStates.addAll(nta1.getFinalStates());
		finalStates.addAll(nta2.getFinalStates());
		final Set<IRule<L, S1>> rules = new HashSet<>();
		rules.addAll(nta1.getRules(false));
		rules.addAll(nta2.getRules(false));
		// Final states and rules are plain unions, while the alphabet and sink state come from
		// nta1 alone.
		return new NTA<>(nta1.getAlphabet(), Collections.unmodifiableSet(states),
				Collections.unmodifiableSet(finalStates), Collections.unmodifiableSet(rules),
				nta1.sinkState());
	}
}
