/*
 * Copies every named HTTP request parameter into the request context's "_input" node and returns
 * that node. A parameter with no values is stored as an empty string. Its first value goes under
 * its own name, and each further value goes under the name followed by '#'.
 */
package VelneDor;

class InputParameterProcessor implements ParameterProcessor
{
	@Override
	public Item process(RequestContext ctx, HttpRequest request) throws ConnectorException
	{
		Item parameters = ctx.getOrCreateItem("_input");
		parameters.setSelection("*");

		// copy HttpRequest parameters into Item
		String[] names = request.getParameterNames();
		for (int i=0; i<names.length; i++)
		{
			String name = names[i];
			if (name != null)
			{
				String[] values = request.getParameterValues(name);
				if (values.length == 0) parameters.trySetValue(name, "");
				else
				{
					for (int j=0; j<values.length; j++)
					{
						if (j == 0) parameters.trySetValue(name, values[j]);
						else parameters.trySetValue(name + '#', values[j]);
					}
				}
			}
		}

		return parameters;
	}
}
