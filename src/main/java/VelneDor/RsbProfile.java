/*
 * The "rsbProfile" operation behind the _profile item: keeps named profiles for the process.
 * action=update stores each profile:<name> value of the input, action=delete removes them, and
 * every action then emits one row holding all profiles as profile:<name> values.
 */
package VelneDor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RsbProfile implements InputSource {
	private static final Hashtable profiles = new Hashtable();

	public String getInfoXml() {
		return "";
	}

	public void handleRequest(Request request) throws ConnectorException {
		String action = request.getOutputString("action");
		if (!"get".equals(action) && !"update".equals(action) && !"delete".equals(action))
			throw new ConnectorException("rsb:profile", "Unknown profile action '" + action + "'.");
		Item input = ((RequestLogEvent) request.getOutputItem()).getData();
		Vector names = input.select("profile:*", true);
		synchronized (profiles) {
			for (int i = 0; i < names.size(); i++) {
				String name = (String) names.elementAt(i);
				String key = name.substring("profile:".length());
				if ("update".equals(action))
					profiles.put(key, input.getValue(name));
				else if ("delete".equals(action))
					profiles.remove(key);
			}
			for (Enumeration e = profiles.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				request.setOutputParam("profile:" + key, (String) profiles.get(key));
			}
		}
		request.runCallback();
	}
}
