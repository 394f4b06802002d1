/*
 * Receives errors that a parser reports without throwing: a numeric code and a message.
 */
package VelneDor;

interface ErrorSink {
	void reportError(int code, String message);
}
