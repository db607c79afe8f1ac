/*
 * Read-only view of a ranked term: its alphabet, its root label and its ordered child subterms.
 */
package zenleren.ranked.terms;

import java.util.List;

import zenleren.ranked.nta.labels.Alphabet;
import zenleren.ranked.nta.labels.ILabel;

public interface ITerm<L extends ILabel> {
	
	public Alphabet<L> alphabet();
	
	public L rootLabel();
	
	/**
	 * @return the children
	 */
	public List<ITerm<L>> children();

}
