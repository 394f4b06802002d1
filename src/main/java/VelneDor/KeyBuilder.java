/*
 * Base of the key builders: keyIndex names the encoding applied to a built key, -1 for none.
 */
package VelneDor;

abstract class KeyBuilder {
    protected int keyIndex = -1;
}
