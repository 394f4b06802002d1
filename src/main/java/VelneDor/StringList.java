/*
 * An ordered list of strings.
 */
package VelneDor;

import java.util.ArrayList;

class StringList extends ArrayList<String> {
}
