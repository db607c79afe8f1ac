package zenleren.ranked.nta;

import java.util.Set;

import zenleren.ranked.nta.labels.Alphabet;
import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.ILeftHandSide;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.nta.states.IState;
import zenleren.ranked.nta.states.SetOfStates;
import zenleren.ranked.terms.ITerm;

/**
 * A generic interface for all sorts of bottom-up tree automata (NTAs, DTAs).
 * 
 * @param <S> The type of the states which have to implement {@link IState}
 * @param <L>              the type of the labels
 */
public interface INTA<L extends ILabel, S extends IState> {

	/**
	 * BinaryOperators gives its results the alphabet of the first operand only.
	 */
	Alphabet<L> getAlphabet();

	/**
	 * Final states are expected to lie within this set, since DTA.detComplement gets its new final
	 * states by removing getFinalStates() from it.
	 */
	Set<S> getStates();

	Set<S> getFinalStates();

	/**
	 * DTA.detComplement asks for explicit rules when building a complete automaton, while copies
	 * and rule unions ask with false.
	 */
	Set<IRule<L, S>> getRules(boolean explicit);

	Set<IRule<L, S>> getRulesWithLabel(L label, boolean explicit);

	Set<IRule<L, S>> getRulesUsingLeftState(S state);

	Set<IRule<L, S>> getRulesFromLHS(ILeftHandSide<L, S> lhs, boolean explicit);

	/**
	 * swapFinalStates yields the complement language only when this and isComplete() both hold, so
	 * that every tree reaches exactly one state.
	 */
	public boolean isDeterministic();

	public boolean isComplete();

	/**
	 * rulesUnion and DTA.convertToIState pass this on to their result, and rulesUnion keeps only
	 * the first operand's.
	 */
	public S sinkState();

	/**
	 * Checks whether a given term is accepted by this NTA.
	 * 
	 * @param term The term which is about to be checked
	 * @return <code>true</code> if the given term is accepted by this NTA,
	 *         <code>false</code> otherwise
	 */
	boolean accepts(ITerm<L> term);

	/**
	 * Constructs the complement of this NTA, i.e. an automaton which accepts
	 * exactly all those terms the current automaton doesn't accept.
	 * 
	 * @return A DTA which is the complement of this NTA
	 */
	IDTA<L, SetOfStates<S>> complement();

	/**
	 * Swaps the finals states of the NTA, returns the result.
	 * 
	 * @return a NTA with swapped final states
	 */
	INTA<L, S> swapFinalStates();

	/**
	 * Constructs a DTA for this NTA using the power set construction.
	 * 
	 * @return A DTA accepting the same terms as this NTA
	 */
	IDTA<L, SetOfStates<S>> determinize();

	/**
	 * Checks whether this automaton accepts any trees at all.
	 * 
	 * @return <code>true</code> if the language of this automaton is empty,
	 *         <code>false</code> otherwise
	 */
	public boolean emptyLanguage();

	/**
	 * Gets a term accepted by this NTA.
	 * 
	 * @return A tree which is accepted by the NTA
	 */
	public ITerm<L> acceptedTree();

	/**
	 * Checks whether rules are consistent and reachable from final states. Throws
	 * <code>IllegalStateExceptions</code> if anomalies are detected.
	 */
	public void checkIntegrity();

	/**
	 * Removes all inaccessible states, all rules using them and all final states
	 * among them, to create a different automaton but accepting the same language
	 * as the old one.
	 * 
	 * @return A new automaton with restricted inner structure but the same
	 *         language
	 */
	INTA<L, S> cleanInaccessibleStates();

	/**
	 * Converts an all-state NTA to one based on {@link IState} instances. Can be
	 * useful for the composition of rules lists for binary NTA operations which take
	 * two different state types as an input.
	 * 
	 * @return an NTA which basically is this one but with an adjusted state type
	 */
	public INTA<L, IState> convertToIState();

}
