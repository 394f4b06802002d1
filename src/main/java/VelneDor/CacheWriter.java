/*
 * Callbacks for storing entries, in a plain and a flagged form, and for reporting status, errors
 * and messages, each with its own fixed parameter list.
 */
package VelneDor;

public interface CacheWriter {
	public abstract void storeEntry(byte[] aByteArray, String aString1, String aString2, String aString3, int anInt, int anInt2);

	public abstract void storeEntryFlagged(byte[] aByteArray, String aString1, String aString2, String aString3, boolean aBoolean);

	public abstract void reportStatus(int anInt, String aString);

	public abstract void reportError(String aString1, int anInt, String aString2, int anInt2);

	public abstract void reportMessage(String aString);
}
