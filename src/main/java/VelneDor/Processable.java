/*
 * Something a script runs in its script context.
 */
package VelneDor;

public interface Processable {
	void process(ScriptContext context) throws Exception;
}
