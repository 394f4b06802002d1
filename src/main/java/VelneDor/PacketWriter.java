/*
 * Collects bytes in an in-memory buffer through typed writers and returns them either raw or
 * framed as a packet. Integers are written little-endian, and a variable-length form picks a 1, 3,
 * 4 or 9 byte encoding by size. Strings are encoded by charset or by encoding code, optionally
 * with a length prefix or terminator. getPacket adds a 4-byte header with a 24-bit length and a
 * packet number, and every failure comes out as IOException through handleWriteError.
 */
package VelneDor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Provides helper functionality for writing packets.
 */
public class PacketWriter {

  /**
   * Buffer to hold data temporarily
   */
  private ByteArrayOutputStream buffer = null;

  /**
   * Creates instance.
   */
  public PacketWriter() {
    buffer = new ByteArrayOutputStream();
  }

  public void writeVarLong(long value) throws IOException {
    // Negative values are rejected with IOException before anything is written.
    if (value < 0) {
      failWrite();
    }

    // Values below 251 are written as one byte. Larger values take a marker byte followed by the
    // value little-endian, so 300 gives 0xfc, 0x2c, 0x01.
    if (value < 251) {
      writeByte((int) value);
    } else if (value < 65536) {
      writeByte(0xfc);
      writeShort((int) value);
    } else if (value < 16777216) {
      writeByte(0xfd);
      writeMedium((int) value);
    } else {
      // Every value from 16777216 upward uses the full 8-byte form.
      writeByte(0xfe);
      writeLong(value);
    }
  }

  public void writeNull() throws IOException {
    try {
      // 0xfb lies just above the one-byte range of writeVarLong, so it cannot be mistaken for a
      // one-byte length.
      writeByte(0xfb);
    } catch (Exception e) {
        handleWriteError(e);
    }
  }

  public void writeLengthPrefixedString(String string, CharsetInfo charset) throws IOException {
    try {

      byte[] source = TextEncoder.encode(string, charset.getName());
      if (source == null) {
        failWrite();
      }
      // The prefix counts encoded bytes, not characters.
      writeVarLong(source.length);
      writeBytes(source);
    } catch (Exception e) {
        handleWriteError(e);
    }
  }

  public void writeEncodedStringWithTail(String source, int encoding) throws IOException {
    try
    {
      byte[] bytes = EncodedText.encode(source, encoding);
      if (bytes == null)
        failWrite();

      writeBytes(bytes);
      // The terminator is chosen by the same encoding code as the text.
      writeBytes(EncodedText.terminator(encoding));
    }
    catch(Exception e)
    {
      handleWriteError(e);
    }
  }

  public void writeNullTerminatedString(String source, CharsetInfo charset) throws IOException {
    // The NUL is appended before encoding, so its encoded width depends on the charset.
    writeString(source + '\0', charset);
  }

  public void writeEncodedString(String source, int encoding) throws IOException {
    try
    {
      byte[] bytes = EncodedText.encode(source, encoding);
      if (bytes == null)
        failWrite();
      writeBytes(bytes);
    }
    catch(Exception e)
    {
        handleWriteError(e);
    }
  }

  public void writeString(String source, CharsetInfo charset) throws IOException {
    // A null charset falls back to iso-8859-1.
    String charSetToUse = (charset == null) ? "iso-8859-1" : charset.getName();

    try {
      byte[] bytes = TextEncoder.encode(source, charSetToUse);
      if (bytes == null) {
        failWrite();
      }
      writeBytes(bytes);
    } catch (Exception e) {
      handleWriteError(e);
    }
  }

  public void writeByte(int value) throws IOException {
    byte[] toWrite = new byte[1];
    toWrite[0] = (byte) (0xff & value);
    writeBytes(toWrite);
  }

  public void writeShort(int value) throws IOException {
    byte[] toWrite = new byte[2];

    // The low byte comes first; writeMedium, writeInt and writeLong use the same little-endian
    // order.
    toWrite[0] = (byte) (0xff & value);
    toWrite[1] = (byte) (0xff & (value >>> 8));
    writeBytes(toWrite);
  }

