/*
 * Reads and writes named profiles by sending requests to a service through the RequestContext's
 * execute, passing itself as the response handler. handle rebuilds the profiles table from
 * the response's "profile:" values. resolveValue and select read that table after their
 * request, so their results reflect the latest response handled.
 */
package VelneDor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//
// Settings provider that reads and writes profiles through 
// the rsbProfile service of the request context.
//
class ProfileStore extends AbstractSettingsProvider implements FeedHandler
{
	static public String profileItemName = "_profile";
	public String filter = "*";
	private static final String serviceName = "rsb" + "Profile";

	private RequestContext session = null;
	public ProfileStore(RequestContext session)
	{
		this.session = session;
	}

	@Override
	public Item filter(String fil, boolean inChildren)
	{
		// The copy shares the session but starts with its own empty profiles table.
		ProfileStore sp = new ProfileStore(session);
		sp.filter = fil;
		return sp;
	}

	private Hashtable profiles = new Hashtable();

	@Override
	public String resolveValue(String profileName, boolean inChildren) throws ConnectorException
	{
		Item request = session.newItem();
		request.setAttribute("action", "get");
		Item out = session.newItem();
		Item err = session.newItem();
		session.execute(serviceName, request, this, out, err);
		// Returns null when the last handled response held no such profile.
		return (String) profiles.get(profileName);
	}

	@Override
	public void setAttribute(String profileName, String profileData) throws ConnectorException
	{
		Item request = session.newItem();
		// A null profileData sends a delete with an empty value; otherwise an update carries the
		// data.
		if (profileData == null) { request.setAttribute("action", "delete"); request.setAttribute("profile:" + profileName, ""); }
		else { request.setAttribute("action", "update"); request.setAttribute("profile:" + profileName, profileData); }
		Item out = session.newItem();
		Item err = session.newItem();
		session.execute(serviceName, request, this, out, err);
	}

	@Override
	public Vector select(String fil, boolean inChildren)
	{
		Vector result = new Vector();
		if (fil == null) fil = "*";
		// A filter other than "*" replaces fil, and each key is checked against both, so results
		// always also match this store's filter.
		if (!filter.equals("*")) fil = filter;
		try
		{
			Item request = session.newItem();
			request.setAttribute("action", "get");
			Item out = session.newItem();
			Item err = session.newItem();
			session.execute(serviceName, request, this, out, err);
		}
		catch (Exception e)
		{
		}
		// A failed request is ignored, leaving whatever the table held before.
		for (Enumeration e = profiles.keys(); e.hasMoreElements();)
		{
			String key = (String) (e.nextElement());
			if (WildcardMatcher.matches(key, fil) && WildcardMatcher.matches(key, filter)) result.add(key);
		}
		return result;
	}

	@Override
	public void handle(RequestContext requestContext, Item data) throws ConnectorException
	{
		Vector names = data.selectValues("profile:*");
		// The table is cleared first so it holds only this response; "profile:home" is stored
		// under "home".
		profiles.clear();
		for (int i = 0; i < names.size(); i++)
		{
			String n = (String) names.elementAt(i);
			String v = data.getValue(n);
			String key = n.substring("profile:".length());
			profiles.put(key, v);
		}

	}
}
