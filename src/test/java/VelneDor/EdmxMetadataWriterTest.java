/*
 * Feeds EdmxMetadataWriter one table record and one action record and checks the EDMX it writes
 * for OData 3.0 and 4.0. The helper parses the output as namespace-aware XML, so a malformed
 * document fails before any string check, and it checks that the writer set the XML content type
 * on the _httpheaders item. Version 3 output uses FunctionImport and Edm.DateTime, version 4 uses
 * Action, ActionImport and Edm.DateTimeOffset.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;

class EdmxMetadataWriterTest {
	/** The records ODataEndpoint emits for table T (key Id, At) and action Run (in a, out b). */
	static String edmx(double version) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The writer's output goes to the byte stream passed as the third argument, which is read
		// back after writeFooter.
		RequestContext ctx = new RequestContext(new EngineContext(), (c, i) -> {}, out, null);
		// The _httpheaders item is made up front so that Content-Type can be read from it after
		// writing.
		ctx.getOrCreateItem("_httpheaders");
		EdmxMetadataWriter w = new EdmxMetadataWriter();
		// The namespace S prefixes the qualified names S.T, S.Run and S.RunOutput.
		w.schemaNamespace = "S";
		w.odataVersion = version;
		Item table = new Item();
		table.setNamedValue("odata:table", "T");
		// Each column appends one value to every odata:...# list, so index n across the lists
		// describes column n; csize is left empty.
		for (String[] c : new String[][] { { "Id", "int", "true" }, { "At", "datetime", "false" } }) {
			table.setAttribute("odata:cname#", c[0]);
			table.setAttribute("odata:cdatatype#", c[1]);
			// Id is the key, so it gets a PropertyRef and its Property is written Nullable="false"
			// even though isnullable is true.
			table.setAttribute("odata:iskey#", c[2]);
			table.setAttribute("odata:isnullable#", "true");
			table.setAttribute("odata:csize#", "");
		}
		Item action = new Item();
		action.setNamedValue("odata:type", "action");
		action.setNamedValue("odata:action", "Run");
		// Parameter a is input and b output; in version 3 a becomes an In parameter of type
		// Edm.String and the output gives the RunOutput return type.
		for (String[] p : new String[][] { { "a", "input" }, { "b", "output" } }) {
			action.setAttribute("odata:pname#", p[0]);
			action.setAttribute("odata:prequired#", "true");
			action.setAttribute("odata:pmode#", p[1]);
		}
		w.writeElement(ctx, table);
		w.writeElement(ctx, action);
		w.writeFooter(ctx);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// Parsing throws on malformed XML, so the assertions below only see a well-formed
		// document.
		f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("application/xml;charset=utf-8", ctx.getItemOrNull("_httpheaders").firstValue("Content-Type", false));
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void version3HasFunctionImportsAndDateTime() throws Exception {
		String xml = edmx(3.0);
		assertTrue(xml.contains("m:DataServiceVersion=\"3.0\""), xml);
		assertTrue(xml.contains("<PropertyRef Name=\"Id\" />"), xml);
		assertTrue(xml.contains("<Property Name=\"Id\" Type=\"Edm.Int32\" Nullable=\"false\"/>"), xml);
		assertTrue(xml.contains("<Property Name=\"At\" Type=\"Edm.DateTime\" Nullable=\"true\"/>"), xml);
		assertTrue(xml.contains("<FunctionImport Name=\"Run\" ReturnType=\"Collection(S.RunOutput)\">"), xml);
		assertTrue(xml.contains("<Parameter Name=\"a\" Type=\"Edm.String\" Mode=\"In\" Nullable=\"false\" />"), xml);
	}

	@Test
	void version4HasActionsAndDateTimeOffset() throws Exception {
		String xml = edmx(4.0);
		assertTrue(xml.contains("<edmx:Edmx Version=\"4.0\" xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\">"), xml);
		assertTrue(xml.contains("<Property Name=\"At\" Type=\"Edm.DateTimeOffset\" Nullable=\"true\"/>"), xml);
		assertTrue(xml.contains("<ActionImport Name=\"Run\" Action=\"S.Run\" />"), xml);
		assertTrue(xml.contains("<Action Name=\"Run\" IsBound=\"false\">"), xml);
		assertTrue(xml.contains("<EntitySet Name=\"T\" EntityType=\"S.T\" />"), xml);
	}
}
