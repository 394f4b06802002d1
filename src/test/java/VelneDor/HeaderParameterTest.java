/*
 * Checks how HeaderParameter parses MIME header parameters, covering RFC 2231 continuations,
 * charset and language prefixes, and delimiters inside quoted values. parseHeader returns a Vector
 * of parameters, and getParameter looks one up by name without regard to case and returns the
 * empty string when it is absent.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class HeaderParameterTest {
	@Test
	void joinsRfc2231Section3Continuations() throws Exception {
		Vector v = HeaderParameter.parseHeader("message/external-body; access-type=URL;\r\n URL*0=\"ftp://\";\r\n"
			+ " URL*1=\"cs.utk.edu/pub/moore/bulk-mailer/bulk-mailer.tar\"");
		// A size of 2 shows that URL*0 and URL*1 were merged into one entry.
		assertEquals(2, v.size());
		assertEquals("URL", HeaderParameter.getParameter(v, "access-type"));
		assertEquals("ftp://cs.utk.edu/pub/moore/bulk-mailer/bulk-mailer.tar", HeaderParameter.getParameter(v, "url"));
	}

	@Test
	void decodesRfc2231Section4CharsetAndLanguage() throws Exception {
		// The empty charset and language fields before the second quote are stripped before %20 is
		// decoded to a space.
		assertEquals("abc d", HeaderParameter.getParameter(HeaderParameter.parseHeader("a; title*=''abc%20d"), "title"));
	}

	@Test
	void joinsRfc2231Section41EncodedAndPlainSegments() throws Exception {
		Vector v = HeaderParameter.parseHeader("application/x-stuff;\r\n title*0*=us-ascii'en'This%20is%20even%20more%20;\r\n"
			+ " title*1*=%2A%2A%2Afun%2A%2A%2A%20;\r\n title*2=\"isn't it!\"");
		assertEquals("This is even more ***fun*** isn't it!", HeaderParameter.getParameter(v, "title"));
		// Escapes are decoded only in segments marked with a trailing *, so the plain title*1
		// keeps %41 as written.
		assertEquals("a b%41", HeaderParameter.getParameter(HeaderParameter.parseHeader("a; title*0*=utf-8''a%20; title*1=b%41"), "title"));
		// The quoted first segment keeps its trailing space, and the encoded second segment
		// decodes %41 to A.
		assertEquals("a A", HeaderParameter.getParameter(HeaderParameter.parseHeader("a; title*0=\"a \"; title*1*=%41"), "title"));
	}

	@Test
	void keepsDelimiterInsideQuotedValue() throws Exception {
		// Comma is the delimiter here, and the quotes keep the comma and semicolon inside the
		// filename.
		Vector v = HeaderParameter.parseParameters("filename=\"a, b;c.txt\", size=3", ',');
		assertEquals("a, b;c.txt", HeaderParameter.getParameter(v, "FILENAME"));
		assertEquals("", HeaderParameter.getParameter(v, "missing"));
	}
}
