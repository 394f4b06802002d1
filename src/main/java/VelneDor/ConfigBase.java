/*
 * Base of the settings classes: it makes them cloneable, so their clone() can call super.clone().
 */
package VelneDor;

public abstract class ConfigBase implements Cloneable {
}
