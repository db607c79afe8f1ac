package zenleren.ranked.nta;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.states.IState;

/**
 * A generic interface for all sorts of deterministic bottom-up tree automata
 * (DTAs, aka DFTAs). Adds the functionality to build the complement of a DTA.
 * 
 * @param <S> The type of the states which have to implement {@link IState}
 * @param <L>              the type of the labels
 */
public interface IDTA<L extends ILabel, S extends IState> extends INTA<L, S> {

	/**
	 * Complements this DTA and returns the result. This operation only works for
	 * DTAs, not for NTAs. The reason is the correct assignment of final/non-final
	 * state. An NTA might, for example, pick a state q as final and accept a term
	 * s1 through this state q, and also pick a state p as final without s1 being
	 * accepted through this state.
	 * 
	 * @return A DTA which is the complement of this one
	 */
	IDTA<L, S> detComplement();

	/**
	 * Converts an all-state DTA to one based on {@link IState} instances. Can be
	 * useful for the composition of rules lists for binary DTA operations which take
	 * two different state types as an input.
	 * 
	 * @return a DTA which basically is this one but with an adjusted state type
	 */
	IDTA<L, IState> convertToIState();
}
