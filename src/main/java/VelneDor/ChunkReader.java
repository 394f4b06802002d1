/*
 * A pull source of bytes: each call appends the next chunk to the accumulator, or nothing at the end.
 */
package VelneDor;

interface ChunkReader {
	void readInto(ByteAccumulator dest);
}
