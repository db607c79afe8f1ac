package zenleren.ranked.nta.rules;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.states.IState;

/**
 * Basic construction rule for a non-deterministic tree automaton.<br>
 * Generic types <tt>L extends ILabel</tt> for the labels in the alphabet and
 * <tt>S extends IState</tt> for its states.
 * 
 * 
 */
public class BasicRule<L extends ILabel, S extends IState> implements
		IRule<L, S> {

	/**
	 * list of left states [q1,..,qn].
	 */
	private final List<S> leftStates;

	/**
	 * symbol/label f.
	 */
	private final L label;

	/**
	 * right state q.
	 */
	private final S rightState;

	/**
	 * For f in F&lt;L&gt; and states q1..qn in S&lt;L&gt; , builds the rule [q1
	 * .. qn] -- f --> q
	 * 
	 * @param leftStates
	 *            list of left states [q1,..qn].
	 * @param label
	 *            symbol f.
	 * @param rightState
	 *            right state q.
	 */
	public BasicRule(List<S> leftStates, L label,
			S rightState) {
		// The list is kept as given, not copied. Later changes by the caller show through
		// leftStates() and change hashCode and equals.
		this.leftStates = leftStates;
		this.label = label;
		this.rightState = rightState;
	}

	/**
	 * For f in F&lt;L&gt; and states q1..qn in S&lt;L&gt; , builds the rule [q1
	 * .. qn] -- f --> q
	 * 
	 * @param label
	 *            symbol f.
	 * @param rightState
	 *            right state/state q.
	 * @param leftStates
	 *            left states array q1,..qn.
	 */
	public BasicRule(L label, S rightState, S... leftStates) {
		// Arrays.asList gives a fixed-size list backed by the varargs array. With no varargs the
		// list is empty and the rule has arity zero.
		this.leftStates = Arrays.asList(leftStates);
		this.label = label;
		this.rightState = rightState;
	}

	@Override
	public L label() {
		return label;
	}

	@Override
	public List<S> leftStates() {
		return Collections.unmodifiableList(leftStates);
	}

	@Override
	public S rightState() {
		return rightState;
	}

	@Override
	public ILeftHandSide<L, S> leftHandSide() {
		// The left hand side shares this rule's list rather than a copy.
		return new LeftHandSide<L, S>(this.label, this.leftStates);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// For example "(q1,q2) -- f --> q". With no left states it gives "() -- a --> q".
		sb.append("(");
		Iterator<S> lefts = leftStates.iterator();
		while (lefts.hasNext()) {
			sb.append(lefts.next().toString());
			if (lefts.hasNext()) {
				sb.append(",");
			}
		}
		sb.append(") -- ").append(label).append(" --> ");
		sb.append(rightState);
		return sb.toString();
	}

	/**
	 * Left states are hashed as an ordered list, so [q1,q2] and [q2,q1] give different rules.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result
				+ ((leftStates == null) ? 0 : leftStates.hashCode());
		result = prime * result
				+ ((rightState == null) ? 0 : rightState.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals a BasicRule.
		if (getClass() != obj.getClass())
			return false;
		BasicRule<?, ?> other = (BasicRule<?, ?>) obj;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		if (leftStates == null) {
			if (other.leftStates != null)
				return false;
		} else if (!leftStates.equals(other.leftStates))
			return false;
		if (rightState == null) {
			if (other.rightState != null)
				return false;
		} else if (!rightState.equals(other.rightState))
			return false;
		return true;
	}

}
