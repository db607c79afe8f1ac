package zenleren.ranked.nta.rules;

import java.util.List;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.states.IState;

/**
 * A rule is intuitively<br>
 * right state q <--- function f ---- left states [q1, .., qi, .., qn].
 * 
 * @param <S>
 *            extends IState
 * @param <L>
 *            extends ILabel
 */
public interface IRule<L extends ILabel, S extends IState> {

	/**
	 * a left states list
	 * 
	 * @return an unmodifiable list of left states for the construction rule
	 */
	List<S> leftStates();

	/**
	 * a function f
	 * 
	 * @return the label f of the rule
	 */
	L label();

	/**
	 * 
	 * @return the right state q of the rule
	 */
	S rightState();

	/**
	 * A left hand side is constructed with a list of generated states
	 * [q<sub>1</sub>, .., q<sub>n</sub>] and a label f. It would be linked to a
	 * rule [q<sub>1</sub>, .., q<sub>n</sub>] -- f --> Q
	 * 
	 * @return the left hand side of the rule
	 */
	ILeftHandSide<L, S> leftHandSide();

}
