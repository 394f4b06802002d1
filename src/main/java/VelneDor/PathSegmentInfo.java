/*
 * The last segment of an OData resource path that asks for one value: a property of the entity,
 * or "count" for the number of entities. As the operation's ResultCallback it takes that value
 * from the rows: the property's first value, or the number of rows; value stays null until a row
 * provides it.
 */
package VelneDor;

public class PathSegmentInfo implements ResultCallback {
	public String name = null;
	public String value = null;
	private int rows = 0;

	public void handle(RequestContext context, Item row) throws ConnectorException {
		rows++;
		if ("count".equals(name))
			value = String.valueOf(rows);
		else if (value == null)
			value = row.firstValue(name, false);
	}
}
