/*
 * Adapts a RequestContext to the Request interface by wrapping the context's Item values in
 * RequestLogEvent items and forwarding calls to the connection's execute, executeTarget, dispatch
 * and runAction methods. At construction it takes three items from the connection. The request
 * item is written by the set*Param methods and pushed by runCallback, the output item is read by
 * the getOutput* methods, and the error item is handed to runAction. The synchronous execute
 * methods all lead into executeWithInput, executeWithCallback, executeWithCallbackOutput or
 * executeWithCallbackOutputs, which check their arguments in the same order before making one call
 * to the connection. The *Results methods instead run a CachedFeed and return its Items
 * wrapped as new items.
 */
package VelneDor;

import java.util.Vector;

public class WebRequestHolder implements Request {
	/**
	 * Taken from the connection's currentCallback at construction; runCallback refuses to run
	 * while it is null.
	 */
	private FeedHandler callback = null;
	private RequestContext connection = null;
	private RequestLogEvent outputItem = null;
	private RequestLogEvent errorItem = null;
	/**
	 * Flagged as output at construction, so it can also be passed as an output target to the
	 * execute methods.
	 */
	private RequestLogEvent requestItem = null;
	
	/**
	 * Each source the connection lacks leaves its field null, and any later method that
	 * dereferences that field then fails with a NullPointerException. Only requestItem and
	 * errorItem get the output flag here; outputItem keeps whatever flag a new RequestLogEvent
	 * starts with.
	 */
	public WebRequestHolder(RequestContext connection) {
		this.connection = connection;
		Item requestSource = connection.currentTemp();
		if(requestSource != null) {
			this.requestItem = new RequestLogEvent(requestSource);
			this.requestItem.setOutput(true);
		}
		
		Item outputSource = connection.currentSource();
		if(outputSource != null)
			this.outputItem = new RequestLogEvent(outputSource);
		
		Item errorSource = connection.currentRoot();
		if(errorSource != null) {
			this.errorItem = new RequestLogEvent(errorSource);
			this.errorItem.setOutput(true);
		}
		
		this.callback = connection.currentCallback();
	}
	
	/**
	 * The request and error items must be non-null, because both are flagged as output before
	 * being stored; the output item and callback are stored as given.
	 */
	public WebRequestHolder(RequestContext connection, RequestLogEvent outputItem,
		RequestLogEvent requestItem, RequestLogEvent errorItem, FeedHandler callback) {
		this.connection = connection;
		this.requestItem = requestItem;
		this.requestItem.setOutput(true);
		this.outputItem = outputItem;
		this.errorItem = errorItem;
		this.errorItem.setOutput(true);
		this.callback = callback;
	}
	
	/**
	 * Uses addAttribute, whereas setOutputParam uses setAttribute on the same request item.
	 */
	public void setInputParam(String name, String value) throws ConnectorException  {
		this.requestItem.addAttribute(name, value);
	}

	@Override
	public void executeOperation(String operation) throws ConnectorException {
		if(operation == null)
			throw new ConnectorException("rsb:call", OPERATION_MISSING_MESSAGE);
		
		// Only the operation name reaches the connection; no input, callback, output or error item
		// is passed.
		this.connection.execute(operation, null, null, null, null);		
	}

	@Override
	public void executeOperationByItem(InputSource item) throws ConnectorException {
		if(item == null)
			throw new ConnectorException("rsb:call", OPERATION_MISSING_MESSAGE);
		
		this.connection.executeTarget(item, null, null, null, null);
	}

	@Override
	public void executeAsync(String operation) throws ConnectorException {
        // Goes through the asynchronous dispatcher with every optional argument null.
        executeAsyncWithCallbackOutputs(operation, null, null, null, null);
	}

	@Override
	public void executeByItemWithInput(InputSource item, FeedItem input) throws ConnectorException {
		executeWithInput(null, item, input);
	}

	@Override
	public void executeOperationWithInput(String operation, FeedItem input) throws ConnectorException {
		executeWithInput(operation, null, input);
	}
	
