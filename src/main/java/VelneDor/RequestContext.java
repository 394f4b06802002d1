/*
 * Holds the per-request state of the engine: a table of named data items and handlers, four scope
 * stacks (source, temp, root meta and callback) plus a name stack, shared objects, a service
 * registry, the output streams and the response settings. The constructor seeds every stack with a
 * base entry, so evaluate, execute and executeTarget can resolve a source and run it at once.
 * runWithScope and runAction push the given items and pop them in finally blocks, so the enclosing
 * scope is restored after each run. processParameters turns the "@" parameters of the input item
 * into responseInfo settings, and createCleanContext starts a child context that shares the
 * caller's meta item and registry.
 */
package VelneDor;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class RequestContext {
	private EngineContext engineContext = null;
	Hashtable variables = new Hashtable();
	/**
	 * Notified by fireListener; while null, fireListener does nothing.
	 */
	Listener listener = null;

	String newline = "\n";

	/**
	 * Collects the output format, info mode, callback names, cache size and first url chosen
	 * during the request; initRuntime stores the progress monitor here.
	 */
	public ResponseInfo responseInfo = new ResponseInfo();
	/**
	 * Keys are always upper-cased by getObject and setObject; createCleanContext copies the
	 * entries into the child's own table.
	 */
	private Hashtable sharedObjects = new Hashtable();
	/**
	 * Services keyed by FeedUtil.toKey of their name; a child from createCleanContext is given
	 * this same table object, so registrations made in either context are seen by both.
	 */
	Hashtable registry = new Hashtable();

	/**
	 * The bottom entry is the root callback passed to the constructor; getRootCallback,
	 * invokeRootCallback and setRootCallback always work on index 0.
	 */
	private Stack callbackStack;
	/**
	 * The current input item; it starts with the output item, so currentSource has an entry before
	 * any push.
	 */
	private Stack sourceStack;

	/**
	 * Meta items; index 0 is returned by getRootSource, and currentRoot gives the meta of the
	 * running scope.
	 */
	private Stack rootSourceStack;

	/**
	 * Output targets of the running scope; replaceSource swaps entries here as well as in the item
	 * table.
	 */
	private Stack tempSourceStack;

	/**
	 * Maps names to Items and also to the handler objects that the constructor registers under
	 * reserved underscore names.
	 */
	Hashtable items;

	int level = 0;

	Session session;

	// Direct access to the output for modules.
	public OutputStream output = null;

	/**
	 * Resolves providers, modules, templates, targets, executors and static functions for the load
	 * methods and invokeFunction.
	 */
	ModuleLoader loader;

	public TimeUtils engineInfo = null;

	String encoding = "";

	/**
	 * The top entry is the name passed to FeedUtil resolution in evaluate, execute and
	 * transformTemplateWith.
	 */
	Stack nameStack;
	
	
	/**
	 * Returned by getStream and getOutputStream; set from the constructor's responseText argument
	 * and kept apart from output.
	 */
	OutputStream stream = null;
	
	/**
	 * Every reserved item name starts with this character, which clearItem and createUserItem test
	 * at index 0.
	 */
	public static final String PREFIX = "_";
	public final static String INPUT_NAME = PREFIX + "input";
	public final static String PROFILE_NAME = "_profile";
	public final static String CONNECTION_NAME = "_connection";
	
	public final static String OUTPUT_NAME = PREFIX + "output";
	public final static String QUERY_NAME = PREFIX + "query";
	public final static String UPDATE_NAME = PREFIX + "update";
	public final static String FEEDS_NAME = PREFIX + "feeds";
	public final static String WHERE_NAME = PREFIX + "where";
	public final static String META_NAME = PREFIX + "meta";
	public final static String HTTP_HEADERS_NAME = PREFIX + "httpheaders";

	public RequestContext(EngineContext inEngineContext, FeedHandler rootCallback, OutputStream response, OutputStream responseText) {

		engineContext = inEngineContext;
		engineInfo = engineContext.getTimeUtils();
		session = engineContext.getSession();
		
		dataStore = engineContext.getDataStore();
		
		loader = new ModuleLoader();
		
		this.setStream(responseText);
		this.output = response;
		
		// Must exist before the getOrCreateItem calls below, which store into it.
		items = new Hashtable();

		sourceStack = new Stack();
		tempSourceStack = new Stack();
		rootSourceStack = new Stack();
		callbackStack = new Stack();
		nameStack = new Stack();

		// A null base entry makes top-level urls and specifications resolve with no enclosing
		// name.
		nameStack.push(null);

		// getOrCreateItem already stores each item under its name, so the meta item is registered
		// as well; the input item then becomes a child of the output item.
		Item inputItem = getOrCreateItem(INPUT_NAME);
		this.getItems().put(INPUT_NAME, inputItem);
		Item rootItem = getOrCreateItem(META_NAME);
		Item outputItem = getOrCreateItem(OUTPUT_NAME);
		outputItem.addChild(inputItem);

		this.getItems().put(OUTPUT_NAME, outputItem);

		// Base entries for the source, temp and root stacks; pushes and pops elsewhere come in
		// pairs, so these stay at index 0.
		pushSource(outputItem);
		pushTemp(outputItem);
		pushRoot(rootItem);

		// Index 0 of the callback stack, used by getRootCallback and invokeRootCallback.
		callbackStack.push(rootCallback);
		
		// Register the default internal items.
		UnderscoreCallback itemUnderscoreCallback = new UnderscoreCallback(this);
		this.getItems().put(PREFIX, itemUnderscoreCallback);

		if (PlatformSupport.getInstance() != null) {}
		ConnectionHandler itemConnection = new ConnectionHandler(this);
		this.getItems().put(ConnectionHandler.ITEM_NAME, itemConnection);
		
		AboutHandler itemAboutCallback = new AboutHandler(this);
		this.getItems().put("_about", itemAboutCallback);

		ContextDataProvider itemContextDataProvider = new ContextDataProvider(this);
		this.getItems().put("_context", itemContextDataProvider);
		
		ProfileStore itemProfileStore = new ProfileStore(this);
		this.getItems().put(ProfileStore.profileItemName, itemProfileStore);
	
		//Initialize rsb item with its handler.
		RsbHandler itemRsbHandler = new RsbHandler(this);
		this.getItems().put("_rsb", itemRsbHandler);

		// Must run after engineContext and session are set above, because the progress source and
		// tracker are built from them.
		initRuntime();
	}
	
	/**
	 * Builds the progress tracker for this request from the session and engine and stores it in
	 * responseInfo, where getProgressMonitor reads it.
	 */
	private void initRuntime() {
		ProgressSource progressSource = new ProgressSource(session, engineContext.getEngine());
		
		ProgressTracker progressTracker = new ProgressTracker(progressSource, session);
		responseInfo.progressMonitor = progressTracker;

	}
	
	/**
	 * Removes a user item by its normalized name; names beginning with '_' are ignored, a missing
	 * item is a no-op, a normalization failure is swallowed, and the removed item's name is set to
	 * an empty string.
	 */
	public void clearItem(String inItemName) {
		try {
			String itemName = FeedUtil.normalizeItemName(inItemName);
			//Don't allow the internal items to be cleared.
			if (itemName.charAt(0) == '_') {
				return;
			}
			
			Item item = (Item)this.getItems().get(itemName);
			if (item != null) {
				this.getItems().remove(itemName);
				item.name = "";
			}
			
		} catch (ConnectorException ex) {
			
		}
		
	}

	public void fireListener() {
		if (listener != null) {
			listener.handle(this);
		}
	}

	public void registerService(Service service) {
		// Registering a second service with the same key replaces the first.
		registry.put(FeedUtil.toKey(service.name), service);
	}

	public void unregisterService(Service service) {
		// The lookup is by key only, so any service stored under the same key is removed, not just
		// this instance.
		if (registry.get(FeedUtil.toKey(service.name)) != null)
			registry.remove(FeedUtil.toKey(service.name));
	}

	/**
	 * Entry point for engine evaluation. Resolves the url to a
	 * {@link FeedSource} and writes its response.
	 * 
	 * @param inUrl
	 *            The url that will be executed.
	 * @return Operation info of the request.
	 */
	public OperationInfo evaluate(String inUrl) throws ConnectorException {
		// The url is resolved relative to the top of nameStack, which is null at top level.
		FeedSource feedSource = FeedUtil.resolveSource(this, (String)this.nameStack.peek(), inUrl);

		return feedSource.writeResponse(this);
		
	}

	/**
	 * Runs the url with the given items pushed onto the scope stacks for the
	 * duration of the call.
	 * 
	 * @param inUrl
	 *            The url that will be executed.
	 * @param inputItem
	 *            The input data item for the request to be executed.
	 * @param callback
	 *            The callback to be used during the request.
	 * @param outputItem
	 *            The output data item for the request.
	 * @param rootItem
	 *            The output meta data item for this request.
	 * @throws ConnectorException
	 */
	public void execute(String inUrl, Item inputItem,
			FeedHandler callback, Item outputItem, Item rootItem) throws ConnectorException {
		FeedSource feedSource = FeedUtil.resolveSource(this, (String)this.nameStack.peek(), inUrl);
		runWithScope(feedSource, inputItem, callback, outputItem, rootItem, inUrl);

	}

	/**
	 * Runs the target directly without parsing a url.
	 * 
	 * @param target
	 *            The target that is sent for processing.
	 * @param inputItem
	 *            The data item to use as the input item.
	 * @param callback
	 *            The callback to be used during processing of the request. If
	 *            null, the previously set callback is used.
	 * @param outputItem
	 *            The output data item for the request.
	 * @param rootItem
	 *            The output meta data item.
	 * @throws ConnectorException
	 * 
	 */
	public void executeTarget(InputSource target, Item inputItem,
			FeedHandler callback, Item outputItem, Item rootItem) throws ConnectorException {
		// No url parsing happens; the url recorded in responseInfo comes from FeedUtil.getUrl on
		// the target.
		runWithScope(new DirectFeedSource(target), inputItem, callback,
				outputItem, rootItem, FeedUtil.getUrl(target));

	}

	/**
	 * Pushes each non-null item onto its stack, runs the source and pops the same stacks in
	 * finally, so the scope is restored even when run throws. A null argument keeps the enclosing
	 * entry; for example, execute with a null callback makes currentCallback return the caller's
	 * callback during the run.
	 */
	private void runWithScope(FeedSource fs, Item input,
			FeedHandler callback, Item output, Item root, String url)
			throws ConnectorException {
		
		
		try {
			if (input != null)
				this.pushSource(input);
			if (output != null)
				this.pushTemp(output);
			if (root != null)
				this.pushRoot(root);
			if (callback != null) {
				this.pushCallback(callback);
			}
			
			// Keep the first url that was run.
			if (responseInfo.url==null) {
				responseInfo.url = url;
			}

			fs.run(this, true);
			
					
		} finally {
			if (input != null)
				this.popSource();
			if (output != null)
				this.popTemp();
			if (root != null)
				this.popRoot();
			if (callback != null)
				this.popCallback();
			
		}

	}
	
	/**
	 * Hands the query over to the data store.
	 * @param url The url that is used to execute the query
	 * @param input The input item. 
	 * @param callback The callback that receives the results.
	 * @param output The output item.
	 * @param root The root item that is used in this request.
	 * @throws ConnectorException
	 */
	public void dispatch(String url, Item input, ResultCallback callback, Item output, Item root) throws ConnectorException{
		// dataStore is taken from the engine context in the constructor.
		dataStore.execute(url, input, callback, output, root);
	}
	
	public Item newItem(){
		return new Item();
	}

	/**
	 * Runs a cached feed, or updates it when output is given, with input pushed as the current
	 * source and appendQuery set to match. Result 0 is merged into root only when there is no output
	 * and root is non-null; results 1 onward are returned. Example: three results merge the first
	 * into root and return a vector of the second and third; zero or one result gives an empty
	 * vector and no merge.
	 */
	public Vector runAction(CachedFeed cf, Item input, Item output, Item root) throws ConnectorException {
		Vector remaining = new Vector();
		cf.updateMode = CachedFeed.MODE_NONE;
		try{
			if (input != null) {
				cf.appendQuery = true;
				this.pushSource(input);				
			} else {
				cf.appendQuery = false;
			}
			
			if (output == null)
				cf.load(this);
			else
				cf.update(this, output);
			
			Vector result = cf.getItems();
			if (result != null && result.size() > 1) {	
				if (output == null && root != null) {
					//Merge the first result into the root item.
					root.mergeFrom((Item)result.get(0),  true);							
				}
				
				//Collect the remaining results.
				for (int ii = 1; ii < result.size(); ii++) {
					remaining.add(result.elementAt(ii));
				}				
			}
			
		} finally {
			if (input != null) {
				this.popSource();				
			} 
		}
		
		return remaining;
	}

	/**
	 * Lists every entry of the item table with the names from select(null, false) and their
	 * values; a value that throws contributes the exception message instead.
	 */
	public String toDebugString() {
		String result = "";
		Enumeration e = this.getItems().keys();
		while (e.hasMoreElements()) {
			String itemName = (String) e.nextElement();
			result += "\nItem " + itemName + "\n";
			result += "--------------------------------------------------------\n";
			Item item = this.getItem(itemName);
			Vector selection = item.select(null, false);
			for (int i = 0; i < selection.size(); i++) {
				try {
					result += "\n" + (String) selection.elementAt(i) + " = ";
					result += item.getValue((String)selection.elementAt(i));
				} catch (Exception ex) {
					result += ExceptionUtils.getMessage(ex);
				}
			}
		}
		return result;
	}

	public FeedHandler getRootCallback() {
		// Index 0 is the bottom of the stack: the constructor's callback unless setRootCallback
		// replaced it.
		return ((FeedHandler) this.callbackStack.elementAt(0));
	}
	
	
	public Item getRootSource() {
		// The constructor's meta item, or the caller's meta in a context made by
		// createCleanContext.
		return ((Item) this.rootSourceStack.elementAt(0));
	}
	

	public Hashtable getItems() {
		return items;
	}

	public ObjectRef loadProvider(String inProviderName) throws ConnectorException {
		return loader.getProvider(inProviderName, this);
	}

	public Formatter loadModule(String inModuleName) throws ConnectorException {
		return loader.getModule(inModuleName, this);
		
	}

	/**
	 * Invokes a static function located by the loader. If the function's
	 * first parameter is a {@link Request}, it receives a request holder for
	 * this context.
	 * 
	 * @param inModuleName
	 * @param functionName
	 * @param arguments
	 * @return the function's return value
	 * @throws ConnectorException
	 */
	public Object invokeFunction(String inModuleName, String functionName,
			String[] arguments) throws ConnectorException {
		// The loader finds the method and it is invoked with a null target, as a static method.
		// When the first parameter type is Request, slot 0 gets a WebRequestHolder for this
		// context and the string arguments shift right by one: for (Request, String, String) and
		// two arguments the array is [holder, a0, a1]. Any exception is rethrown as a
		// ConnectorException with code "rsb:invoke_function", its message and its cause's message.
		Object result = null;
		try {
			Method m = loader.getFunction(inModuleName, functionName, arguments, this);
			java.lang.reflect.Type[] types = m.getParameterTypes();
			Object[] array = new Object[types.length];

			int start_idx = 0;
			if (types.length >= 1 && types[0].equals(Request.class)) {
				array[0] = new WebRequestHolder(this);
				start_idx = 1;
			}

			// With fewer arguments than remaining parameters the extra slots stay null; more
			// arguments than slots make arraycopy throw, and the catch below reports it.
			System.arraycopy(arguments, 0, array, start_idx, arguments.length);
			result = m.invoke(null, array);
		} catch (Exception e) {
			String errorMsg = "Execute \'" + inModuleName + "." + functionName
					+ "\' function failed: " + ExceptionUtils.getMessage(e);
			if (e.getCause() != null) {
				errorMsg += " " + ExceptionUtils.getMessage(e.getCause());
			}
			throw new ConnectorException("rsb:invoke_function", errorMsg);
		}
		return result;
	}

	public Item getItemOrNull(String itemName) {
		// Behaves like findItem: a normalized lookup that gives null when the item is missing or
		// the name fails normalization.
		return findItem(itemName);
	}

	/**
	 * Returns an existing item under the normalized name even when it is reserved; only creating a
	 * new item whose name starts with '_' is refused.
	 */
	public Item createUserItem(String inItemName) throws ConnectorException {
		
		String itemName = FeedUtil.normalizeItemName(inItemName);
		Item result = (Item) this.getItems().get(itemName);

		if (result == null) {
			//Prevent the creation of reserved internal items.
			if (itemName.charAt(0) == '_') {
				throw new ConnectorException("rsb:create_item",
				"Item names starting with the character '_' are reserved for internal items."
						+ "Such items cannot be created.  Item name \""
						+ itemName + "\".");
			}
			
			result = new Item();
			this.getItems().put(itemName, result);
			result.name = itemName;
		}
		return result;
	}

	/**
	 * No normalization and no reserved-name check, which lets the constructor and
	 * processParameters create the internal "_input", "_meta" and "_output" items.
	 */
	public Item getOrCreateItem(String itemName) {
		Item result = (Item) this.getItems().get(itemName);

		if (result == null) {
			result = new Item();
			this.getItems().put(itemName, result);
			result.name = itemName;
		}
		return result;
	}

	public ConnectionRef loadTemplate(String inConnectorName) throws ConnectorException {
		return loader.getTemplate(inConnectorName, this);
	}

	public Item findItem(String inItemName) {

		try {
			// A ConnectorException from normalization makes this return null instead of throwing.
			String itemName = FeedUtil.normalizeItemName(inItemName);
			return (Item) this.getItems().get(itemName);
		} catch (ConnectorException c) {
			return null;
		}
	}

	public Item getItem(String itemName) {
		// Exact-key lookup with no normalization, unlike findItem.
		return (Item) this.getItems().get(itemName);
	}

	public int getLevel() {
		return level;
	}

	/**
	 * @return Returns the loader.
	 */
	public ModuleLoader getLoader() {
		return loader;
	}

	public ProgressMonitor getProgressMonitor() {
		return responseInfo.progressMonitor;
	}

	public Session getSession() {
		return session;
	}

	public InputSource loadTarget(String inUrl) throws ConnectorException {
		return loader.getTarget(inUrl, this);
	}
	
	public TemplateSource loadExecutor(String inExecutorName) throws ConnectorException{
		return loader.getExecutor(inExecutorName, this);
	}

	public OutputStream getOutputStream() {
		return this.getStream();
	}

	public String getEncoding() {
		return encoding;
	}
	
	/**
	 * Generates a unique name by appending a number, starting from one, to the
	 * prefix until there is no item with that name.
	 * 
	 * @param prefix
	 * @return the generated name
	 */
	public String generateUniqueName(String prefix) {
		String result = null;
		// A null or empty prefix becomes "_default", so results such as "_default1" fall under
		// reserved names.
		if (prefix == null || prefix.equals("")) {
			prefix = "_default";
		}
		
		// Example: with items "row1" and "row2" present and prefix "row", the loop tries row1 and
		// row2 and returns "row3"; the check uses getItem, an exact-key lookup.
		synchronized(this) {
			
			int serial = 1;
			do {
				result = prefix + serial++;
			} while ((this.getItem(result) != null));
		}
		return result;
	}

	/**
	 * Builds a child through the constructor, so it gets fresh stacks, input and output items and
	 * handlers, then gives it this context's current meta item. The registry is shared by
	 * reference, while shared objects are copied entry by entry into the child's own table: later
	 * setObject calls in one context do not affect the other, but both hold the same object
	 * instances. A null callback is rejected because it would become the child's root callback.
	 */
	public RequestContext createCleanContext(FeedHandler callback,
			OutputStream responseStream, OutputStream responseText) throws ConnectorException {
			
			if (callback == null) {
				throw new ConnectorException("newCleanContext",
						"Callback can't be null.");
			}
			RequestContext newRequest = new RequestContext(
					this.engineContext, callback, responseStream, responseText);
			//Share the current meta item with the new request context.
			Item currentMeta = this.currentRoot();
			newRequest.items.put(META_NAME, currentMeta);
			// The constructor pushed a fresh meta item as the only root entry; popping it and
			// pushing the current meta makes the caller's meta both getRootSource and currentRoot
			// in the child.
			newRequest.popRoot();
			newRequest.pushRoot(currentMeta);


			newRequest.registry = this.registry;
			Enumeration e= this.sharedObjects.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				newRequest.sharedObjects.put(key, this.sharedObjects.get(key));
			}

			return newRequest;

	}

	public Object getService(String name) {
		// Each call for one of the four known names builds a new instance; a null or any other
		// name gives null.
		if (name == null) {
			return null;
		}
		if (name.equals("file.service")) {
			return new FileService(this);
		}
		if (name.equals("language.service")) {
			return new LanguageService(this);
		}
		if (name.equals("http.service")) {
			return new HttpService();
		}
		if (name.equals("log.service")) {
			return new LogService(this);
		}
		return null;
	}

	// Returns the shared object stored under the upper-cased name.

	public Object getObject(String objectName) throws ConnectorException {
		// Upper-casing makes the lookup case-insensitive, so "conn" and "Conn" both read "CONN"; a
		// null name returns null.
		if (objectName != null) {
			objectName = objectName.toUpperCase();
			if (this.sharedObjects.containsKey(objectName)) {
				return this.sharedObjects.get(objectName);
			}

		}
		return null;
	}

	public void setObject(String objName, Object value)
			throws ConnectorException {
			// A null value removes the entry; a null name throws, unlike getObject, which returns
			// null for it.
			if (objName != null) {
				objName = objName.toUpperCase();
				if (value != null)
					this.sharedObjects.put(objName, value);
				else {
					if (this.sharedObjects.containsKey(objName)) {
						this.sharedObjects.remove(objName);
					}
				}
	 		} else {
				throw new ConnectorException("rsb:setObject",
						"The 'objName' can not be null.");
			}
	}

