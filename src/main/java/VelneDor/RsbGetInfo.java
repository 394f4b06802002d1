/*
 * The "rsbGetInfo" operation: describes the operation named by its name input as info rows (a
 * summary, one row per data attribute, input and output, as OperationInfo writes them). The target
 * is a Java operation registered on the context as "op:" plus the name, or else the operation or
 * script the name loads. Request.invoke hands its rows to an EntityInfo, which keeps what they say.
 */
package VelneDor;

public class RsbGetInfo implements InputSource {
	public String getInfoXml() {
		return "<rsb:info desc='Describes an operation as info rows.'>"
			+ "<input name=name desc='The operation or script to describe.' required=true/>"
			+ "</rsb:info>";
	}

	public void handleRequest(Request request) throws ConnectorException {
		RequestContext context = ((WebRequestHolder) request).getConnection();
		String name = request.getOutputString("name");
		Object registered = context.getObject("op:" + name);
		InputSource target = registered instanceof InputSource ? (InputSource) registered : context.loadTarget(name);

		// The operation is named after the target's file name without its extension, which its
		// title replaces in the summary row.
		OperationInfo info = new OperationInfo(ScriptOperation.nameOf(name));
		info.loadFromText(target.getInfoXml());
		info.writeResponse(context);
	}
}