  public void writeMedium(int value) throws IOException {
    byte[] toWrite = new byte[3];

    toWrite[0] = (byte) (0xff & value);
    toWrite[1] = (byte) (0xff & (value >>> 8));
    toWrite[2] = (byte) (0xff & (value >>> 16));

    writeBytes(toWrite);
  }

  public void writeInt(int value) throws IOException {
    byte[] toWrite = new byte[4];

    toWrite[0] = (byte) (0xff & value);
    toWrite[1] = (byte) (0xff & (value >>> 8));
    toWrite[2] = (byte) (0xff & (value >>> 16));
    toWrite[3] = (byte) (0xff & (value >>> 24));

    writeBytes(toWrite);
  }

  public void writeLong(long value) throws IOException {
    byte[] toWrite = new byte[8];

    toWrite[0] = (byte) (0xff & value);
    toWrite[1] = (byte) (0xff & (value >>> 8));
    toWrite[2] = (byte) (0xff & (value >>> 16));
    toWrite[3] = (byte) (0xff & (value >>> 24));
    toWrite[4] = (byte) (0xff & (value >>> 32));
    toWrite[5] = (byte) (0xff & (value >>> 40));
    toWrite[6] = (byte) (0xff & (value >>> 48));
    toWrite[7] = (byte) (0xff & (value >>> 56));

    writeBytes(toWrite);
  }

  public void writeFloat(float value) throws IOException {
    byte[] bytes = ByteBuffer.allocate(4).putFloat(value).array();
    // ByteBuffer writes big-endian by default, so reversing the bytes gives little-endian to match
    // the integer writers.
    bytes = reverseBytes(bytes);
    writeBytes(bytes);
  }

  public void writeDouble(double value) throws IOException {
    byte[] bytes = ByteBuffer.allocate(8).putDouble(value).array();
    bytes = reverseBytes(bytes);
    writeBytes(bytes);
  }

  public void writeBytes(byte[] bytes) throws IOException {
    try {
      buffer.write(bytes);
    } catch (IOException e) {
        // The error is rethrown as an IOException built only from the message.
        handleWriteError(e);
    }
  }

  public byte[] reverseBytes(byte[] bytes) {
    byte[] reverse = new byte[bytes.length];

    for (int i = 0; i < bytes.length; i++) {
      reverse[i] = bytes[bytes.length - i - 1];
    }
    return reverse;
  }

  /**
   * Gives the packet header and the message body bytes in a single byte array.
   * @param packetNumberToUse packet number written into the header
   * @return A byte array holding the packet to be sent.
   */
  public byte[] getPacket(byte packetNumberToUse) {
    int length = buffer.size();

        byte[] header = new byte[4];
    // Only the low 24 bits of the body size fit, so a 300-byte body gives 0x2c, 0x01, 0x00
    // followed by the packet number.
    header[0] = (byte) (0xff & length);
    header[1] = (byte) (0xff & (length >>> 8));
    header[2] = (byte) (0xff & (length >>> 16));
    header[3] = packetNumberToUse;

    ByteArrayOutputStream toSend = new ByteArrayOutputStream();

    try {
      toSend.write(header);
      toSend.write(buffer.toByteArray());
    } catch (IOException e) {
      // should not get here
    }
    // The body stays in the buffer, so calling getPacket again repeats the same bytes.
    return toSend.toByteArray();
  }

  public byte[] toByteArray() {
    return buffer.toByteArray();
  }

  private void failWrite() throws IOException {
    // A null exception selects the generic message.
    handleWriteError(null);
  }

  private void handleWriteError(Exception e) throws IOException {
    if (e != null) {
      // Only the message is kept; the original exception is not attached as the cause.
      throw new IOException(e.getMessage());
    } else {
      throw new IOException(Messages.get("Cannot write bytes to the stream."));
    }
  }
}
