/*
 * The codec a ByteBufferBase supplies through createEncoder; Encoder is its writing kind.
 */
package VelneDor;

class Decoder {
}
