/*
 * A handler of a provider's input.
 */
package VelneDor;

interface InputHandler {
}
