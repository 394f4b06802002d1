/*
 * The exception TripleFieldRecord's reads and writes declare: a HeaderParseException (code and
 * message) of the DER framework under this name.
 */
package VelneDor;

public class ExceptionUtils extends HeaderParseException {
	public ExceptionUtils(int code, String message) {
		super(code, message);
	}
}
