package zenleren.ranked.nta.states;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.utils.CrossProductIterator;

/**
 * Iterator on a list of set of generated states from one rule, <br>
 * [states for q<sub>1</sub>,..,States for q<sub>n</sub>]<br>
 * for the construction rule<br>
 * [q<sub>1</sub>, .., q<sub>n</sub>] -- f --> q<br>
 * If called, the list can be empty.
 * 
 * 
 * @param <S>
 * @param <L>
 */
public class SetOfStatesFromRule<L extends ILabel, S extends IState> implements
		Iterable<List<SetOfStates<S>>> {

	/**
	 * A construction rule IRule&lt;L, S&gt;.
	 */
	private final IRule<L, S> rule;

	/**
	 * Set of generated states Set&lt;SetOfStates&lt;S&gt;&gt;.
	 */
	private final Set<SetOfStates<S>> genStates;

	/**
	 * The set of newly/only added generated states SetOfStates&lt;S&gt;.
	 */
	private final Set<SetOfStates<S>> addedStates;

	/**
	 * For automaton A=&lt;_, _, _, _, F&gt;<br>
	 * For a rule IRule&lt;L, S&gt; = [q1,..qi,..qn] -- f --> q then and for I a
	 * list of (non generated) states<br>
	 * Iterate over generated states I1, .., In of type SetOfStates&lt;S&gt;<br>
	 * such that I1 contains q1, .., In contains qn.<br>
	 * At least one of these I has been newly generated.
	 * 
	 * @param rule
	 *            A non deterministic tree automaton construction rule
	 *            (IRule&lt;L, S&gt;).
	 * @param genStates
	 *            Set of generated states for automaton (Set&lt;SetOfStates&lt;S&gt;&gt;) A.
	 * @param addedStates
	 *            The set of newly/only added generated states (SetOfStates&lt;S&gt;).
	 */
	public SetOfStatesFromRule(IRule<L, S> rule,
			Set<SetOfStates<S>> genStates,
			Set<SetOfStates<S>> addedStates) {
		this.rule = rule;
		this.genStates = genStates;
		this.addedStates = addedStates;
	}

	/**
	 * For a rule IRule&lt;L, S&gt; = [q1,..qi,..qn] -- f --> q and then and I a
	 * list of (non generated) states <br>
	 * build a set of sets of states [Si,...,Sn] where <br>
	 * - Si is a set of generated states from which an eventual tree can be
	 * evaluated to qi
	 * 
	 * @return the set of sets of states Si for i in &lt;1, n&gt;
	 */
	private List<Set<SetOfStates<S>>> componentwise() {
		// One set per left state qi, holding every generated set that contains qi. For example,
		// take rule [p,q] -- f --> r and generated sets {p}, {p,q} and {r}. This gives
		// [{{p},{p,q}}, {{p,q}}].
		List<Set<SetOfStates<S>>> tuple = new ArrayList<Set<SetOfStates<S>>>();
		boolean emptyComponent = false;
		for (S qi : this.rule.leftStates()) {
			Set<SetOfStates<S>> sis = new HashSet<SetOfStates<S>>();
			for (SetOfStates<S> si : this.genStates) {
				if (si.setOfStates().contains(qi)) {
					sis.add(si);
				}
			}
			// If some qi is in no generated set, no tuple can be formed for the whole rule, so the
			// scan stops early.
			if (sis.isEmpty()) {
				emptyComponent = true;
				break;
			} else {
				tuple.add(sis);
			}
		}
		// Every component is set empty but the list keeps size n. The list must stay non-empty so
		// the iterator does not take it for an arity-zero rule and yield an empty tuple.
		if (emptyComponent) {
			tuple = new ArrayList<Set<SetOfStates<S>>>();
			for (int i = 0; i < this.rule.leftStates().size(); i += 1) {
				tuple.add(new HashSet<SetOfStates<S>>());
			}
		}
		return tuple;
	}

	/**
	 * For IRule&lt;L, S&gt; = [q1,..qi,..qn] -- f --> q, {I}A and elements <br>
	 * r ~ [r1,..rn] in R=componentwise().<br>
	 * The iterator computes cross product of components and returns
	 * newly/only added generated states from those products <br>
	 * [S1,..,Sn] <br>
	 * that contains an Si that has been newly/only added.
	 * 
	 * @return cross product, newly/only added, from componentwise
	 */
	@Override
	public Iterator<List<SetOfStates<S>>> iterator() {
		return new SetOfStatesFromRuleIterator(this.componentwise(),
				this.addedStates);
	}

	/**
	 * For IRule&lt;L, S&gt; = [q1,..qi,..qn] -- f --> q, {I}A and elements <br>
	 * r ~ [r1,..rn] in R=componentwise().<br>
	 * The iterator computes cross product of components and returns
	 * newly/only added generated states from those products <br>
	 * [S1,..,Sn] <br>
	 * that contains an Si that has been newly/only added.
	 * 
	 * 
	 */
	private class SetOfStatesFromRuleIterator implements
			Iterator<List<SetOfStates<S>>> {

		/**
		 * only newly/only added generated states.
		 */
		private final Set<SetOfStates<S>> addedStates;

		/**
		 * for {r}_{i in &lt;1,..,n&gt;}.
		 */
		private final CrossProductIterator<SetOfStates<S>> crossProduct;

		/**
		 * undefined if leftStates arity is 0.
		 */
		private List<SetOfStates<S>> nextTuple;

		private boolean hasNext;

		/**
		 * flag for a the special case of rule arity zero.
		 */
		private final boolean arityZero;

		/**
		 * Only read when arityZero is set. It ensures the single empty tuple is returned exactly
		 * once.
		 */
		private boolean runnedOnce;

		/**
		 * For IRule&lt;L, S&gt; = [q1,..qi,..qn] -- f --> q, {I}A and elements <br>
		 * r ~ [r1,..rn] in R=componentwise().<br>
		 * The iterator computes cross product of components and returns
		 * newly/only added generated states from those products <br>
		 * [S1,..,Sn] <br>
		 * that contains an Si that has been newly/only added.
		 * 
		 * @param componentwise
		 *            list of sets of generated states {r}_{i in &lt;1,..,n&gt;}
		 * @param addedStates
		 *            only newly/only added generated states.
		 */
		public SetOfStatesFromRuleIterator(
				List<Set<SetOfStates<S>>> componentwise,
				Set<SetOfStates<S>> addedStates) {
			this.addedStates = addedStates;
			this.crossProduct = new CrossProductIterator<SetOfStates<S>>(
					componentwise);
			// A rule with no left states yields exactly one tuple, the empty list. It bypasses
			// validTuple, which would reject a tuple containing no added set.
			this.arityZero = componentwise.isEmpty();
			this.runnedOnce = false;
			// The first tuple is computed eagerly so hasNext() is known before any call to next().
			nextTuple();
		}

		/**
		 * compute the nextTuple for the iterator using the cross product
		 */
		private void nextTuple() {
			// hasNext stays false unless a tuple passing validTuple is found below.
			this.hasNext = false;
			if (this.arityZero && !this.runnedOnce) {
				this.nextTuple = new ArrayList<SetOfStates<S>>();
				this.hasNext = true;
			} else {
				List<SetOfStates<S>> tuple = null;
				if (this.crossProduct.hasNext()) {
					// Skips tuples with no newly added set. Only tuples with at least one
					// component in addedStates are returned.
					while (this.crossProduct.hasNext() && !validTuple(tuple)) {
						tuple = this.crossProduct.next();
					}
				}
				// tuple is still null when the cross product is empty. validTuple(null) is false,
				// so iteration ends.
				if (validTuple(tuple)) {
					this.nextTuple = tuple;
					this.hasNext = true;
				}
			}
		}

		/**
		 * True when at least one component is in addedStates. A null or empty tuple gives false.
		 */
		private boolean validTuple(List<SetOfStates<S>> tuple) {
			boolean found = false;
			if (tuple != null) {
				for (SetOfStates<S> set : tuple) {
					if (this.addedStates.contains(set)) {
						found = true;
						break;
					}
				}
			}
			return found;
		}

		@Override
		public boolean hasNext() {
			return this.hasNext;
		}

		@Override
		public List<SetOfStates<S>> next() {
			// Copied so the caller owns the returned list. The next call to nextTuple() replaces
			// this.nextTuple.
			List<SetOfStates<S>> result = new ArrayList<SetOfStates<S>>(
					this.nextTuple);
			// mark the arity-zero tuple as consumed before computing the next one
			this.runnedOnce = true;
			nextTuple();
			return result;
		}

		@Override
		public void remove() {
			// Tuples are derived from the cross product, so there is nothing to remove.
			throw new UnsupportedOperationException();
		}

	}

}
