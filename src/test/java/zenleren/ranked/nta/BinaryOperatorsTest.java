/*
 * Checks intersection, both kinds of union, inclusion and equivalence on the fixture automata.
 * Each result's acceptance of the eight fixture samples is compared with expected tables built
 * pointwise from HAS_B and ROOT_F. The shared ops instance pairs two automata whose states are
 * both St.
 */
package zenleren.ranked.nta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenleren.ranked.Fixtures.alphabet;
import static zenleren.ranked.Fixtures.guessB;
import static zenleren.ranked.Fixtures.hasB;
import static zenleren.ranked.Fixtures.rootF;
import static zenleren.ranked.Fixtures.rule;
import static zenleren.ranked.Fixtures.rules;
import static zenleren.ranked.Fixtures.set;
import static zenleren.ranked.Fixtures.t;
import static zenleren.ranked.Fixtures.throwsIllegalState;
import static zenleren.ranked.nta.NTATest.HAS_B;
import static zenleren.ranked.nta.NTATest.assertLanguage;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

import zenleren.ranked.Fixtures.Lab;
import zenleren.ranked.Fixtures.St;
import zenleren.ranked.nta.labels.Alphabet;
import zenleren.ranked.nta.states.ComposedState;

public class BinaryOperatorsTest {

	/** Which samples have their root labelled f. */
	static final boolean[] ROOT_F = { false, false, false, false, true, true, true, false };

	private final BinaryOperators<Lab, St, St> ops = new BinaryOperators<>();

	/**
	 * Pointwise and, or or, of two tables of the same length: for f(a,b) both are true, so it
	 * stays in the intersection, while b, true and false, is only in the union.
	 */
	private static boolean[] combine(boolean[] one, boolean[] two, boolean and) {
		boolean[] result = new boolean[one.length];
		for (int i = 0; i < one.length; i++) {
			result[i] = and ? one[i] && two[i] : one[i] || two[i];
		}
		return result;
	}

	@Test
	public void intersection() {
		INTA<Lab, St> nta = guessB();
		INTA<Lab, ComposedState<St, St>> both = ops.intersection(nta, rootF());
		assertLanguage(combine(HAS_B, ROOT_F, true), both);
		IDTA<Lab, ComposedState<St, St>> dtaBoth = ops.intersection(hasB(), rootF());
		assertTrue(dtaBoth.isDeterministic());
		assertLanguage(combine(HAS_B, ROOT_F, true), dtaBoth);

		// f(a,b) pairs (p,p) with (x,y), but no b-rule of the first reaches a pair <_,y>.
		INTA<Lab, St> first = new NTA<>(alphabet(), set(St.p, St.r, St.s), set(St.p),
				rules(rule(Lab.a, St.p), rule(Lab.f, St.p, St.p, St.p), rule(Lab.g, St.r, St.r)), St.s);
		INTA<Lab, St> second = new NTA<>(alphabet(), set(St.x, St.y, St.s2), set(St.x),
				rules(rule(Lab.a, St.x), rule(Lab.f, St.x, St.x, St.y), rule(Lab.b, St.y)), St.s2);
		// Only the label a gives a state in both automata, so the product keeps that single rule
		// and drops the f and g rules.
		INTA<Lab, ComposedState<St, St>> unreached = ops.intersection(first, second);
		assertEquals("[() -- a --> <p,x>]", unreached.getRules(false).toString());
		assertEquals(2, unreached.getStates().size());
		// Passing integrity shows that dropping the unreached rules left no rule naming a state
		// outside the state set.
		unreached.checkIntegrity();
	}

	@Test
	public void intersectionNeedsEqualAlphabets() {
		// An alphabet holding only a differs from the fixture's a, b, f, g, so intersection
		// refuses the pair.
		Alphabet<Lab> leaves = new Alphabet<>(new HashMap<>(Collections.singletonMap(Lab.a, 0)));
		INTA<Lab, St> other = new NTA<>(leaves, set(St.p), set(St.p), rules(rule(Lab.a, St.p)), St.p);
		throwsIllegalState("Intersection is only allowed on automata with equal signatures",
				() -> ops.intersection(guessB(), other));
	}

	@Test
	public void unions() {
		INTA<Lab, St> hasB = hasB();
		INTA<Lab, St> rootF = rootF();
		assertLanguage(combine(HAS_B, ROOT_F, false), ops.synchronizedUnion(hasB, rootF));
		IDTA<Lab, ComposedState<St, St>> dtaUnion = ops.synchronizedUnion(hasB(), rootF());
		assertLanguage(combine(HAS_B, ROOT_F, false), dtaUnion);

		INTA<Lab, St> onlyA = new NTA<>(alphabet(), set(St.c), set(St.c), rules(rule(Lab.a, St.c)), St.c);
		// Works because the state sets {q,t,s} and {c} share nothing: a is accepted through onlyA,
		// g(b) through guessB.
		INTA<Lab, St> union = ops.rulesUnion(guessB(), onlyA);
		assertTrue(union.accepts(t(Lab.a)) && union.accepts(t(Lab.g, t(Lab.b))));
		assertFalse(union.accepts(t(Lab.g, t(Lab.a))));
		// guessB and hasB both use the sink s, which rulesUnion refuses.
		throwsIllegalState("Union is forbidden when automata have a common state",
				() -> ops.rulesUnion(guessB(), hasB()));
	}

	@Test
	public void inclusionAndEquivalence() {
		assertTrue(ops.equivalent(guessB(), hasB()));
		assertFalse(ops.equivalent(hasB(), rootF()));
		// The third type parameter is the state type of the second argument, here the product
		// both.
		BinaryOperators<Lab, St, ComposedState<St, St>> withProduct = new BinaryOperators<>();
		IDTA<Lab, ComposedState<St, St>> both = ops.intersection(hasB(), rootF());
		// includes(A, B) holds when B's language lies in A's, and isIncluded(A, B) when A's lies
		// in B's: every tree of both has a b leaf, but b alone is in guessB without an f root.
		assertTrue(withProduct.includes(guessB(), both));
		assertFalse(withProduct.isIncluded(guessB(), both));

		assertTrue(ops.equivalentWithoutCompletion(hasB(), hasB()));
		assertFalse(ops.equivalentWithoutCompletion(hasB(), rootF()));
		assertTrue(withProduct.includesWithoutCompletion(hasB(), both));
		assertFalse(ops.isIncludedWithoutCompletion(hasB(), rootF()));
		assertTrue(ops.isIncludedWithoutCompletion(hasB(), hasB()));
	}
}