	/**
	 * When both operation and item are given, the operation name wins and item is ignored. A null
	 * input becomes an empty item, so the connection always receives a Item. Example:
	 * executeOperationWithInput("list", null) ends in execute("list", newEmptyData, null, null,
	 * null).
	 */
	public void executeWithInput(String operation, InputSource item, FeedItem input) throws ConnectorException {
		if (operation == null && item == null)
			throw new ConnectorException("rsb:call", OPERATION_MISSING_MESSAGE);
		
		if(input == null)
			input = new RequestLogEvent(new Item());
		
		// Only RequestLogEvent exposes the Item the connection needs, so any other FeedItem is
		// rejected with a ConnectorException rather than a cast failure.
		if(!(input instanceof RequestLogEvent)) {
			throw new ConnectorException("rsb:call",
				"The input item used with the call is not a valid Acme item.");
		}
		
		RequestLogEvent inputItem = (RequestLogEvent) input;
		
		if(operation != null)
			this.connection.execute(operation, inputItem.getData(), null, null, null);
		else			
			this.connection.executeTarget(item, inputItem.getData(), null, null, null);
	}

	@Override
	public void executeAsyncWithInput(String operation, FeedItem input) throws ConnectorException {
		this.executeAsyncWithCallbackOutputs(operation, input, null, null, null);
	}

	@Override
	public void executeOperationWithCallback(String operation, FeedItem input, 
		ResultCallback resultCallback) throws ConnectorException {
		executeWithCallback(operation, null, input, resultCallback);
	}
	
	@Override
	public void executeByItemWithCallback(InputSource item, FeedItem input, 
		ResultCallback resultCallback) throws ConnectorException {
		executeWithCallback(null, item, input, resultCallback);
	}
	
	public void executeWithCallback(String operation, InputSource item, FeedItem input, 
			ResultCallback resultCallback) throws ConnectorException {
		if (operation == null && item == null)
			throw new ConnectorException("rsb:call",
				OPERATION_MISSING_MESSAGE);
		
		if(input == null)
			input = new RequestLogEvent(new Item());
		
		if(!(input instanceof RequestLogEvent)) {
			throw new ConnectorException("rsb:call",
				"The input item used with the call is not a valid Acme item.");
		}
		
		RequestLogEvent inputItem = (RequestLogEvent) input;
		
		// The caller's ResultCallback reaches the connection only inside a ResultWrapper; the
		// asynchronous path hands it over unwrapped.
		ResultWrapper wrapper = new ResultWrapper(resultCallback);
		if(operation != null)
			this.connection.execute(operation, inputItem.getData(), wrapper, null, null);
		else 
			this.connection.executeTarget(item, inputItem.getData(), wrapper, null, null);
	}

	@Override
	public void executeAsyncWithCallback(String operation, FeedItem input, 
		ResultCallback resultCallback) throws ConnectorException {
		this.executeAsyncWithCallbackOutputs(operation, input, resultCallback, null, null);		
	}

	@Override
	public void executeOperationWithCallbackOutput(String operation, FeedItem input, 
		ResultCallback resultCallback, FeedItem outputItem) throws ConnectorException {
		executeWithCallbackOutput(operation, null, input, resultCallback, outputItem);
	}
	
	@Override
	public void executeByItemWithCallbackOutput(InputSource item, FeedItem input, 
		ResultCallback resultCallback, FeedItem outputItem) throws ConnectorException {
		executeWithCallbackOutput(null, item, input, resultCallback, outputItem);
	}
	
	public void executeWithCallbackOutput(String operation, InputSource item, FeedItem input, 
			ResultCallback resultCallback, FeedItem outputItem) throws ConnectorException {
		Item outputSource = null;
		
		if (operation == null && item == null)
			throw new ConnectorException("rsb:call",OPERATION_MISSING_MESSAGE);
		
		if(input == null)
			input = new RequestLogEvent(new Item());
		
		// A missing output target is replaced by a fresh empty item already flagged as output, so
		// the flag check below always passes for it.
		if(outputItem == null) {
			outputItem = new RequestLogEvent(new Item());
			((RequestLogEvent) outputItem).setOutput(true);
		}
		
		if(!(input instanceof RequestLogEvent)) {
			throw new ConnectorException("rsb:call",
				"The input item used with the call is not a valid Acme item.");
		}
		
		RequestLogEvent inputItem = (RequestLogEvent) input;
		
		if(!(outputItem instanceof RequestLogEvent)) {
			throw new ConnectorException("rsb:call",
				"The input item used with the call is not a valid Acme item.");
		}
		
		RequestLogEvent outputLogItem = (RequestLogEvent) outputItem;
		
		// Only items flagged with setOutput(true), such as those from createEmptyItem, may receive
		// results; an unflagged item is refused here before anything runs.
		if(!outputLogItem.isOutput()) {
			throw new ConnectorException("rsb:call",
				"Input item cannot be used as an output item for another operation.");
		}
		
		outputSource = outputLogItem.getData();
		
		ResultWrapper wrapper = new ResultWrapper(resultCallback);
		if(operation != null)
			this.connection.execute(operation, inputItem.getData(), wrapper, outputSource, null);
		else 
			this.connection.executeTarget(item, inputItem.getData(), wrapper, outputSource, null);
	}

