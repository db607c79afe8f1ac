/*
 * Tests the automaton classes on the fixtures: integrity checks and their messages, membership
 * over the eight samples, emptiness with witness trees, and rule queries with and without
 * completion to the sink. It also covers determinization, the three complements, removal of
 * unreachable states and conversion to IState. HAS_B, assertLanguage and not are shared with
 * BinaryOperatorsTest, and expected tables must follow the order of Fixtures.samples.
 */
package zenleren.ranked.nta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zenleren.ranked.Fixtures.alphabet;
import static zenleren.ranked.Fixtures.guessB;
import static zenleren.ranked.Fixtures.hasB;
import static zenleren.ranked.Fixtures.rule;
import static zenleren.ranked.Fixtures.rules;
import static zenleren.ranked.Fixtures.samples;
import static zenleren.ranked.Fixtures.set;
import static zenleren.ranked.Fixtures.t;
import static zenleren.ranked.Fixtures.throwsIllegalState;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import zenleren.ranked.Fixtures.Lab;
import zenleren.ranked.Fixtures.St;
import zenleren.ranked.nta.rules.LeftHandSide;
import zenleren.ranked.nta.states.IState;
import zenleren.ranked.nta.states.SetOfStates;
import zenleren.ranked.terms.ITerm;

public class NTATest {

	/** Which samples have a leaf b. */
	static final boolean[] HAS_B = { false, true, false, true, false, true, true, true };

	/**
	 * The message is the term's text, so a failure names the sample, and expected needs at least
	 * as many entries as there are samples.
	 */
	static void assertLanguage(boolean[] expected, INTA<Lab, ?> automaton) {
		ITerm<Lab>[] samples = samples();
		for (int i = 0; i < samples.length; i++) {
			assertEquals(samples[i].toString(), expected[i], automaton.accepts(samples[i]));
		}
	}

	static boolean[] not(boolean[] language) {
		boolean[] result = new boolean[language.length];
		for (int i = 0; i < language.length; i++) {
			result[i] = !language[i];
		}
		return result;
	}

	/** Rules a -> p and b -> r, sink s. */
	private static NTA<Lab, St> partial() {
		// There is no f or g rule, so the automaton is incomplete and completion has work to do.
		return new NTA<>(alphabet(), set(St.p, St.r, St.s), set(St.p),
				rules(rule(Lab.a, St.p), rule(Lab.b, St.r)), St.s);
	}

	@Test
	public void buildAndCheck() {
		DTA<Lab, St> dta = hasB();
		dta.checkIntegrity();
		guessB().checkIntegrity();
		assertTrue(dta.isDeterministic() && dta.isComplete());
		assertFalse(guessB().isDeterministic());
		// The constructors taking a boolean in place of a sink report completeness from it here:
		// false with no rules is incomplete, while the DTA below flagged true counts as complete
		// despite having no rules.
		assertFalse(new NTA<>(alphabet(), set(St.p), set(), rules(), false).isComplete());
		// Without a sink state there is none to find among the states.
		new NTA<>(alphabet(), set(St.p), set(St.p), rules(rule(Lab.a, St.p)), false).checkIntegrity();
		assertTrue(new DTA<>(alphabet(), set(St.p), set(), rules(), true).isComplete());
		assertTrue(partial().toString().contains("() -- a --> p"));
	}

	@Test
	public void integrityErrors() {
		// The label check fires in the constructor itself, while the other three cases need an
		// explicit checkIntegrity call to throw.
		throwsIllegalState("The following rule's label is not in the alphabet: () -- h --> p",
				() -> new NTA<>(alphabet(), set(St.p), set(St.p), rules(rule(Lab.h, St.p)), St.p));
		throwsIllegalState("A final state is not in the set of states.",
				() -> new NTA<>(alphabet(), set(St.p, St.s), set(St.r), rules(), St.s).checkIntegrity());
		throwsIllegalState("Label f has arity 2: problem in rule (p) -- f --> p",
				() -> new NTA<>(alphabet(), set(St.p, St.s), set(St.p), rules(rule(Lab.f, St.p, St.p)),
						St.s).checkIntegrity());
		throwsIllegalState("State r used in rule () -- a --> r but not in set of states",
				() -> new NTA<>(alphabet(), set(St.p, St.s), set(St.p), rules(rule(Lab.a, St.r)), St.s)
						.checkIntegrity());
	}

	@Test
	public void membership() {
		assertLanguage(HAS_B, guessB());
		assertLanguage(HAS_B, hasB());
		// A null term gives false rather than an exception.
		assertFalse(guessB().accepts(null));
	}

	@Test
	public void emptinessAndAcceptedTree() {
		NTA<Lab, St> nta = guessB();
		assertFalse(nta.emptyLanguage());
		assertTrue(nta.accepts(nta.acceptedTree()));
		// g(u) -> u can never fire, as nothing reaches u first.
		NTA<Lab, St> empty = new NTA<>(alphabet(), set(St.p, St.u, St.s), set(St.u),
				rules(rule(Lab.a, St.p), rule(Lab.g, St.u, St.u)), St.s);
		// u is final, but only g(u) reaches it and that needs u first, so no tree is accepted and
		// the witness is null.
		assertTrue(empty.emptyLanguage());
		assertNull(empty.acceptedTree());
	}

