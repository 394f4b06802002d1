/*
 * The connection settings a session is opened with.
 */
package VelneDor;

public class ConnectionProperties {
}