	@Override
	public void executeAsyncWithCallbackOutput(String operation, FeedItem input, 
		ResultCallback resultCallback, FeedItem outputItem) throws ConnectorException {
		executeAsyncWithCallbackOutputs(operation, input, resultCallback, outputItem, null);
	}

	@Override
	public void executeOperationWithCallbackOutputs(String operation, FeedItem input, 
		ResultCallback resultCallback, FeedItem outputItem, FeedItem errorOutputItem) throws ConnectorException {
		executeWithCallbackOutputs(operation, null, input, resultCallback, outputItem, 
			errorOutputItem);
	}
	
	public void executeByItemWithCallbackOutputs(InputSource item, FeedItem input, 
		ResultCallback resultCallback, FeedItem outputItem, FeedItem errorOutputItem) throws ConnectorException {
		executeWithCallbackOutputs(null, item, input, resultCallback, outputItem, 
			errorOutputItem);
	}
	
	/**
	 * Behaves like executeWithCallbackOutput with an added error target. All type checks run
	 * before the output-flag checks, so a wrongly typed item reports the type message even if
	 * another item also lacks the flag.
	 */
	public void executeWithCallbackOutputs(String operation, InputSource item, FeedItem input, 
			ResultCallback resultCallback, FeedItem outputItem, FeedItem errorOutputItem) throws ConnectorException {
		Item outputSource = null;
		RequestLogEvent inputItem = null, outputLogItem = null, 
			errorOutputLogItem = null;
		
		if (operation == null && item == null)
			throw new ConnectorException("rsb:call",OPERATION_MISSING_MESSAGE);
		
		if(input == null)
			input = new RequestLogEvent(new Item());
		
		if(outputItem == null) {
			outputItem = new RequestLogEvent(new Item());
			((RequestLogEvent) outputItem).setOutput(true);
		}
		
		if(errorOutputItem == null) {
			errorOutputItem = new RequestLogEvent(new Item());
			((RequestLogEvent) errorOutputItem).setOutput(true);
		}
		
		if(!(input instanceof RequestLogEvent)) {
			throw new ConnectorException("rsb:call",
				"The input item used with the call is not a valid Acme item.");
		}
		
		inputItem = (RequestLogEvent) input;
		
		if(!(outputItem instanceof RequestLogEvent)) {
			throw new ConnectorException("rsb:call",
				"The input item used with the call is not a valid Acme item.");
		}
		
		outputLogItem = (RequestLogEvent) outputItem;
		
		if(!(errorOutputItem instanceof RequestLogEvent)) {
			throw new ConnectorException("rsb:call",
				"The input item used with the call is not a valid Acme item.");
		}
		
		errorOutputLogItem = (RequestLogEvent) errorOutputItem;
		
		if(!outputLogItem.isOutput()) {
			throw new ConnectorException("rsb:call",
				"Input item cannot be used as an output item for another operation.");
		}
		
		if(!errorOutputLogItem.isOutput()) {
			throw new ConnectorException("rsb:call",
				"Input item cannot be used as an output item for another operation.");
		}
		
		outputSource = outputLogItem.getData();
		Item errorOutputSource = errorOutputLogItem.getData();
		
		ResultWrapper wrapper = new ResultWrapper(resultCallback);
		if(operation != null)
			this.connection.execute(operation, inputItem.getData(), wrapper, outputSource, errorOutputSource);
		else
			this.connection.executeTarget(item, inputItem.getData(), wrapper, outputSource, errorOutputSource);
	}

	/**
	 * Only the operation-name form exists here. Unlike the synchronous paths, null items pass
	 * through as null Items rather than empty ones. Items are cast without an instanceof
	 * check, and the ResultCallback goes to dispatch as is. A missing operation reports
	 * "rsb:callasync", while the flag errors report "rsb:call".
	 */
	@Override
	public void executeAsyncWithCallbackOutputs(String operation, FeedItem input, 
			ResultCallback resultCallback, FeedItem outputItem, FeedItem errorOutputItem)
		throws ConnectorException {
		if (operation == null)
			throw new ConnectorException("rsb:callasync",
				"The operation must be specified.");
		
		Item inputSource = null, outputSource = null, errorOutputSource = null;
		
		if(input != null)
			inputSource = ((RequestLogEvent) input).getData();
		if(outputItem != null)
			outputSource = ((RequestLogEvent) outputItem).getData();
		if(errorOutputItem != null)
			errorOutputSource = ((RequestLogEvent) errorOutputItem).getData();
		
		if(outputItem != null && !((RequestLogEvent)outputItem).isOutput()) {
			throw new ConnectorException("rsb:call",
				"Input item cannot be used as an output item for another operation.");
		}
		
		if(errorOutputItem != null && !((RequestLogEvent)errorOutputItem).isOutput()) {
			throw new ConnectorException("rsb:call",
				"Input item cannot be used as an output item for another operation.");
		}
		
		this.connection.dispatch(operation, inputSource, resultCallback, outputSource,
			errorOutputSource);
	}

