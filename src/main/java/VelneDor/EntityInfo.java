/*
 * What the rsbGetInfo operation reports about a table or action: filled from the info rows it
 * emits (info:type summary, data, input and output), which reach it as a ResultCallback.
 */
package VelneDor;

import java.util.LinkedHashMap;
import java.util.Vector;

public class EntityInfo implements ResultCallback {
	/** The title of the operation, or its name when it has none. */
	public String tableName = null;
	public String connectionName = null;
	/** The info's treatas value, e.g. "singleton"; null when it declares none. */
	public String type = null;
	public String methods = null;
	public String description = null;
	/** FieldInfo by column name, in declaration order. */
	public LinkedHashMap columns = new LinkedHashMap();
	/** ParamInfo of the inputs and outputs, in declaration order. */
	public Vector parameters = new Vector();

	public void handle(RequestContext context, Item row) throws ConnectorException {
		String kind = row.firstValue("info:type", false);
		if ("summary".equals(kind)) {
			tableName = row.firstValue("info:title", false);
			connectionName = row.firstValue("info:connection", false);
			type = row.firstValue("info:treatas", false);
			methods = row.firstValue("info:methods", false);
			description = row.firstValue("info:description", false);
		} else if ("data".equals(kind)) {
			FieldInfo field = new FieldInfo();
			field.name = text(row, "info:name");
			field.alias = text(row, "info:alias");
			field.description = text(row, "info:description");
			field.dataType = text(row, "info:datatype");
			field.size = text(row, "info:columnsize");
			field.isKey = text(row, "info:iskey");
			field.isNullable = text(row, "info:isnullable");
			columns.put(field.name, field);
		} else if ("input".equals(kind) || "output".equals(kind)) {
			ParamInfo param = new ParamInfo();
			param.name = text(row, "info:name");
			param.description = text(row, "info:description");
			param.required = "input".equals(kind) ? text(row, "info:required") : "false";
			param.mode = kind;
			param.defaultValue = row.firstValue("info:default", false);
			parameters.add(param);
		}
	}

	private static String text(Item row, String name) {
		String value = row.firstValue(name, false);
		return value == null ? "" : value;
	}
}
