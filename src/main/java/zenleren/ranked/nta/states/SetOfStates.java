package zenleren.ranked.nta.states;

import java.util.Set;

/**
 * A generated state of a determinized automaton: a set of states of the original one. The set
 * may hold null, when it wraps the null sink state of an automaton that has none.
 * 
 * @param <S> type of the original states
 */
public class SetOfStates<S extends IState> implements IState {

	private final Set<S> setOfStates;

	public SetOfStates(Set<S> setOfStates) {
		this.setOfStates = setOfStates;
	}

	/**
	 * @return the set of original states
	 */
	public Set<S> setOfStates() {
		return this.setOfStates;
	}

	@Override
	public int hashCode() {
		return this.setOfStates.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return this.setOfStates.equals(((SetOfStates<?>) obj).setOfStates);
	}

	@Override
	public String toString() {
		return this.setOfStates.toString();
	}

}