	/**
	 * Acts on the request item, not on errorItem.
	 */
	@Override
	public void setErrorParam(String name) throws ConnectorException {
		this.requestItem.removeAttribute(name);
	}
	
	/**
	 * The item is flagged as output, so it can serve as an input and also as an output or error
	 * target for the execute methods.
	 */
	@Override
	public FeedItem createEmptyItem() {
		Item sourceItem = new Item();
		RequestLogEvent item = new RequestLogEvent(sourceItem);
		item.setOutput(true);
		return item;
	}
	
	public FeedItem createItemArray(FeedItem[] items) throws ConnectorException {
		Item sourceItem = new Item();
		if(items != null) {
			Vector requestItems = new Vector();
			for (int i = 0; i < items.length; i++) {
				if(items[i] != null) {
					requestItems.add(((RequestLogEvent) items[i]).getData());
				}
			}
			sourceItem.setChildren(requestItems);
		}
		RequestLogEvent item = new RequestLogEvent(sourceItem);
		item.setOutput(true);
		return item;
	}

	public RequestContext getConnection() {
		return this.connection;
	}

	@Override
	public FeedItem[] executeOperationResults(String operation, FeedItem inputItem) 
		throws ConnectorException {
		// The CachedFeed is named from the top of connection.nameStack, and peek leaves that stack
		// unchanged. Results come back synchronously from invokeWithItems.
		String origin = (String) this.connection.nameStack.peek();
		CachedFeed action = new CachedFeed(this.connection, origin, operation);
		return this.invokeWithItems(action, inputItem, null);
	}

	@Override
	public FeedItem[] executeOperationResultsWithOutput(String operation, 
		FeedItem inputItem, FeedItem outputItem) throws ConnectorException {
		String origin = (String) this.connection.nameStack.peek();
		CachedFeed action = new CachedFeed(this.connection, origin, operation);
		return this.invokeWithItems(action, inputItem, outputItem);
	}

	/**
	 * Reads from outputItem. That item wraps the connection's currentSource when the first
	 * constructor is used, or the item passed to the second constructor.
	 */
	@Override
	public String getOutputString(String name) throws ConnectorException {
		return this.outputItem.getAttribute(name);
	}

	@Override
	public String getStringParam(String prefix, int index) throws ConnectorException {
		return this.outputItem.getAttributeAt(prefix, index);
	}

	@Override
	public int getOutputInt(String name) throws ConnectorException {
		return this.outputItem.getAttributeInt(name);
	}

	@Override
	public FeedItem getOutputItem() {
		return this.outputItem;
	}

	@Override
	public FeedItem getErrorItem() {
		return this.errorItem;
	}

	@Override
	public FeedItem getRequestItem() {
		return this.requestItem;
	}

	@Override
	public String normalizeText(String text) throws ConnectorException {
		// A null text returns null without calling FeedUtil.normalize.
		if(text == null)
			return null;
		
		return FeedUtil.normalize(this.connection, text);
	}

	@Override
	public void runCallback() throws ConnectorException {
		if(this.callback == null)
			throw new ConnectorException("rsb:push", "Callback can't be null.");
		
		try {
			Item requestSource = this.requestItem.getData();
			// When responseInfo.copyItems is set, the result of Item.copyOf is pushed instead
			// of the request item's own data.
			if(this.connection.responseInfo.copyItems)
				requestSource = Item.copyOf(requestSource, true);
			this.callback.handle(this.connection, requestSource);
		}
		finally {
			// Runs in finally, so setErrorParam("*") is applied to the request item after every
			// push attempt, including one that throws.
			this.setErrorParam("*");
		}
	}

	/**
	 * Pushes immediately after setting rss:title and rss:description. It therefore needs a
	 * callback and ends with the same setErrorParam("*") as any runCallback.
	 */
	@Override
	public void setTitleAndDescription(String title, String description) throws ConnectorException {
		this.requestItem.setAttribute("rss:title", title);
		this.requestItem.setAttribute("rss:description", description);
		this.runCallback();
	}

