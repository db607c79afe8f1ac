package zenleren.ranked.nta.states;

import zenleren.ranked.utils.Pair;

/**
 * A state of a synchronized product: a pair of a state of the first automaton and a state of the
 * second one. A component may be null, for example the sink of a product of automata without a
 * sink state.
 * 
 * @param <S1> type of the states of the first automaton
 * @param <S2> type of the states of the second automaton
 */
public class ComposedState<S1 extends IState, S2 extends IState> extends Pair<S1, S2> implements IState {

	public ComposedState(S1 left, S2 right) {
		super(left, right);
	}

	/**
	 * @return the state of the first automaton
	 */
	public S1 left() {
		return this.first;
	}

	/**
	 * @return the state of the second automaton
	 */
	public S2 right() {
		return this.second;
	}

	@Override
	public String toString() {
		return "<" + this.first + "," + this.second + ">";
	}

}
