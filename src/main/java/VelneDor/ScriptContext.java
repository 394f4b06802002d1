/*
 * The context a script's tags are processed in.
 */
package VelneDor;

public class ScriptContext {
}