public String transformTemplate(String inConnectionSpecification, String transformationName, String
		identifier) throws ConnectorException {

	// Same as transformTemplateWith with no connection properties.
	return transformTemplateWith(inConnectionSpecification, transformationName,
		identifier, null);

}

	
	
	public String transformTemplateWith(String inConnectionSpecification, String transformationName, String
			identifier, ConnectionProperties props) throws ConnectorException {

		// The specification is resolved relative to the top of nameStack, and the resolved value
		// serves as both the transformer's source and the transform target; the output format is
		// chosen by identifier.
		String tspec = FeedUtil.resolveSpecification(this, (String)this.nameStack.peek(), inConnectionSpecification);
		Transformer t = new Transformer(tspec);
		t.setEnabled(true);
		t.setTransformation(transformationName);
		
		t.loadDefaultExtractor();
		
		TemplateOutput tobj =  TemplateOutput.forFormat(identifier);
		
		tobj.setProperties(props);

		 t.transform(tobj, tspec);

		return tobj.toString();
	}

	/**
	 * Unlike transformTemplateWith, the specification goes to open unresolved; transformation is set as
	 * the transformation, transformationName is passed to both open and transform, and format
	 * selects the output.
	 */
	public String transformTemplateFull(String inConnectionSpecification, String transformationName, String
			identifier, String transformation, String format, ConnectionProperties props) throws ConnectorException {
		Transformer t = new Transformer(null);
		t.setEnabled(true);
		t.setTransformation(transformation);

		t.open(inConnectionSpecification, transformationName, identifier, null, null);

		TemplateOutput tobj =  TemplateOutput.forFormat(format);
		
		tobj.setProperties(props);
		t.transform(tobj, transformationName);
		return tobj.toString();
	}
	
	
	public void setLevel(int level) {
		this.level = level;
	}

	public void setOutputStream(OutputStream outputStream) {
		
		setStream(outputStream);
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void pushCallback(FeedHandler callback) {
		this.callbackStack.push(callback);
	}

	public void pushSource(Item source) {
		this.sourceStack.push(source);
	}

	public void invokeCallback(Item item) throws ConnectorException {
		
		this.currentCallback().handle(this, item);
	}

	public void invokeRootCallback(Item item) throws ConnectorException {
		((FeedHandler) this.callbackStack.elementAt(0)).handle(this, item);
	}
	
	public void pushRoot(Item root){
		this.rootSourceStack.push(root);
	}
	

	public void pushTemp(Item temp) {
		this.tempSourceStack.push(temp);
	}


	public void setRootCallback(FeedHandler callback) {
		// Replaces index 0 in place; callbacks pushed above it stay.
		this.callbackStack.setElementAt(callback, 0);

	}

	public void setStream(OutputStream outputStream) {
		this.stream = outputStream;
	}
	
	public OutputStream getStream() {
		return this.stream;
	}
	

	
	public ResponseInfo getResponseInfo() {
		return this.responseInfo;
	}

	
	
	/**
	 * Matches by reference identity: every table entry and temp-stack entry that is the exact from
	 * object becomes to, while the source and root stacks are left alone; overwriting values of
	 * existing keys during the enumeration leaves the key set unchanged.
	 */
	public void replaceSource(Item from, Item to) {
		//Replace the references in the item table.
		Enumeration e = this.items.keys();
		while (e.hasMoreElements()){
			String itemName = (String)e.nextElement();
			if ((Item)this.items.get(itemName) == from) {
				this.items.put(itemName, to);
			}
		}
		
		//Replace the references in the temp stack.
		for (int j=0; j < this.tempSourceStack.size(); j++) {
			if ((Item)this.tempSourceStack.elementAt(j) == from) {
				this.tempSourceStack.setElementAt(to, j);
			}
		}
		
	}
	

	/**
	 * Adds an item to the item list and records its name in the response info.
	 * @param name The name which is used to access the item.
	 * @param item The item which is added to the item list and can be accessed
	 * 			using the name provided.
	 */
	 public void addItem(String name, Item item){
		
		// Unlike getOrCreateItem, an existing entry under the same name is replaced.
		this.responseInfo.addedItems.add(name);
		this.items.put(name, item);
	
	}

	
	public FeedHandler currentCallback() {
		// peek throws EmptyStackException on an empty stack, unlike the pop methods below, which
		// return null.
		return (FeedHandler) this.callbackStack.peek();
	}
	
	public Item currentSource() {
		return (Item) this.sourceStack.peek();
	}
	
	public Item currentRoot() {
		return (Item) this.rootSourceStack.peek();
	}
	
	public Item currentTemp() {
		return (Item) this.tempSourceStack.peek();
	}
	

	// Popping from these stacks changes the engine's execution scope.
	public FeedHandler popCallback() {
		// On an empty stack this returns null instead of throwing; nothing stops a pop from
		// removing the base entries, so each pop must match an earlier push.
		try {
			return (FeedHandler) this.callbackStack.pop();
		} catch (EmptyStackException ex) {
			return null;
		}
	}

	public Item popSource() {
		try {
			return (Item) this.sourceStack.pop();
		} catch (EmptyStackException ex) {
			return null;
		}
	}
	
	public Item popRoot() {
		try {
			return (Item) this.rootSourceStack.pop();
		} catch (EmptyStackException ex) {
			return null;
		}
	}
	
	public Item popTemp() {
		try {
			return (Item) this.tempSourceStack.pop();
		} catch (EmptyStackException ex) {
			return null;
		}
	}
	
	
	/**
	 * Reads every name of the "_input" item with its first value; "@" names set responseInfo
	 * fields or the meta "data:httpmethod", namespace parameters become input properties, and any
	 * other "@" parameter is cleared, while names without "@" are left alone.
	 */
	public void processParameters() {
		
		Item input = this.getOrCreateItem(INPUT_NAME);
		Item meta = this.currentRoot();
		
		boolean foundFormat = false;
		Vector v = input.selectValues("*");

		for (int i = 0; i < v.size(); i++) {
			// Only the "@format" parameter itself may fall back to its value as the format name.
			foundFormat = false;
			String name = (String)v.elementAt(i);
			String value = (String)input.lookupValues(name, true).elementAt(0);
			
			// Handle the @ parameters.
			if (name.startsWith("@")) {

				// The name is rewritten to "@" plus the value, so "@format" with value "json"
				// takes the @json branch; a value that matches no branch reaches the foundFormat
				// branch and is used as the format verbatim.
				if (name.equals("@format")) {
					foundFormat = true;
					name = "@" + value;

				} 
				if (name.equals("@html")) {
					this.responseInfo.format = "html";
				} else if (name.equals("@html-x")) {
					this.responseInfo.format = "html";
					FeedUtil.applyFormatOptions("ex_non_rss",
							this.responseInfo);
				} else if (name.equals("@info")) {
					this.responseInfo.infoMode = "info";
				} else if (name.equals("@info-j")) {
					this.responseInfo.format = "info-j";
					this.responseInfo.infoMode = "info";
				}
				else if (name.equals("@x-http-method")) {
					String method = meta.firstValue("data:httpmethod", false);
					// Only an unset method or post or get is overridden, stored in lower case:
					// stored "post" with "@x-http-method=DELETE" becomes "delete", while any other
					// stored method is kept.
					if (method == null || 
							method.equalsIgnoreCase("post") || 
							method.equalsIgnoreCase("get")) {
						meta.setNamedValue("data:httpmethod", value.toLowerCase());
					}
					
					
				} else if (name.equals("@odata")) {
					this.responseInfo.format = "odata";
				} else if (name.equals ("@odataj")) {
					this.responseInfo.format = "odata_json";
				} else if (name.equals("@infoxml")) {
					this.responseInfo.format = "infoxml";
					this.responseInfo.infoMode = "info";
				} else if (name.equals("@json")) {
					this.responseInfo.format = "json";
				} else if (name.equals("@json-x")) {
					this.responseInfo.format = "json";
					FeedUtil.applyFormatOptions("ex_non_rss",
							this.responseInfo);
				} else if (name.equals("@jsonp") || name.equals("@callback")) {
					this.responseInfo.format = "jsonp";
					// Check the callback parameter.
					if (FeedUtil.isEmpty(value) == true) {
						Vector values = input.lookupValues("callback", true);
						if (values != null)
							value = (String) values.elementAt(0);
					}
					// Fall back to the jsonp parameter.
					if (FeedUtil.isEmpty(value) == true) {
						Vector values = input.lookupValues("jsonp", true);
						if (values != null) {
							value = (String) values.elementAt(0);
						}
					}
					// Default callback name.
					if (FeedUtil.isEmpty(value) == true)
						value = "jsonpResponse";
					this.responseInfo.jsonpCallback = value;
				} else if (name.equals("@rss")) {
					this.responseInfo.format = "rss";
				} else if (name.equals("@csv")) {
					this.responseInfo.format = "csv";
				} else if (name.equals("@console")) {
					this.responseInfo.format = "console";
				} else if (name.equals("@csv-x")) {
					this.responseInfo.format = "csv";
					FeedUtil.applyFormatOptions("ex_non_rss",
							this.responseInfo);
				} else if (name.equals("@tsv")) {
					this.responseInfo.format = "tsv";
				} else if (name.equals("@tsv-x")) {
					this.responseInfo.format = "tsv";
					FeedUtil.applyFormatOptions("ex_non_rss",
							this.responseInfo);
				} else if (name.equals("@ctable")) {
					this.responseInfo.columnTable = true;
				} else if (name.equals("@infocon")) {
					this.responseInfo.infoMode = "info";
					this.responseInfo.format = "infocon";
				} else if (name.equals("@igoogle")) {
					//Check which type of output we want.
					if (value.equals("info")) {
						this.responseInfo.infoMode = "info";
						this.responseInfo.format = "googlegadgetinfo";
					} else {
						this.responseInfo.googleGadget = true;
					}
				} else if (name.equals("@xls")) {
					this.responseInfo.format = "iqy";
					this.responseInfo.infoMode = "info";
				} else if (name.equals("@xls-x")) {
					this.responseInfo.format = "iqy";
					this.responseInfo.infoMode = "info";
					FeedUtil.applyFormatOptions("ex_non_rss",
							this.responseInfo);
				} else if (name.equals("@atom")) {
					this.responseInfo.format = "atom";
				} else if (name.equals("@csize")) {
					this.responseInfo.cacheSize = value;

				} else if (name.equals("@soap")) {
					this.responseInfo.format = "soap";
				} else if (name.equals("@fmtoptions")) {
					FeedUtil.applyFormatOptions(value, this.responseInfo);
				} else if (name.equals("@wsdl")) {
					this.responseInfo.infoMode = "info";
					this.responseInfo.format = "wsdl";
				} 
				else if (name.startsWith("@odata")) {
					this.responseInfo.format = "odata";
				} else if (name.startsWith( "@dsdefault")) {
					this.responseInfo.format = "dsdefault";
				} else if (name.equals("@phone")) {
					this.responseInfo.format = "phone";
				} else if (name.equals("@phoneinfo")) {
					this.responseInfo.format = "phoneinfo";
					this.responseInfo.infoMode = "info";
					
				} else if (name.equals("@" + ParamNames.CUSTOM_PARAM)) {
					this.responseInfo.customParam = value;
				} else if (foundFormat == true) {// Use the @format value as the format name.
					this.responseInfo.format = value;
				}
				else if (name.startsWith("@ns:")) {
					// "@ns:a" with value v is parsed as "xmlns:a=v", the same text that "@xmlns:a"
					// produces below.
					XmlEncoder encoder = new XmlEncoder();
					encoder.parse("xml" + name.substring(1) + "=" + value);
					if (encoder.name != null)
						input.setProperty(encoder.name, encoder.value);
				} 
				else if  (name.startsWith("@xmlns:")) {
					XmlEncoder encoder = new XmlEncoder();
					encoder.parse(name.substring(1) + "=" + value);
					if (encoder.name != null)
						input.setProperty(encoder.name, encoder.value);
				}
				// Clear any other @ parameter from the input.
				else  {
					// Setting the vector to null leaves the parameter with no values in the input
					// item.
					input.setVectorValue(name, null);
				}
			}
		}
		
	}

	
	/**
	 * Taken from the engine context in the constructor; dispatch forwards every query to it.
	 */
	DataStore dataStore = null;

}
