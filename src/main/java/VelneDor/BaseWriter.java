/*
 * The common base of the writers that render values into a text format, such as JsonWriter. It
 * holds no state: each writer keeps its own buffer.
 */
package VelneDor;

public abstract class BaseWriter {
}
