package zenleren.ranked.nta.labels;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Ranked alphabet: a finite set of labels, each with its arity. <br>
 * The alphabet is assumed non empty.
 * 
 * 
 * 
 * @param <L>
 */
public class Alphabet<L extends ILabel> implements Iterable<L> {

	private final Map<L, Integer> symbols;

	private final Map<Integer, Set<L>> symbolsOfArity;

	/**
	 * Creates a finite alphabet with arities for each label.
	 * 
	 * @param symbols
	 *            Map associating a label to the integer representing its
	 *            arity.
	 */
	public Alphabet(Map<L, Integer> symbols) {
		// The caller's map is kept, not copied. symbolsOfArity is built once from it here, so the
		// map must not change afterwards or the two views disagree.
		if (symbols == null) {
			throw new IllegalStateException(
					"Alphabets must be non-empty.");
		}
		this.symbols = symbols;
		this.symbolsOfArity = symbolsByArity(symbols);
	}

	/**
	 * for a finite alphabet as Map &lt;Label, arity&gt;
	 * 
	 * @param symbols
	 *            Map associating a label to the integer representing its
	 *            arity.
	 * @return a substitute of the alphabet which is Map &lt;arity, Set of
	 *         labels&gt;
	 */
	private Map<Integer, Set<L>> symbolsByArity(
			Map<L, Integer> symbols) {
		// Inverts label to arity. For example {a→0, b→0, f→2} gives {0→{a,b}, 2→{f}}. An arity
		// that no label has gets no key.
		Map<Integer, Set<L>> symbolsByArity = new HashMap<Integer, Set<L>>();
		for (Map.Entry<L, Integer> symbol : symbols.entrySet()) {
			Set<L> symbsWithThisArity = symbolsByArity.get(symbol.getValue());
			if (symbsWithThisArity == null) {
				symbsWithThisArity = new HashSet<L>();
				symbolsByArity.put(symbol.getValue(), symbsWithThisArity);
			}
			symbsWithThisArity.add(symbol.getKey());
		}
		return symbolsByArity;
	}

	public Map<L, Integer> getSymbols() {
		return Collections.unmodifiableMap(symbols);
	}

	/**
	 * 
	 * @param arity
	 *            integer
	 * @return the set of labels defined with this arity
	 */
	public Set<L> getSymbolsOfArity(Integer arity) {
		// Only ask for an arity that some label has. Otherwise the lookup yields null and
		// Collections.unmodifiableSet throws NullPointerException.
		return Collections.unmodifiableSet(symbolsOfArity.get(arity));
	}

	/**
	 * 
	 * @param symbol
	 *            label
	 * @return its arity
	 */
	public Integer arity(L symbol) {
		// Checked first so an unknown label fails with a clear message instead of returning null.
		if (!symbols.containsKey(symbol)) {
			throw new IllegalStateException("Label " + symbol + " not in alphabet.");
		}
		return symbols.get(symbol);
	}

	/**
	 * Iterates on the symbols of the alphabet.
	 * 
	 * @return iterator over symbols.
	 */
	@Override
	public Iterator<L> iterator() {
		return symbols.keySet().iterator();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<L, Integer> entry : symbols.entrySet()) {
			sb.append(entry.getKey() + "(" + entry.getValue() + "),");
		}
		return sb.toString();
	}

	/**
	 * Hash and equality depend only on the label to arity map. The grouped view is derived from
	 * it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((symbols == null) ? 0 : symbols.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Alphabet<?> other = (Alphabet<?>) obj;
		if (symbols == null) {
			if (other.symbols != null)
				return false;
		} else if (!symbols.equals(other.symbols))
			return false;
		return true;
	}

}
