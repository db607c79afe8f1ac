package zenleren.ranked.nta;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.states.ComposedState;
import zenleren.ranked.nta.states.IState;

/**
 * Interface for several algorithms which concern two bottom-up tree automata.
 * 
 * @param <S1> type of the states of the first NTA which have to implement {@link
 *                     IState}
 * @param <S2> type of the states of the second NTA which have to implement {@link
 *                     IState}
 * @param <L>  type of the labels
 */
public interface IBinaryOperators<L extends ILabel, S1 extends IState, S2 extends IState> {

	/**
	 * Checks whether the L(nta1)=L(nta2). Might need some time.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return <code>true</code> if <code>L(nta1)=L(nta2)</code>
	 */
	boolean equivalent(INTA<L, S1> nta1, INTA<L, S2> nta2);

	/**
	 * Checks whether the L(nta1)=L(nta2) without previous completion. Might need some
	 * time.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return <code>true</code> if <code>L(nta1)=L(nta2)</code>
	 */
	boolean equivalentWithoutCompletion(INTA<L, S1> nta1, INTA<L, S2> nta2);

	/**
	 * Checks whether the L(nta2) &sube; L(nta1). Might need some time.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return <code>true</code> if <code>L(nta2) &sube; L(nta1)</code>
	 */
	boolean includes(INTA<L, S1> nta1, INTA<L, S2> nta2);

	/**
	 * Checks whether the L(nta1) &sube; L(nta2). Might need some time.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return <code>true</code> if <code>L(nta1) &sube; L(nta2)</code>
	 */
	boolean isIncluded(INTA<L, S1> nta1, INTA<L, S2> nta2);

	/**
	 * Checks whether the L(nta2) &sube; L(nta1) without previous completion. Might need
	 * some time.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return <code>true</code> if <code>L(nta2) &sube; L(nta1)</code>
	 */
	boolean includesWithoutCompletion(INTA<L, S1> nta1, INTA<L, S2> nta2);

	/**
	 * Checks whether the L(nta1) &sube; L(nta2) without previous completion. Might need
	 * some time.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return <code>true</code> if <code>L(nta1) &sube; L(nta2)</code>
	 */
	boolean isIncludedWithoutCompletion(INTA<L, S1> nta1, INTA<L, S2> nta2);

	/**
	 * Computes an NTA which accepts the intersection of the languages of both
	 * given NTAs.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return tree automaton with <code>L(result) = L(nta1) &cap; L(nta2)</code>
	 */
	INTA<L, ComposedState<S1, S2>> intersection(INTA<L, S1> nta1, INTA<L, S2> nta2);

	/**
	 * Computes a DTA which accepts the intersection of the languages of both given
	 * DTAs.
	 * 
	 * @param dta1 a DTA
	 * @param dta2 another DTA
	 * @return tree automaton with <code>L(result) = L(dta1) &cap; L(dta2)</code>
	 */
	IDTA<L, ComposedState<S1, S2>> intersection(IDTA<L, S1> dta1, IDTA<L, S2> dta2);

	/**
	 * Computes an NTA which accepts the union of the languages of both given NTAs,
	 * using a synchronized product.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return tree automaton with <code>L(result) = L(nta1) &cup; L(nta2)</code>
	 */
	INTA<L, ComposedState<S1, S2>> synchronizedUnion(INTA<L, S1> nta1, INTA<L, S2> nta2);

	/**
	 * Computes a DTA which accepts the union of the languages of both given DTAs,
	 * using a synchronized product.
	 * 
	 * @param dta1 a DTA
	 * @param dta2 another DTA
	 * @return tree automaton with <code>L(result) = L(dta1) &cup; L(dta2)</code>
	 */
	IDTA<L, ComposedState<S1, S2>> synchronizedUnion(IDTA<L, S1> dta1, IDTA<L, S2> dta2);

	/**
	 * Computes an NTA which accepts the union of the languages of both given NTAs.
	 * This is done by joining both given automata's rules and retaining <i>all</i>
	 * final states from both given automata.
	 * 
	 * If sets of states of both given automata are not disjoint, an
	 * {@link IllegalStateException} is thrown.
	 * 
	 * @param nta1 a tree automaton
	 * @param nta2 another tree automaton
	 * @return tree automaton with <code>L(result) = L(nta1) &cup; L(nta2)</code>
	 * 
	 * @implNote This operation just joins the automata's states, rules and final
	 *               states and uses <code>nta1</code>'s alphabet as alphabet for the
	 *               result.
	 */
	INTA<L, S1> rulesUnion(INTA<L, S1> nta1, INTA<L, S1> nta2);

}
