/*
 * Defines label and state enums, one shared alphabet, and varargs helpers for terms and hash sets.
 * main builds one automaton that guesses a b leaf and one whose leaves are all a. It then prints
 * what the library returns for membership, emptiness, a witness tree, determinization, complement,
 * intersection, inclusion and equivalence.
 */
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import zenleren.ranked.nta.BinaryOperators;
import zenleren.ranked.nta.INTA;
import zenleren.ranked.nta.NTA;
import zenleren.ranked.nta.labels.Alphabet;
import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.BasicRule;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.nta.states.IState;
import zenleren.ranked.nta.states.SetOfStates;
import zenleren.ranked.terms.ITerm;
import zenleren.ranked.terms.Term;

/**
 * Builds two automata over the alphabet a/0, b/0, f/2 and prints what the library gives.
 * Run after the build: java -cp target/classes example/Example.java
 */
public class Example {

	enum Lab implements ILabel { a, b, f }

	enum St implements IState { q, t, r, sink }

	/**
	 * The arities are a=0, b=0 and f=2, and the immutable Map.of result is copied into a mutable
	 * HashMap before the Alphabet gets it.
	 */
	static final Alphabet<Lab> ALPHABET = new Alphabet<>(new HashMap<>(Map.of(Lab.a, 0, Lab.b, 0, Lab.f, 2)));

	@SafeVarargs
	static ITerm<Lab> term(Lab label, ITerm<Lab>... children) {
		// Children go in argument order, and TermTest shows that a child count differing from the
		// label's arity makes Term throw IllegalStateException.
		return new Term<>(ALPHABET, Arrays.asList(children), label);
	}

	@SafeVarargs
	static <T> Set<T> set(T... elements) {
		return new HashSet<>(Arrays.asList(elements));
	}

	public static void main(String[] args) {
		// Trees with a leaf b: a run guesses which b leaf it follows up to the root.
		Set<IRule<Lab, St>> rules = set(new BasicRule<>(Lab.a, St.q), new BasicRule<>(Lab.b, St.q),
				new BasicRule<>(Lab.b, St.t), new BasicRule<>(Lab.f, St.q, St.q, St.q),
				new BasicRule<>(Lab.f, St.t, St.t, St.q), new BasicRule<>(Lab.f, St.t, St.q, St.t));
		// BasicRule takes the label, the target state, then the child states, so f(t,q) and f(q,t)
		// reach t and exactly one b leaf can carry t up to the root.
		NTA<Lab, St> hasB = new NTA<>(ALPHABET, set(St.q, St.t, St.sink), set(St.t), rules, St.sink);
		// Trees whose leaves are all a.
		NTA<Lab, St> onlyA = new NTA<>(ALPHABET, set(St.r, St.sink), set(St.r),
				set(new BasicRule<>(Lab.a, St.r), new BasicRule<>(Lab.f, St.r, St.r, St.r)), St.sink);

		ITerm<Lab> withB = term(Lab.f, term(Lab.a), term(Lab.b));
		ITerm<Lab> withoutB = term(Lab.f, term(Lab.a), term(Lab.a));
		// For f(a,b), a gives q, b gives t and f(q,t) gives the final t, so this prints true; for
		// f(a,a) only f(q,q) applies, giving q, so the next line prints false.
		System.out.println("hasB accepts " + withB + ": " + hasB.accepts(withB));
		System.out.println("hasB accepts " + withoutB + ": " + hasB.accepts(withoutB));
		System.out.println("hasB is empty: " + hasB.emptyLanguage() + ", accepts " + hasB.acceptedTree());

		INTA<Lab, ?> det = hasB.determinize();
		System.out.println("determinized: deterministic " + det.isDeterministic() + ", "
				+ det.getStates().size() + " states");
		System.out.println("complement accepts " + withoutB + ": " + hasB.complement().accepts(withoutB));

		BinaryOperators<Lab, St, St> ops = new BinaryOperators<>();
		// No tree whose leaves are all a has a b leaf, so the product is empty and this prints
		// false.
		System.out.println("hasB and onlyA intersect: " + !ops.intersection(hasB, onlyA).emptyLanguage());
		BinaryOperators<Lab, St, SetOfStates<St>> withComplement = new BinaryOperators<>();
		System.out.println("onlyA is included in the complement of hasB: "
				+ withComplement.isIncluded(onlyA, hasB.complement()));
		System.out.println("onlyA and hasB are equivalent: " + ops.equivalent(onlyA, hasB));
	}
}
