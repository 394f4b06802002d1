/*
 * The response settings of one request: the output format and its options, info mode, jsonp
 * callback and other "@" parameter choices, the first url run, the items added by name, the
 * scripts being rendered, the encoded content of an info document and the progress monitor.
 */
package VelneDor;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class ResponseInfo {
	/** Output format name such as "json", "infoxml" or "info-j"; null until chosen. */
	public String format = null;
	/**
	 * The renderer of an OData response, as ODataEndpoint chooses it: dsdefault[_json] (service
	 * document), dsmetadata (EDMX, EdmxMetadataWriter), swagger, odata[_json], odata_action[_json],
	 * sharepoint, or "null" when the endpoint wrote the body itself; null until chosen.
	 */
	public String templateName = null;
	/** "info" when the operation's description is asked for instead of its rows. */
	public String infoMode = null;
	public String jsonpCallback = null;
	public boolean columnTable = false;
	public boolean googleGadget = false;
	public String cacheSize = null;
	public String customParam = null;
	/** The first url run in the request. */
	public String url = null;
	/** Link used to look up input values through their source. */
	public String sourceLink = null;
	/** Names given to RequestContext.addItem, in order. */
	public Vector addedItems = new Vector();
	/** Format flags (lower case) set by FeedUtil.applyFormatOptions and FeedUtil.setFlag. */
	public Vector formatOptions = new Vector();
	/** When set, the rows Java operations emit are copies rather than their live items. */
	public boolean copyItems = false;
	/** Scripts of the templates being rendered, innermost on top. */
	public Stack scripts = new Stack();
	/** The operations run for the request, by name (OperationInfo values); see ScriptOperation. */
	public Hashtable operations = new Hashtable();
	/** The encoded document a format writer produced, e.g. an info document. */
	public byte[] content = null;
	public ProgressMonitor progressMonitor = null;
}
