/*
 * Checks whether MatchFilter accepts an entry's bytes together with a user, group and host, given
 * the filters set on it. The result comes back through a one-element boolean array.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class MatchFilterTest {
	private static final byte[] ENTRY = "Name: backup\r\nLabel: nightly\r\n".getBytes(StandardCharsets.UTF_8);

	private static boolean matches(MatchFilter f, byte[] data) {
		// matches reports through this out parameter, which starts false, rather than through a
		// return value.
		boolean[] matched = { false };
		f.matches(data, "ann", "staff", "host1", matched);
		return matched[0];
	}

	@Test
	void emptyFilterMatchesNothing() {
		assertFalse(matches(new MatchFilter(), ENTRY));
	}

	@Test
	void matchesByUserGroupHost() {
		MatchFilter f = new MatchFilter();
		f.setFilterUser("ann");
		f.setFilterGroup("staff");
		assertTrue(matches(f, ENTRY));
		// A mismatched host alone makes the match fail, even though user and group agree.
		f.setFilterHost("host2");
		assertFalse(matches(f, ENTRY));
	}

	@Test
	void matchesByParsedLabelAndLetsUnparsableEntriesPass() {
		MatchFilter f = new MatchFilter();
		f.setFilterLabel("nightly");
		assertTrue(matches(f, ENTRY));
		// An entry that parses but lacks the label, or has another one, fails. Text with no colon,
		// or a lone byte that is not valid UTF-8, passes.
		assertFalse(matches(f, "Label: weekly".getBytes(StandardCharsets.UTF_8)));
		assertFalse(matches(f, "Name: x".getBytes(StandardCharsets.UTF_8)));
		assertTrue(matches(f, "no colon here".getBytes(StandardCharsets.UTF_8)));
		assertTrue(matches(f, new byte[] { (byte) 0xC3 }));
	}
}
