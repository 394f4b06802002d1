/*
 * Base of the reserved items whose values come from elsewhere rather than from their own store
 * (_context, _profile): subclasses override Item's filter, setAttribute, resolveValue and select.
 */
package VelneDor;

abstract class AbstractSettingsProvider extends Item {
}
