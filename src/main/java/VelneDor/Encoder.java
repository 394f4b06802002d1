/*
 * The Decoder kind that PooledByteBuffer supplies as its encoder.
 */
package VelneDor;

class Encoder extends Decoder {
	Encoder() {
	}
}
