/*
 * A ProtocolException raised while parsing or validating encoded data: headers, ASN.1, tagged
 * fields and XML signature parts.
 */
package VelneDor;

public class HeaderParseException extends ProtocolException {
	public HeaderParseException(int code, String message) {
		super(code, message);
	}
}
