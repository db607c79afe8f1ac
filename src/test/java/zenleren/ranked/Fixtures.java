package zenleren.ranked;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.function.ThrowingRunnable;

import zenleren.ranked.nta.DTA;
import zenleren.ranked.nta.NTA;
import zenleren.ranked.nta.labels.Alphabet;
import zenleren.ranked.nta.labels.ILabel;
import zenleren.ranked.nta.rules.BasicRule;
import zenleren.ranked.nta.rules.IRule;
import zenleren.ranked.nta.states.IState;
import zenleren.ranked.terms.ITerm;
import zenleren.ranked.terms.Term;

/**
 * Labels, states, terms and automata shared by the tests, over the alphabet a/0, b/0, f/2, g/1.
 */
public final class Fixtures {

	/** Labels; h is outside the alphabet. */
	public enum Lab implements ILabel {
		a, b, f, g, h
	}

	public enum St implements IState {
		n, y, s, q, t, x, z, s2, p, r, u, c
	}

	public static Alphabet<Lab> alphabet() {
		Map<Lab, Integer> symbols = new HashMap<>();
		symbols.put(Lab.a, 0);
		symbols.put(Lab.b, 0);
		symbols.put(Lab.f, 2);
		symbols.put(Lab.g, 1);
		return new Alphabet<>(symbols);
	}

	@SafeVarargs
	public static ITerm<Lab> t(Lab label, ITerm<Lab>... children) {
		return new Term<>(alphabet(), Arrays.asList(children), label);
	}

	public static Set<St> set(St... states) {
		return new HashSet<>(Arrays.asList(states));
	}

	public static IRule<Lab, St> rule(Lab label, St right, St... left) {
		return new BasicRule<>(label, right, left);
	}

	@SafeVarargs
	public static Set<IRule<Lab, St>> rules(IRule<Lab, St>... rules) {
		return new HashSet<>(Arrays.asList(rules));
	}

	/** Deterministic, complete on n and y: trees with a leaf b, final y, sink s. */
	public static DTA<Lab, St> hasB() {
		return new DTA<>(alphabet(), set(St.n, St.y, St.s), set(St.y),
				rules(rule(Lab.a, St.n), rule(Lab.b, St.y), rule(Lab.g, St.n, St.n),
						rule(Lab.g, St.y, St.y), rule(Lab.f, St.n, St.n, St.n),
						rule(Lab.f, St.y, St.n, St.y), rule(Lab.f, St.y, St.y, St.n),
						rule(Lab.f, St.y, St.y, St.y)),
				St.s);
	}

	/** Nondeterministic, the same language as hasB: a b leaf is guessed into t. */
	public static NTA<Lab, St> guessB() {
		return new NTA<>(alphabet(), set(St.q, St.t, St.s), set(St.t),
				rules(rule(Lab.a, St.q), rule(Lab.b, St.q), rule(Lab.b, St.t),
						rule(Lab.g, St.q, St.q), rule(Lab.g, St.t, St.t),
						rule(Lab.f, St.q, St.q, St.q), rule(Lab.f, St.t, St.t, St.q),
						rule(Lab.f, St.t, St.q, St.t)),
				St.s);
	}

	/** Deterministic and complete on x and z: trees whose root is f, final z, sink s2. */
	public static DTA<Lab, St> rootF() {
		return new DTA<>(alphabet(), set(St.x, St.z, St.s2), set(St.z),
				rules(rule(Lab.a, St.x), rule(Lab.b, St.x), rule(Lab.g, St.x, St.x),
						rule(Lab.g, St.x, St.z), rule(Lab.f, St.z, St.x, St.x),
						rule(Lab.f, St.z, St.x, St.z), rule(Lab.f, St.z, St.z, St.x),
						rule(Lab.f, St.z, St.z, St.z)),
				St.s2);
	}

	/** Some sample terms: a, b, g(a), g(b), f(a,a), f(a,b), f(g(a),g(b)), g(f(b,a)). */
	public static ITerm<Lab>[] samples() {
		ITerm<Lab> a = t(Lab.a), b = t(Lab.b);
		@SuppressWarnings("unchecked")
		ITerm<Lab>[] terms = new ITerm[] { a, b, t(Lab.g, a), t(Lab.g, b), t(Lab.f, a, a),
				t(Lab.f, a, b), t(Lab.f, t(Lab.g, a), t(Lab.g, b)), t(Lab.g, t(Lab.f, b, a)) };
		return terms;
	}

	/** Asserts that the action throws an IllegalStateException with this message. */
	public static void throwsIllegalState(String message, ThrowingRunnable action) {
		Assert.assertEquals(message, Assert.assertThrows(IllegalStateException.class, action).getMessage());
	}

	private Fixtures() {
	}
}