	@Test
	public void acceptedTreeNeedsEveryChild() {
		// u is reached through f(p, r) alone; the tree must hold both children.
		NTA<Lab, St> nta = new NTA<>(alphabet(), set(St.p, St.r, St.u, St.s), set(St.u),
				rules(rule(Lab.a, St.p), rule(Lab.g, St.r, St.p), rule(Lab.f, St.u, St.p, St.r)), St.s);
		// The only way to u is f(p, r), with p from a and r from g(p), which gives f(a, g(a)).
		ITerm<Lab> tree = nta.acceptedTree();
		assertEquals("f([a([]), g([a([])])])", tree.toString());
	}

	@Test
	public void ruleQueriesAndCompletion() {
		NTA<Lab, St> nta = partial();
		assertEquals(rules(rule(Lab.a, St.p), rule(Lab.b, St.r)), nta.getRules(false));
		// g has 3 uncovered left-hand sides and f has 9, all sent to s.
		assertEquals(14, nta.getRules(true).size());
		assertTrue(nta.getRules(true).contains(rule(Lab.f, St.s, St.r, St.p)));
		assertEquals(Collections.singleton(rule(Lab.a, St.p)), nta.getRulesWithLabel(Lab.a, false));
		// b's single left side () is already covered, so completion adds nothing for b.
		assertEquals(Collections.singleton(rule(Lab.b, St.r)), nta.getRulesWithLabel(Lab.b, true));
		assertEquals(rules(rule(Lab.g, St.s, St.p), rule(Lab.g, St.s, St.r), rule(Lab.g, St.s, St.s)),
				nta.getRulesWithLabel(Lab.g, true));
		// Matching needs both the label and the exact child list, and a constant's list is empty.
		assertEquals(Collections.singleton(rule(Lab.a, St.p)),
				nta.getRulesFromLHS(new LeftHandSide<>(Lab.a, Collections.<St>emptyList()), true));
		assertEquals(Collections.singleton(rule(Lab.g, St.t, St.t)),
				guessB().getRulesFromLHS(new LeftHandSide<>(Lab.g, Collections.singletonList(St.t)), false));
		assertEquals(rules(rule(Lab.g, St.t, St.t), rule(Lab.f, St.t, St.t, St.q), rule(Lab.f, St.t, St.q, St.t)),
				guessB().getRulesUsingLeftState(St.t));
		// This is empty although completed rules put s on the left, so this query looks only at
		// the listed rules.
		assertTrue(nta.getRulesUsingLeftState(St.s).isEmpty());
		throwsIllegalState("Sink state should have been initiated.",
				() -> new NTA<>(alphabet(), set(St.p), set(St.p), rules(rule(Lab.a, St.p)), false).getRules(true));
	}

	@Test
	public void determinize() {
		IDTA<Lab, SetOfStates<St>> dta = guessB().determinize();
		assertTrue(dta.isDeterministic());
		assertLanguage(HAS_B, dta);
		// {q} and {q, t} are reached, beside the sink {s}.
		assertEquals(set(St.q, St.t), dta.getFinalStates().iterator().next().setOfStates());
		assertEquals(3, dta.getStates().size());
	}

	@Test
	public void complements() {
		assertLanguage(not(HAS_B), guessB().complement());
		assertLanguage(not(HAS_B), hasB().detComplement());
		assertLanguage(not(HAS_B), hasB().swapFinalStates());
		// Swapping the final states keeps the completeness of the deterministic complement.
		assertTrue(hasB().detComplement().swapFinalStates().isComplete());
		// The nondeterministic automaton cannot swap: b reaches both q and t.
		assertTrue(guessB().swapFinalStates().accepts(t(Lab.b)));
	}

	@Test
	public void cleanInaccessibleStates() {
		NTA<Lab, St> nta = new NTA<>(alphabet(), set(St.p, St.u, St.s), set(St.p, St.u),
				rules(rule(Lab.a, St.p), rule(Lab.g, St.u, St.u)), St.s);
		INTA<Lab, St> clean = nta.cleanInaccessibleStates();
		// u, reachable only from itself, goes together with its g rule and its final mark, while
		// the sink s stays.
		assertEquals(set(St.p, St.s), clean.getStates());
		assertEquals(set(St.p), clean.getFinalStates());
		assertEquals(rules(rule(Lab.a, St.p)), clean.getRules(false));
		clean.checkIntegrity();
		assertTrue(clean.accepts(t(Lab.a)));
		assertFalse(clean.accepts(t(Lab.g, t(Lab.a))));
		// Flagged explicitly complete, with no sink: s is reached by no tree.
		INTA<Lab, St> cleanComplete = hasB().detComplement().cleanInaccessibleStates();
		// s is removed, yet the result still reports complete.
		assertEquals(set(St.n, St.y), cleanComplete.getStates());
		assertTrue(cleanComplete.isComplete());
		cleanComplete.checkIntegrity();
	}

	@Test
	public void convertToIState() {
		INTA<Lab, IState> nta = guessB().convertToIState();
		IDTA<Lab, IState> dta = hasB().convertToIState();
		assertLanguage(HAS_B, nta);
		assertLanguage(HAS_B, dta);
		// Conversion keeps the sink and the state set, only widening their type to IState.
		assertEquals(St.s, dta.sinkState());
		assertEquals(new HashSet<IState>(hasB().getStates()), dta.getStates());
		assertTrue(hasB().detComplement().convertToIState().isComplete());
		assertTrue(new NTA<>(alphabet(), set(St.p), set(), rules(), true).convertToIState().isComplete());
	}
}
