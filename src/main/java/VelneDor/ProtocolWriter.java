/*
 * Output sink for protocol items: codes, messages, status, errors, attributes, flags, entries,
 * binary blocks, text, counts, references and raw records. Each implementation chooses the
 * encoding, and the interface sets no call order.
 */
package VelneDor;

public interface ProtocolWriter {
    void writeCode(int code, String text);

    void writeFieldRef(String name, int index, String value);

    void writeMessage(int code, String message);

    void writeStatus(int status);

    void writeError(int code, String message);

    void writeAttribute(String name, String value);

    void writeDetail(int code, String name, String value);

    void writeFlags(String name, boolean[] flags);

    void writeEntry(String name, String type, String value, String defaultValue, String description, boolean required);

    void writeBinary(byte[] data, String name, String type, String encoding, boolean[] flags);

    void writeText(String text);

    void writeCount(int count);

    void writeIndexedRef(String name, int index, String value);

    void writeRecord(int type, long offset, int length, byte[] data);
}
