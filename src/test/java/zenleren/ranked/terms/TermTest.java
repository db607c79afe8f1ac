/*
 * Checks alphabet arity lookups and how terms keep and print their label and children. It also
 * checks the IllegalStateException messages for a null alphabet map, a label outside the alphabet
 * and a wrong child count.
 */
package zenleren.ranked.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenleren.ranked.Fixtures.alphabet;
import static zenleren.ranked.Fixtures.t;
import static zenleren.ranked.Fixtures.throwsIllegalState;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import zenleren.ranked.Fixtures.Lab;
import zenleren.ranked.nta.labels.Alphabet;

public class TermTest {

	@Test
	public void alphabetGivesAritiesAndSymbolsOfAnArity() {
		Alphabet<Lab> alphabet = alphabet();
		assertEquals(Integer.valueOf(2), alphabet.arity(Lab.f));
		assertEquals(new HashSet<>(Arrays.asList(Lab.a, Lab.b)), alphabet.getSymbolsOfArity(0));
	}

	@Test
	public void termKeepsLabelAndChildren() {
		// Null children are taken as an empty list, which suits a constant.
		ITerm<Lab> leaf = new Term<>(alphabet(), null, Lab.a);
		assertTrue(leaf.children().isEmpty());
		ITerm<Lab> term = t(Lab.f, leaf, t(Lab.b));
		assertEquals(Lab.f, term.rootLabel());
		assertEquals(Lab.b, term.children().get(1).rootLabel());
		// Each node prints as its label followed by its children in brackets, and a leaf as
		// label([]).
		assertEquals("f([a([]), b([])])", term.toString());
	}

	@Test
	public void errors() {
		throwsIllegalState("Alphabets must be non-empty.", () -> new Alphabet<Lab>(null));
		throwsIllegalState("Label h is not in the alphabet.", () -> new Term<>(alphabet(), null, Lab.h));
		throwsIllegalState("A node labeled by f has 1 children instead of 2",
				() -> new Term<>(alphabet(), Collections.singletonList(t(Lab.a)), Lab.f));
		// Missing children count as 0, so a unary g with none fails.
		throwsIllegalState("A node labeled by g has 0 children instead of 1",
				() -> new Term<>(alphabet(), null, Lab.g));
	}
}
