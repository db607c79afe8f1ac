package zenleren.ranked.nta.rules;

import java.util.List;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.states.IState;
import zenleren.ranked.utils.Pair;

/**
 * Left hand side [q<sub>1</sub>, .., q<sub>n</sub>] -- f of a rule
 * [q<sub>1</sub>, .., q<sub>n</sub>] -- f --> q. Two are equal when their labels and state lists
 * are equal.
 * 
 * @param <L>
 * @param <S>
 */
public class LeftHandSide<L extends ILabel, S extends IState> extends Pair<L, List<S>>
		implements ILeftHandSide<L, S> {

	public LeftHandSide(L label, List<S> states) {
		super(label, states);
	}

	@Override
	public L label() {
		return this.first;
	}

	@Override
	public List<S> states() {
		return this.second;
	}

}
