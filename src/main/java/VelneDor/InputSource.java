/*
 * An operation written in Java: getInfoXml describes its inputs and outputs in rsb:info markup,
 * and handleRequest runs it against a Request, which reads its input and emits its rows.
 */
package VelneDor;

public interface InputSource {
	String getInfoXml();

	void handleRequest(Request request) throws ConnectorException;
}
