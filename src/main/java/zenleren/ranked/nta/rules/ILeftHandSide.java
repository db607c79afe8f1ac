package zenleren.ranked.nta.rules;

import java.util.List;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.states.IState;

/**
 * A left hand side is constructed with a list of generated states
 * [q<sub>1</sub>, .., q<sub>n</sub>] and a label f. It would be linked to a
 * rule [q<sub>1</sub>, .., q<sub>n</sub>] -- f --> Q
 * 
 * 
 * @param <L>
 * @param <S>
 */

public interface ILeftHandSide<L extends ILabel, S extends IState> {

	/**
	 * 
	 * @return the label f.
	 */
	L label();

	/**
	 * 
	 * @return the left hand side state list, <tt>[q1, .., qi, .., qn]</tt> in
	 *         the automaton rule <tt>[q1, .., qi, .. qn] -- f --> q</tt>
	 */
	List<S> states();

}