	/**
	 * Writes to requestItem, the item runCallback pushes, not to outputItem.
	 */
	@Override
	public void setOutputParam(String name, String param) throws ConnectorException {
		this.requestItem.setAttribute(name, param);
	}

	/**
	 * Also targets requestItem, setting the value at the given index.
	 */
	@Override
	public void setParamWithIndex(String name, String param, int index) 
		throws ConnectorException {
		this.requestItem.setAttributeAt(name, param, index);
	}

	/**
	 * Reads through getService, while setConnectionValue writes through setObject, so a value
	 * stored with setConnectionValue is read back with getConnectionObject.
	 */
	@Override
	public Object getConnectionValue(String name) {
		return this.connection.getService(name);
	}

	@Override
	public Object getConnectionObject(String name) throws ConnectorException {
		return this.connection.getObject(name);
	}

	@Override
	public void setConnectionValue(String name, Object param) throws ConnectorException {
		this.connection.setObject(name, param);		
	}

	@Override
	public FeedItem[] executeByItemResults(InputSource item, FeedItem inputItem)
			throws ConnectorException {
		String origin = (String) this.connection.nameStack.peek();
		CachedFeed action = new CachedFeed(this.connection, origin, item);
		return this.invokeWithItems(action, inputItem, null);
	}

	@Override
	public FeedItem[] executeByItemResultsWithOutput(InputSource item, 
			FeedItem inputItem, FeedItem outputItem) throws ConnectorException {
		String origin = (String) this.connection.nameStack.peek();
		CachedFeed action = new CachedFeed(this.connection, origin, item);
		return this.invokeWithItems(action, inputItem, outputItem);
	}

	/**
	 * Input and output items are optional and become null Items when absent. The error
	 * Item always comes from this holder's own errorItem, never from the caller. Each Item
	 * in the returned Vector is wrapped, in order, in a new unflagged RequestLogEvent. Three
	 * results give an array of length three, and an empty Vector gives an empty array.
	 */
	private FeedItem[] invokeWithItems(CachedFeed action, FeedItem inputItem, 
		FeedItem outputItem) 
		throws ConnectorException {
		Item inputSource = null, outputSource = null, errorSource = null;
		if(inputItem != null)
			inputSource = ((RequestLogEvent) inputItem).getData();
		if(outputItem != null)
			outputSource = ((RequestLogEvent) outputItem).getData();
		if(errorItem != null)
			errorSource = this.errorItem.getData();			
		
		Vector results = this.connection.runAction(action, inputSource, outputSource, errorSource);
		
		FeedItem[] response = new FeedItem[results.size()];
		for(int i = 0; i < results.size(); i++)
			response[i] = new RequestLogEvent((Item) results.get(i));
		
		return response;
	}

	/**
	 * Nothing is executed here; a PendingCall is built around this holder, the item and the input.
	 */
	@Override
	public CallHandle prepareByItem(InputSource item, FeedItem inputItem)
			throws ConnectorException {
		return new PendingCall(this, item, inputItem);
	}

	@Override
	public CallHandle prepare(String operationId, FeedItem inputItem) throws ConnectorException {
		return new PendingCall(this, operationId, inputItem);
	}

	@Override
	public int countParams(String name) throws ConnectorException {
		return this.outputItem.getData().countValues(name);
	}

	@Override
	public ConnectionProperties newProperties() {
		return new ConnectionProperties();
	}

	@Override
	public void invoke(String operation, ConnectionProperties input, ResultCallback callback) throws ConnectorException {
		invoke(operation, input, callback, null);
	}

	/**
	 * The operation gets items of its own for its rows and meta values, so the record this holder
	 * is building and the caller's meta item are left as they were.
	 */
	@Override
	public void invoke(String operation, ConnectionProperties input, ResultCallback callback, ConnectionProperties root) throws ConnectorException {
		this.connection.executeTarget(this.connection.loadTarget(operation), toItem(input), new ResultWrapper(callback), new Item(), toItem(root));
	}

	private static Item toItem(ConnectionProperties properties) {
		Item item = new Item();
		if (properties != null) {
			java.util.Iterator it = properties.getProperties().entrySet().iterator();
			while (it.hasNext()) {
				java.util.Map.Entry e = (java.util.Map.Entry) it.next();
				item.setNamedValue((String) e.getKey(), (String) e.getValue());
			}
		}
		return item;
	}

	/**
	 * Shared by the synchronous execute paths when neither an operation nor an item is given.
	 */
	private static final String OPERATION_MISSING_MESSAGE = "The operation must be specified.";
}
