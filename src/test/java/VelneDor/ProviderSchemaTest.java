/*
 * Checks every public String constant of ProviderSchema that begins with '<', plus two built
 * namespace fragments. Each is loaded into an OperationInfo. Every input and output must have a
 * description, and input, output and namespace names must be distinct, one per element.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ProviderSchemaTest {
	@Test
	void everyFragmentParsesIntoOneEntryPerElementWithDistinctNames() throws Exception {
		Vector fragments = new Vector();
		// The fragments are found by reflection, so new constants are checked without editing the
		// test.
		for (Field f : ProviderSchema.class.getFields())
			if (f.getType() == String.class && ((String) f.get(null)).startsWith("<"))
				fragments.add(f.get(null));
		fragments.add(ProviderSchema.buildNamespace("ftp"));
		fragments.add(ProviderSchema.buildNamespaceWithPrefix("http", "h"));
		for (Object fragment : fragments) {
			String text = (String) fragment;
			OperationInfo info = new OperationInfo("schema");
			info.loadFromText("<rsb:info>" + text + "</rsb:info>");
			HashSet names = new HashSet();
			Vector entries = new Vector(info.getInputs());
			entries.addAll(info.getOutputs());
			for (Object entry : entries) {
				assertFalse(((ProjectionItem) entry).description.isEmpty(), text);
				names.add(((ProjectionItem) entry).name);
			}
			names.addAll(info.prefixes);
			// Splitting on the element openings yields one piece more than the element count; any
			// duplicate name would make the set smaller than that count.
			assertEquals(text.split("<(input|output|ns) ").length - 1, names.size(), text);
		}
	}
}
