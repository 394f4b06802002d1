/*
 * Gives the text of a label in one language; a label it has no text for comes back unchanged.
 */
package VelneDor;

public interface Localizer {
	/** The label's text in this language, when type marks it as one to translate. */
	String translate(String type, String label);
}
