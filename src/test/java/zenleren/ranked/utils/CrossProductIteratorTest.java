/*
 * Checks that the iterator lists tuples in lexicographic order of the input sets' iteration order.
 * Only an empty list of sets yields a single, empty tuple, while any empty component yields none.
 */
package zenleren.ranked.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class CrossProductIteratorTest {

	private static List<List<String>> all(List<Set<String>> tuple) {
		List<List<String>> result = new ArrayList<>();
		CrossProductIterator<String> iterator = new CrossProductIterator<>(tuple);
		while (iterator.hasNext()) {
			result.add(iterator.next());
		}
		return result;
	}

	@Test
	public void lastComponentVariesFastest() {
		// LinkedHashSet fixes the iteration order so the expected sequence is deterministic: 2
		// times 3 gives 6 tuples.
		Set<String> ab = new LinkedHashSet<>(Arrays.asList("a", "b"));
		Set<String> xyz = new LinkedHashSet<>(Arrays.asList("x", "y", "z"));
		assertEquals(Arrays.asList(Arrays.asList("a", "x"), Arrays.asList("a", "y"), Arrays.asList("a", "z"),
				Arrays.asList("b", "x"), Arrays.asList("b", "y"), Arrays.asList("b", "z")),
				all(Arrays.asList(ab, xyz)));
	}

	@Test
	public void onlyTheEmptyTupleOfSetsGivesAnEmptyTuple() {
		CrossProductIterator<String> iterator = new CrossProductIterator<>(Collections.<Set<String>>emptyList());
		// next works without a prior hasNext, and hasNext is false after the one empty tuple.
		assertEquals(Collections.emptyList(), iterator.next());
		assertFalse(iterator.hasNext());
		// 2 times 0 gives 0 tuples.
		assertEquals(Collections.emptyList(), all(Arrays.asList(new LinkedHashSet<>(Arrays.asList("a", "b")),
				Collections.<String>emptySet())));
		assertEquals(Collections.emptyList(), all(Arrays.asList(Collections.<String>emptySet())));
	}
}
