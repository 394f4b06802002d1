/*
 * Runs a Java operation or a loaded script (an InputSource) as a FeedSource: the target gets a
 * WebRequestHolder over the context, and its rsb:info markup describes and binds its inputs.
 */
package VelneDor;

public class DirectFeedSource extends FeedSource {
	private InputSource target;

	public DirectFeedSource(InputSource target) {
		this.target = target;
	}

	/**
	 * Every run binds the request (prepareRequest also names the operation in _opname on the
	 * root); with an info that declares inputs or attributes, the bound item replaces the current
	 * source while the target runs, so it sees defaults and refuses a missing required value or
	 * one outside an input's values.
	 */
	public void run(RequestContext context, boolean asRequest) throws ConnectorException {
		run(context, getInfo());
	}

	private void run(RequestContext context, OperationInfo info) throws ConnectorException {
		Item bound = info.prepareRequest(context.currentSource(), context);
		if (info.getInputs().size() == 0 && info.attrs.size() == 0)
			bound = null;
		if (bound != null)
			context.pushSource(bound);
		ScriptOperation.enter(context, info);
		try {
			target.handleRequest(new WebRequestHolder(context));
		} finally {
			ScriptOperation.exit();
			if (bound != null)
				context.popSource();
		}
	}

	/** In info mode the operation's info is written in the chosen format instead of running it. */
	public OperationInfo writeResponse(RequestContext context) throws ConnectorException {
		OperationInfo info = getInfo();
		if ("info".equals(context.responseInfo.infoMode))
			info.writeResponse(context);
		else
			run(context, info);
		return info;
	}

	private OperationInfo getInfo() {
		OperationInfo info = new OperationInfo(FeedUtil.getUrl(target));
		info.loadFromText(target.getInfoXml());
		return info;
	}
}
