/*
 * Checks that JapaneseMessages swaps known English templates for Japanese text before filling the
 * {n} placeholders, keeps unknown templates as they are, and builds validation exceptions carrying
 * the translated text.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JapaneseMessagesTest {
	@Test
	void templatesAreTranslatedThenFilled() {
		assertEquals("[x]を整数にキャストできません。", JapaneseMessages.format(JapaneseMessages.castToIntegerFailed, "x"));
		assertEquals("2つのパラメータを設定する必要があります。", JapaneseMessages.format(JapaneseMessages.exactlyTwoParameters));
		assertEquals("少なくとも2つのパラメータを設定する必要があります。",
				JapaneseMessages.format(JapaneseMessages.atLeastTwoParametersRequired));
		// A text without an entry, or not of the translated type, is kept.
		assertEquals("Unknown [7].", JapaneseMessages.format("Unknown [{0}].", 7));
		assertEquals(JapaneseMessages.yearUnsupported, JapaneseMessages.instance.translate("other", JapaneseMessages.yearUnsupported));

		// Only the value abc appears in the message; the name LEFT is passed but not part of the
		// text.
		ConnectorException e = JapaneseMessages.newValidationException(JapaneseMessages.integerRequired, "LEFT", "abc");
		assertEquals("整数を設定する必要があります。[abc]が提供されています。", e.getMessage());
	}
}
