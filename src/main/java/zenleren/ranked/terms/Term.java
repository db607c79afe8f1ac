package zenleren.ranked.terms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenleren.ranked.nta.labels.Alphabet;
import zenleren.ranked.nta.labels.ILabel;

/**
 * Ranked finite terms on a ranked alphabet.
 * 
 * 
 * 
 * @param <L>
 */
public class Term<L extends ILabel> implements ITerm<L> {

	private final Alphabet<L> alphabet;

	private final List<ITerm<L>> children;

	private final L rootLabel;

	/**
	 * Instantiates a term over an alphabet from a root label and a list of
	 * children Terms.
	 * 
	 * @param alphabet
	 *            ranked alphabet to which <code>rootLabel</code> must belong
	 * @param children
	 *            list of children terms
	 * @param rootLabel
	 *            root label
	 */
	public Term(Alphabet<L> alphabet, List<ITerm<L>> children,
			L rootLabel) {
		super();
		this.alphabet = alphabet;
		// Null children becomes an empty list, i.e. a leaf, which needs a label of arity 0. A
		// non-null list is wrapped as a view, not copied.
		this.children = this.unmodifiableList(children);
		this.rootLabel = rootLabel;
		// Runs before the arity lookup so an unknown label is reported with this message.
		this.checkRootLabelInAlphabet(this.rootLabel, this.alphabet);
		this.checkArityCoherence(this.children, this.alphabet.arity(rootLabel));
	}

	private List<ITerm<L>> unmodifiableList(List<ITerm<L>> children) {
		List<ITerm<L>> list = new ArrayList<ITerm<L>>();
		if (children != null) {
			list = children;
		}
		return Collections.unmodifiableList(list);
	}

	private void checkRootLabelInAlphabet(L rootLabel, Alphabet<L> alphabet) {
		if (!alphabet.getSymbols().containsKey(rootLabel)) {
			throw new IllegalStateException("Label " + rootLabel
					+ " is not in the alphabet.");
		}
	}

	private void checkArityCoherence(List<ITerm<L>> children, int arity) {
		// For example, a label of arity 2 given one child throws here.
		if (children.size() != arity) {
			throw new IllegalStateException("A node labeled by "
					+ this.rootLabel.toString() + " has "
					+ this.children.size() + " children instead of " + arity);
		}
	}

	@Override
	public Alphabet<L> alphabet() {
		return this.alphabet;
	}

	@Override
	public List<ITerm<L>> children() {
		return Collections.unmodifiableList(this.children);
	}

	@Override
	public L rootLabel() {
		return this.rootLabel;
	}

	@Override
	public String toString() {
		// A leaf prints as "a([])", and a node with two leaves as "f([a([]), b([])])".
		return this.rootLabel.toString() + "(" + this.children.toString() + ")";
	}

}
