/*
 * What a Java operation is given to run with: calls to other operations (synchronous, with
 * results, asynchronous or prepared), its input values, the rows it emits and connection values.
 * WebRequestHolder implements it over a RequestContext.
 */
package VelneDor;

public interface Request {
	void executeOperation(String operation) throws ConnectorException;

	void executeOperationByItem(InputSource item) throws ConnectorException;

	void executeAsync(String operation) throws ConnectorException;

	void executeByItemWithInput(InputSource item, FeedItem input) throws ConnectorException;

	void executeOperationWithInput(String operation, FeedItem input) throws ConnectorException;

	void executeAsyncWithInput(String operation, FeedItem input) throws ConnectorException;

	void executeOperationWithCallback(String operation, FeedItem input, ResultCallback resultCallback) throws ConnectorException;

	void executeByItemWithCallback(InputSource item, FeedItem input, ResultCallback resultCallback) throws ConnectorException;

	void executeAsyncWithCallback(String operation, FeedItem input, ResultCallback resultCallback) throws ConnectorException;

	void executeOperationWithCallbackOutput(String operation, FeedItem input, ResultCallback resultCallback, FeedItem outputItem) throws ConnectorException;

	void executeByItemWithCallbackOutput(InputSource item, FeedItem input, ResultCallback resultCallback, FeedItem outputItem) throws ConnectorException;

	void executeAsyncWithCallbackOutput(String operation, FeedItem input, ResultCallback resultCallback, FeedItem outputItem) throws ConnectorException;

	void executeOperationWithCallbackOutputs(String operation, FeedItem input, ResultCallback resultCallback, FeedItem outputItem, FeedItem errorOutputItem) throws ConnectorException;

	void executeAsyncWithCallbackOutputs(String operation, FeedItem input, ResultCallback resultCallback, FeedItem outputItem, FeedItem errorOutputItem) throws ConnectorException;

	void setErrorParam(String name) throws ConnectorException;

	FeedItem createEmptyItem();

	FeedItem[] executeOperationResults(String operation, FeedItem inputItem) throws ConnectorException;

	FeedItem[] executeOperationResultsWithOutput(String operation, FeedItem inputItem, FeedItem outputItem) throws ConnectorException;

	String getOutputString(String name) throws ConnectorException;

	String getStringParam(String prefix, int index) throws ConnectorException;

	int getOutputInt(String name) throws ConnectorException;

	FeedItem getOutputItem();

	FeedItem getErrorItem();

	FeedItem getRequestItem();

	String normalizeText(String text) throws ConnectorException;

	void runCallback() throws ConnectorException;

	void setTitleAndDescription(String title, String description) throws ConnectorException;

	void setOutputParam(String name, String param) throws ConnectorException;

	void setParamWithIndex(String name, String param, int index) throws ConnectorException;

	Object getConnectionValue(String name);

	Object getConnectionObject(String name) throws ConnectorException;

	void setConnectionValue(String name, Object param) throws ConnectorException;

	FeedItem[] executeByItemResults(InputSource item, FeedItem inputItem) throws ConnectorException;

	FeedItem[] executeByItemResultsWithOutput(InputSource item, FeedItem inputItem, FeedItem outputItem) throws ConnectorException;

	CallHandle prepareByItem(InputSource item, FeedItem inputItem) throws ConnectorException;

	CallHandle prepare(String operationId, FeedItem inputItem) throws ConnectorException;

	/** The number of values the input holds for name (a repeated input such as ds:name#). */
	int countParams(String name) throws ConnectorException;

	ConnectionProperties newProperties();

	/**
	 * Runs the named operation with input as its input values, its rows going to callback; root's
	 * values, when given, go onto the operation's meta item.
	 */
	void invoke(String operation, ConnectionProperties input, ResultCallback callback) throws ConnectorException;

	void invoke(String operation, ConnectionProperties input, ResultCallback callback, ConnectionProperties root) throws ConnectorException;
}
