/*
 * Checks WildcardMatcher's pattern syntax: star, question mark, sets, ranges, and a backslash
 * escape. Matching is case-sensitive unless the caller asks otherwise. A set left open at the end
 * of the pattern closes the match rather than reading past the pattern.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WildcardMatcherTest {
	@Test
	void matchesStarsQuestionMarksSetsRangesAndEscapes() {
		assertTrue(WildcardMatcher.matches("abc", "a*c"));
		assertTrue(WildcardMatcher.matches("abc", "a?c"));
		// The range is written high to low and still matches a.
		assertTrue(WildcardMatcher.matches("abc", "[x-a]bc"));
		assertTrue(WildcardMatcher.matches("abc", "a[xb]c"));
		assertTrue(WildcardMatcher.matches("*bc", "\\*bc"));
		assertFalse(WildcardMatcher.matches("abc", "\\*bc"));
		assertFalse(WildcardMatcher.matches("abd", "a*c"));
		assertFalse(WildcardMatcher.matches("abc", "ABC"));
		// Passing true as the last argument ignores case. Both arrays are read from offset 0.
		assertTrue(WildcardMatcher.matchesFromCaseInsensitive("abc".toCharArray(), 0, "A*C".toCharArray(), 0, true));
	}

	@Test
	void unclosedSetsEndTheMatchInsteadOfReadingPastThePattern() {
		assertFalse(WildcardMatcher.matches("c", "[ab"));
		assertFalse(WildcardMatcher.matches("b", "[a"));
		assertFalse(WildcardMatcher.matches("c", "[a-"));
		// An open set still matches a character that is listed in it.
		assertTrue(WildcardMatcher.matches("a", "[ab"));
	}
}
