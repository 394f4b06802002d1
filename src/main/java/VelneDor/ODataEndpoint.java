/*
 * Serves OData-style data service requests. handleRequest reads the request path, query options
 * and post data, settles on JSON or Atom output, and then takes one of three routes: a service
 * document that lists tables, procedures and events; a metadata or swagger description built from
 * column and parameter info; or an operation on one resource. Resources map to scripts by
 * extension: .rsd for tables, .rsb for procedures and .rse for events. The mapping comes either
 * from the paired ds:operation/ds:name inputs or from the normalized name plus .rsd. Shared
 * parameters travel on the context's root node (fnParams) and its _input and _postdata items.
 * Every call records a log entry.
 */
package VelneDor;

import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

public class ODataEndpoint implements InputSource {

/**
 * Describes the accepted inputs. ds:operation# and ds:name# are repeated inputs that
 * collectOperations and resolveTablePath read by index, so they pair up position by position.
 */
@Override
public String getInfoXml() { 
return "<rsb:info desc='Sets the data model for the entities as EDM enabling ADO.NET data services operations (ODATA).'>" +
"<ns prefix='rsb' name='http://www.corvana.example/ns?RsbOps/v2/'/>" +
"<input name=odata:path desc='The request path info which is available from the Corvana engine automatically when used within a web-server. e.g. db.rsd/Customers(&apos;John&apos;). It is used to interpret the operation requested.' default=''/>" +
"<input name=odata:query desc='The request query info which is available from the Corvana engine when used within a web-server.' default=''/>" +
"<input name=odata:postdata desc='The request postdata info which is available from the Corvana engine when used within a web-server.' default=''/>" +
"<input name=odata:select desc='The OData select parameter.' />" +
"<input name=odata:filter desc='The OData filter parameter.'/>" +
"<input name=odata:top desc='The OData top parameter.' />" +
"<input name=odata:skip desc='The OData skip parameter.' />" +
"<input name=ds:operation# desc='The name of a script or operation that should be modelled as a table.  If no operations are specified, all the scripts in the current folder will be exposed as tables.' default='' />" +
"<input name=ds:name# desc='The name given to the table modelled by the operation specfified in operation. The names are required if operation is specified.' default='' />" +
"<input name=ds:serverpagingsize desc='The number of results to return per page of data retrieved from OData server.' default='0'/>" +
"<input name=ds:defaultformat desc='The default OData format.' default='JSON' values='JSON,Atom'/>" +
"<input name=ds:defaultversion desc='The default OData version.' default='4.0' values='2.0,3.0,4.0'/>" +
"<input name=ds:username desc=''/>" +
"</rsb:info>";
}

/**
 * Order matters here. The output format is settled first, with ds:defaultformat, then the Accept
 * header, then odata:format, each overriding the one before. Next the path is cleaned and $ query
 * options are copied into fnParams. Only then is a route chosen, so later template and key
 * decisions see the final values.
 */
@Override
public void handleRequest(Request request) throws ConnectorException {
  RequestContext context = ((WebRequestHolder)request).getConnection();

  // The log entry starts as FAILED, so any exception leaves that status. Each completed route sets
  // SUCCESS before returning, and the finally block then adds the timing and user and hands the
  // entry to the request.
  Item entry = context.newItem();
  entry.setNamedValue("status", "FAILED");

  long start = System.currentTimeMillis();

  try {

  Item fnParams = populateRequestContext(context, request);
  // nullToEmpty turns a missing method into "", which matches none of the verb comparisons below.
  String verb = StringUtils.nullToEmpty(fnParams.firstValue("data:httpmethod", true));
  entry.setNamedValue("method", StringUtils.normalizeMethod(verb));

  // Outside a web server there is no current HTTP context and httpRequest stays null. The table,
  // url, remote IP and byte-count log fields are then skipped, as are the Accept and raw-path
  // fallbacks.
  HttpRequest httpRequest = ContextHolder.getCurrent() == null ? null : ContextHolder.getCurrent().getRequest();
  if (httpRequest != null) {
    entry.setNamedValue("table", httpRequest.getName());
    entry.setNamedValue("url", httpRequest.getUrl());
    entry.setNamedValue("remoteip", httpRequest.getRemoteIp());
    entry.setNamedValue("bytes", "" + httpRequest.getByteCount());
  }

  // Any ds:defaultformat other than json (compared case-insensitively), including Atom or no
  // value, starts out as Atom output.
  boolean json = StringUtils.equalsIgnoreCase(request.getOutputString("ds:defaultformat"), "json");

  if (httpRequest != null) {
    String acceptHeader = StringUtils.nullToEmpty(httpRequest.getHeader("accept"));
    // Atom is tested before JSON, so an Accept header naming both, such as "application/atom+xml,
    // application/json", picks Atom.
    if (!StringUtils.isEmpty(acceptHeader)) {
      if (acceptHeader.contains("application/atom+xml"))
        json = false;
      else if (acceptHeader.contains("application/json"))
        json = true;
    }
  }

  // The container takes the name of the script on top of the response script stack when that name
  // is non-empty, and otherwise keeps the fixed default. The schema name is always this name plus
  // Schema.
  String name = "CorvanaDB";
  if (context.getResponseInfo().scripts.size() > 0) {
    Script inputScript = (Script)context.getResponseInfo().scripts.peek();
    if (!StringUtils.isEmpty(inputScript.getInfo().name))
      name = inputScript.getInfo().name;
  }

  // An explicit odata:path input replaces whatever the root node held. If the path is still blank,
  // the raw HTTP path is used instead.
  if (!FeedUtil.isBlank(request.getOutputString("odata:path")))
    fnParams.setNamedValue("odata:path", request.getOutputString("odata:path"));
  String path = fnParams.firstValue("odata:path", true);
  if (FeedUtil.isBlank(path) && httpRequest != null)
    path = httpRequest.getPath();
  fnParams.setNamedValue("odata:container", name);
  fnParams.setNamedValue("odata:schema", name + "Schema");

  // strip the first "/@..." segment from the path
  if (!FeedUtil.isBlank(path)) {
    // Only the first segment that starts with @ and has more than one character is chosen, so
    // Customers/@x/Orders becomes Customers/Orders. String.replace removes every occurrence of
    // that "/@x" text.
    String atParam = null;
    String[] parts = path.split("/");
    for (String part : parts) {
      if (part.startsWith("@") && part.length() > 1) {
        atParam = "/" + part;
        break;
      }
    }
    if (atParam != null)
      path = path.replace(atParam, "");
  }

  // Only pairs whose key starts with $ and that have a value are copied, minus the $ and
  // URL-decoded. For example, $filter=Name%20eq%20'A' sets odata:filter to Name eq 'A', and a bare
  // $count with no = is ignored.
  if (!FeedUtil.isBlank(request.getOutputString("odata:query"))) {
    String query = request.getOutputString("odata:query");
    fnParams.setNamedValue("odata:query", query);
    String[] queryParts = StringUtils.split(query, true, "&", true);
    for (int i = 0; i < queryParts.length; i++) {
      String[] kvPair = StringUtils.split(queryParts[i], false, "=", true);
      if (kvPair != null && kvPair.length > 1 && !StringUtils.isEmpty(kvPair[0]) && kvPair[0].startsWith("$"))
        fnParams.setNamedValue("odata:" + kvPair[0].substring(1), FeedUtil.urlDecode(kvPair[1]));
    }
  }

  // A non-blank odata:format, on the root node or copied from a $format query option above,
  // overrides both the default and the Accept header. Any value besides json or atom fails the
  // whole request.
  String format = fnParams.firstValue("odata:format", true);
  if (!FeedUtil.isBlank(format)) {
    format = format.toLowerCase();
    if (StringUtils.equalsIgnoreCase(format, "atom"))
      json = false;
    else if (StringUtils.equalsIgnoreCase(format, "json"))
      json = true;
    else
      throw new ConnectorException("dataservices", "Invalid $format query option - the only acceptable values are \"json\" and \"atom\".");
  }

  // Post data is parsed into the context's _postdata item, which invokeOperation later attaches as
  // a child of the script input.
  if (!FeedUtil.isBlank(request.getOutputString("odata:postdata"))) {
    Item postDataNode = context.getOrCreateItem("_postdata");
    FeedUtil.parsePostData(context, postDataNode, request.getOutputString("odata:postdata"), false);
  }

  // An empty path or "/" means the service document. It emits one record per configured table,
  // procedure and event, each group in name order because the maps are TreeMaps. The finally block
  // still logs this early return.
  if (StringUtils.isEmpty(path) || path.equals("/")) {
    if (context.getResponseInfo().templateName == null)
      context.getResponseInfo().templateName = json ? "dsdefault_json" : "dsdefault";

    addOperationEntries(request, getTableOperations(request), getProcedureOperations(request), getEventOperations(request));

    entry.setNamedValue("status", "SUCCESS");
    return;
  }

  // resourceName is the first path segment without its key part, so Customers('John')/Name gives
  // Customers. baseName is only checked for $metadata or $swagger.
  String resourceName = extractResourceName(path);
  String baseName = FeedUtil.baseName(path);

  String templateType = null;
  if (baseName.indexOf("$metadata") > -1)
    templateType = "dsmetadata";
  else if (baseName.indexOf("$swagger") > -1)
    templateType = "swagger";

  if (templateType != null) {
    if (context.getResponseInfo().templateName == null)
      context.getResponseInfo().templateName = templateType;

    TreeMap<String, String> tables = new TreeMap<String, String>();
    // A service-wide $metadata request (first segment $metadata) and every swagger request
    // describe all table operations. Metadata under one resource, such as Customers/$metadata,
    // describes only that table.
    if (resourceName.equals("$metadata") || templateType.equals("swagger"))
      tables = getTableOperations(request);
    else
      tables.put(resourceName, resolveTablePath(request, resourceName));
    addContainerEntries(request, name, tables, getProcedureOperations(request));

    entry.setNamedValue("status", "SUCCESS");
    return;
  }

  // From here the path names a single resource. resolveTablePath throws if ds:operation pairs are
  // configured and none of them matches.
  String tablePath = resolveTablePath(request, resourceName);
  entry.setNamedValue("table", resourceName);

  EntityInfo table = fetchEntityInfo(request, tablePath);
  // A target with the .rsb extension is an action and is navigated by its resource name. Anything
  // else is navigated by the table name that rsbGetInfo reported.
  boolean procedure = StringUtils.equalsIgnoreCase(".rsb", StringUtils.extensionOf(tablePath));
  String navigation = procedure ? resourceName : table.tableName;
  fnParams.setNamedValue("odata:title", resourceName);
  fnParams.setNamedValue("odata:connection", table.connectionName);
  fnParams.setNamedValue("odata:table", navigation);
  fnParams.setNamedValue("odata:tablepath", tablePath);
  fnParams.setNamedValue("odata:navigation", path);

  Item pathInfo = new Item("pathinfo_item");
  // parsePath fills pathInfo with the key names from the path and reports whether one item was
  // addressed. A key named _defaultVALUE is handled as an unnamed key.
  boolean itemSpecified = FeedUtil.parsePath(path, pathInfo);
  if (itemSpecified) {
    fnParams.setNamedValue("odata:itemquery", "true");

    if (table.columns.size() > 0) {
      Vector keys = pathInfo.selectValues("*");
      // For _defaultVALUE, the first column flagged isKey becomes odata:key#, and the scan ends
      // whether or not such a column exists. Each named key that matches a column sets odata:key#
      // to that column's name, and unknown names are skipped.
      loop: for (int k = 0; k < keys.size(); k++) {
        String keyName = (String)keys.get(k);
        if (keyName.equals("_defaultVALUE")) {
          // use the first key column of the table
          Enumeration ce = StringUtils.keysOf(table.columns);
          while (ce.hasMoreElements()) {
            FieldInfo col = (FieldInfo)table.columns.get(ce.nextElement());
            if (col != null && StringUtils.matches(col.isKey, "true")) {
              fnParams.setAttribute("odata:key#", col.name);
              break loop;
            }
          }
          break loop;
        } else {
          if (table.columns.containsKey(StringUtils.nullToEmpty(keyName)))
            fnParams.setAttribute("odata:key#", ((FieldInfo)table.columns.get(StringUtils.nullToEmpty(keyName))).name);
        }
      }
    }
  } else {
    fnParams.setNamedValue("odata:itemquery", "false");
  }

  // A template that a script already chose is kept. Otherwise JSON versus Atom and action versus
  // entity select one of four templates.
  if (context.getResponseInfo().templateName == null) {
    if (json) {
      context.getResponseInfo().templateName = procedure ? "odata_action_json" : "odata_json";
    } else context.getResponseInfo().templateName = procedure ? "odata_action" : "odata";
  }

  // A negative odata:top or odata:skip, such as -3, is reset to 0 before the script sees it.
  if (StringUtils.compareNumeric(fnParams.getValue("odata:top"), 0) < 0)
    fnParams.setAttribute("odata:top", "0");
  if (StringUtils.compareNumeric(fnParams.getValue("odata:skip"), 0) < 0)
    fnParams.setAttribute("odata:skip", "0");

  if (procedure) {
    // Actions need POST unless an odata:wsdl value is present; invokeOperation passes that value
    // on to the script as @wsdl.
    if (verb != null && !verb.equalsIgnoreCase("post") && StringUtils.isEmpty(fnParams.firstValue("odata:wsdl", true)))
      throw new ConnectorException("Wrong HTTP method", "To invoke an action, you must make a POST request.");

    invokeOperation(context, fnParams, tablePath, null);
  } else {
    // Delete, put, merge and patch change one entity, so without an item key they are refused,
    // except on a singleton.
    if (!itemSpecified && !StringUtils.equalsIgnoreCase(table.type, "singleton") && (StringUtils.equalsIgnoreCase(verb, "delete") || StringUtils.equalsIgnoreCase(verb, "put") || StringUtils.equalsIgnoreCase(verb, "merge") || StringUtils.equalsIgnoreCase(verb, "patch")))
      throw new ConnectorException("dataservices", "Update and Delete only available for a single entity.");

    // A non-empty odata:sharepoint value sends the request to sendToSharePoint before any verb is
    // checked.
    if (!StringUtils.isEmpty(fnParams.firstValue("odata:sharepoint", true))) {
      sendToSharePoint(context, fnParams, tablePath);
    } else if (StringUtils.equalsIgnoreCase(verb, "get")) {
      // GET goes through writeEntityResponse, which also handles /$count and single-property
      // paths. The other write verbs go straight to the target script.
      fnParams.setNamedValue("odata:serverpagingsize", request.getOutputString("ds:serverpagingsize"));
      writeEntityResponse(context, fnParams, tablePath, path, table, json);
    } else if (StringUtils.equalsIgnoreCase(verb, "post") || StringUtils.equalsIgnoreCase(verb, "delete") || StringUtils.equalsIgnoreCase(verb, "put") || StringUtils.equalsIgnoreCase(verb, "merge") || StringUtils.equalsIgnoreCase(verb, "patch")) {
      invokeOperation(context, fnParams, tablePath, null);
    } else throw new ConnectorException("dataservices", "This http method is not supported or allowed.");
  }

  entry.setNamedValue("status", "SUCCESS");
  } catch (Exception e) {
    entry.setNamedValue("error", ExceptionUtils.describe(e));
    throw (e instanceof ConnectorException ? (ConnectorException)e : new ConnectorException("DataService", ExceptionUtils.describe(e)));
  } finally {
    // This runs after successes, early returns and failures alike. A failure while recording the
    // log is rethrown under LogAccessRequest and takes the place of any exception already on its
    // way out.
    try {
      entry.setNamedValue("time", "" + (System.currentTimeMillis() - start));
      entry.setNamedValue("timestamp", TimeUtils.now());
      entry.setNamedValue("user", request.getOutputString("ds:username"));
      request.setConnectionValue("appSetAPIRequestLogs", new RequestLogEvent(entry));
    } catch (ConnectorException e) {
      throw new ConnectorException("LogAccessRequest", ExceptionUtils.describe(e));
    }
  }
}

/**
 * Forces the sharepoint template and runs the target script with a copy of the ds:* inputs from
 * _input, if that item exists. No post data and no result callback are passed.
 */
private static void sendToSharePoint(RequestContext context, Item fnParams, String tablePath) throws ConnectorException {
  context.getResponseInfo().templateName = "sharepoint";

  Item map = context.getItemOrNull("_input");
  Item input = new Item(false);
  if (map != null) {
    input.mergeFrom(map, true);
    input.setSelection("ds:*");
  }

  // force a request for the input info
  input.setNamedValue("@info", "true");

  context.execute(tablePath, input, null, null, fnParams);
}

/**
 * The three lookups differ only in the script extension they keep.
 */
private static TreeMap<String, String> getTableOperations(Request request) throws ConnectorException {
  return collectOperations(request, "rsd");
}

private static TreeMap<String, String> getProcedureOperations(Request request) throws ConnectorException {
  return collectOperations(request, "rsb");
}

private static TreeMap<String, String> getEventOperations(Request request) throws ConnectorException {
  return collectOperations(request, "rse");
}

/**
 * Builds a name-to-operation map of the configured operations whose extension matches type, sorted
 * by name. When no ds:operation is given, the map is empty.
 */
private static TreeMap<String, String> collectOperations(Request request, String type) throws ConnectorException {
  TreeMap<String, String> result = new TreeMap<String, String>();
  int operationCount = request.countParams("ds:operation");
  int nameCount = request.countParams("ds:name");

  // Operations and names pair by index, so their counts must match whenever any operation is
  // given. For example, two operations with one name throws.
  if (operationCount != 0 && operationCount != nameCount)
    throw new ConnectorException("rsb:dataservice", "If you choose to select operations to be modelled as tables or functions, you must also provide names for them.");
  if (operationCount > 0) {
    for (int i = 0; i < operationCount; i++) {
      String operation = request.getStringParam("ds:operation", i + 1);
      // The extension is compared case-insensitively, so Orders.RSD counts as an rsd table. If two
      // entries share a name, the later operation wins.
      if (StringUtils.extensionOf(operation).equalsIgnoreCase("." + type))
        result.put(request.getStringParam("ds:name", i + 1), operation);
    }
  }
  return result;
}

/**
 * Takes the first segment that StringUtils.split returns and cuts it at the first '(' when both
 * '(' and ')' are present, then URL-decodes the result. For example, Order%20Lines(5)/Qty gives
 * Order Lines.
 */
private static String extractResourceName(String path) throws ConnectorException {
  String[] segments = StringUtils.split(path, true, "/", true);
  path = ((segments != null && segments.length > 0) ? segments[0] : path);
  int openParen = path.indexOf('(');
  int closeParen = path.indexOf(')');
  if (openParen >= 0 && closeParen >= 0)
    path = path.substring(0, openParen);
  return FeedUtil.urlDecode(path);
}

/**
 * Writes one flushed output record per entry, in this order: tables, then procedures, then events.
 * Procedures are marked FunctionImport, and events are marked Event with .rse added to their name.
 * Any ConnectorException is rethrown under rsb:dataservices with its message.
 */
private static void addOperationEntries(Request request, TreeMap<String, String> tables, TreeMap<String, String> procedures, TreeMap<String, String> events) throws ConnectorException {
  for (String name : tables.keySet()) {
    String path = tables.get(name);
    try {
      request.setOutputParam("odata:name", name);
      request.setOutputParam("odata:url", name);
      // Called for its effect on the current record: it sets odata:type and odata:kind to
      // singleton or table. The returned info is not used here.
      fetchEntityInfo(request, path);
      request.runCallback();
    } catch (ConnectorException e) {
      throw new ConnectorException("rsb:dataservices", e.getMessage());
    }
  }
  for (String name : procedures.keySet()) {
    try {
      request.setOutputParam("odata:name", name);
      request.setOutputParam("odata:kind", "FunctionImport");
      request.setOutputParam("odata:url", name);
      request.runCallback();
    } catch (ConnectorException e) {
      throw new ConnectorException("rsb:dataservices", e.getMessage());
    }
  }
  for (String name : events.keySet()) {
    try {
      request.setOutputParam("odata:name", name + ".rse");
      request.setOutputParam("odata:kind", "Event");
      request.setOutputParam("odata:url", name);
      request.runCallback();
    } catch (ConnectorException e) {
      throw new ConnectorException("rsb:dataservices", e.getMessage());
    }
  }
}

/**
 * Writes one record per table with its methods and, for each column, a value in each odata:c*#
 * attribute, using the alias over the name when there is one. All values for one column are put
 * together so their positions line up. It then writes one record per procedure with its
 * description, its parameter values and odata:type action.
 */
private static void addContainerEntries(Request request, String name, TreeMap<String, String> tables, TreeMap<String, String> procedures) throws ConnectorException {
  for (String t : tables.keySet()) {
    EntityInfo table = fetchEntityInfo(request, tables.get(t));
    request.setOutputParam("odata:container", name);
    request.setOutputParam("odata:table", t);
    request.setOutputParam("odata:methods", table.methods);
    Enumeration ce = StringUtils.keysOf(table.columns);
    while (ce.hasMoreElements()) {
      FieldInfo column = (FieldInfo)table.columns.get(ce.nextElement());
      request.setOutputParam("odata:cname#", StringUtils.isEmpty(column.alias) ? column.name : column.alias);
      request.setOutputParam("odata:cdescription#", column.description);
      request.setOutputParam("odata:cdatatype#", column.dataType);
      request.setOutputParam("odata:csize#", column.size);
      request.setOutputParam("odata:iskey#", column.isKey);
      request.setOutputParam("odata:isnullable#", column.isNullable);
    }
    request.runCallback();
  }
  for (String p : procedures.keySet()) {
    String procedure = procedures.get(p);
    ConnectionProperties props = request.newProperties();
    props.setProperty("name", procedure);
    EntityInfo proc = new EntityInfo();
    request.invoke("rsbGetInfo", props, proc);

    request.setOutputParam("odata:container", name);
    request.setOutputParam("odata:action", p);
    request.setOutputParam("odata:description", proc.description);
    for (int pi = 0; pi < proc.parameters.size(); pi++) {
      ParamInfo param = (ParamInfo)proc.parameters.elementAt(pi);
      request.setOutputParam("odata:pname#", param.name);
      request.setOutputParam("odata:pdescription#", param.description);
      request.setOutputParam("odata:prequired#", param.required);
      request.setOutputParam("odata:pmode#", param.mode);
      request.setOutputParam("odata:pdefault#", param.defaultValue);
    }
    request.setOutputParam("odata:type", "action");
    request.runCallback();
  }
}

/**
 * Loads the script's info through rsbGetInfo and marks the current output record as a singleton or
 * a table. A type containing singleton, in any case, also switches the response to a single-entry
 * format through FormatAsEntry.
 */
private static EntityInfo fetchEntityInfo(Request request, String path) throws ConnectorException {
  ConnectionProperties props = request.newProperties();
  props.setProperty("name", path);
  EntityInfo table = new EntityInfo();
  request.invoke("rsbGetInfo", props, table, request.newProperties());
  if (table.type != null && table.type.toLowerCase().contains("singleton")) {
    request.setOutputParam("odata:type", "singleton");
    request.setOutputParam("odata:kind", "Singleton");
    FeedUtil.setFlag("FormatAsEntry", ((WebRequestHolder)request).getConnection().responseInfo);
  } else {
    request.setOutputParam("odata:type", "table");
    request.setOutputParam("odata:kind", "EntitySet");
  }
  return table;
}

/**
 * Builds a fresh input that holds the ds:* selection of _input plus a copy of _postdata as a
 * child. It then runs either the object registered on the context under "op:" plus tablePath or
 * the script at tablePath. A given callback is wrapped in a ResultWrapper; writeEntityResponse
 * passes its PathSegmentInfo this way and reads its value afterwards.
 */
private static void invokeOperation(RequestContext context, Item fnParams, String tablePath, ResultCallback callback) throws ConnectorException {
  Item postData = context.getItemOrNull("_postdata");
  Item map = context.getItemOrNull("_input");
  Item input = new Item(false);
  if (map != null) {
    input.mergeFrom(map, true);
    input.setSelection("ds:*");
  }
  if (postData != null) {
    Item postDataWrapper = new Item(false);
    postDataWrapper.mergeFrom(postData, true);
    input.addChild(postDataWrapper);
  }

  if (!StringUtils.isEmpty(fnParams.firstValue("odata:wsdl", true)))
    input.setNamedValue("@wsdl", "true");

  if (context.getObject("op:" + tablePath) != null) {
    context.executeTarget((InputSource)context.getObject("op:" + tablePath), input, callback != null ? new ResultWrapper(callback) : null, null, fnParams);
  } else {
    context.execute(tablePath, input, callback != null ? new ResultWrapper(callback) : null, null, fnParams);
  }
}

/**
 * A second segment of $count asks for the count only, any other second segment selects that single
 * property, and a third segment of $value asks for the raw value. In those cases the template
 * becomes "null" and this method writes the body itself from lastSegment.value. Otherwise the
 * script's template renders the response.
 */
private static void writeEntityResponse(RequestContext context, Item fnParams, String tablePath, String path, EntityInfo table, boolean json) throws ConnectorException {
  PathSegmentInfo lastSegment = null;
  boolean valueRequested = false;

  // Trailing slashes are stripped first, so Customers('A')/Name/ still yields Name as segments[1].
  while (!StringUtils.isEmpty(path) && path.endsWith("/"))
    path = path.substring(0, path.length() - 1);
  String[] segments = StringUtils.split(path, true, '/');
  if (segments != null && segments.length > 1) {
    // For example, Customers/$count writes only the count, and Customers('A')/Name/$value writes
    // Name's bare value.
    if (StringUtils.equalsIgnoreCase(segments[1], "$count")) {
      context.getResponseInfo().templateName = "null";
      fnParams.setNamedValue("odata:countonly", "true");
      lastSegment = new PathSegmentInfo();
      lastSegment.name = "count";
      lastSegment.value = "0";
      valueRequested = true;
    } else {
      context.getResponseInfo().templateName = "null";
      fnParams.setNamedValue("odata:select", segments[1]);
      lastSegment = new PathSegmentInfo();
      lastSegment.name = segments[1];
      if (segments.length > 2 && StringUtils.equalsIgnoreCase(segments[2], "$value"))
        valueRequested = true;
    }
  }

  try {
    invokeOperation(context, fnParams, tablePath, lastSegment);
  } finally {
    // This runs even when the script throws. If a segment was requested and its value was never
    // filled (a count starts at 0), the status becomes 404.
    if (lastSegment != null && lastSegment.value == null)
      ContextHolder.getInstance().getContext().getResponse().setStatus(404);
  }

  try {
    if (lastSegment != null && context.output != null && !FeedUtil.isBlank(lastSegment.value)) {
      if (valueRequested) {
        context.output.write(StringUtils.toBytes(lastSegment.value));
        context.output.flush();
      } else {
        // Asking for a property when the root node has no odata:key means the property was taken
        // from a collection, so the request is rejected with 404.
        if (StringUtils.isEmpty(context.getRootSource().firstValue("odata:key", true))) {
          ContextHolder.getInstance().getContext().getResponse().setStatus(404);
          String tableName = context.getRootSource().firstValue("odata:table", true);
          String message = StringUtils.format("The request URI is not valid. Since the segment '{0}' refers to a collection, this must be the last segment in the request URI or it must be followed by an function or action that can be bound to it otherwise all intermediate segments must refer to a single resource.", new String[] { tableName });
          throw new ConnectorException("rsb:dataservices", message);
        }

        // The property's column type is mapped to an Edm type for the JSON 3.0 metadata and the
        // Atom m:type. Columns the table does not know count as string.
        String type = "string";
        String name = lastSegment.name;
        String value = lastSegment.value;
        if (table.columns.containsKey(StringUtils.nullToEmpty(name)))
          type = ((FieldInfo)table.columns.get(StringUtils.nullToEmpty(name))).dataType;
        type = toEdmType(type);

        // The body depends on odata:defaultversion. JSON 4.0 uses @odata.context, JSON 3.0 adds
        // the Edm type to odata.metadata, and any other version takes the last JSON branch. Atom
        // is written for 2.0 and 3.0 and refused with 415 for 4.0.
        String defaultVersion = context.getRootSource().firstValue("odata:defaultversion", true);
        String metadata = buildMetadataUrl(defaultVersion);

        StringBuilder sb = new StringBuilder();
        if (json) {
          if (defaultVersion.equals("4.0"))
            sb.append("{\"@odata.context\":\"").append(escapeJson(metadata)).append("\",").append("\"value\":\"").append(escapeJson(value)).append("\"}");
          else if (defaultVersion.equals("3.0"))
            sb.append("{\"odata.metadata\":\"").append(escapeJson(metadata)).append(type).append("\",").append("\"value\":\"").append(escapeJson(value)).append("\"}");
          else
            sb.append("{\"").append(escapeJson(name)).append("\":\"").append(escapeJson(value)).append("\"}");
        } else {
          if (defaultVersion.equals("3.0") || defaultVersion.equals("2.0")) {
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<d:").append(escapeXml(name)).append(" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"");
            sb.append(" m:type=\"").append(type).append("\">").append(escapeXml(value)).append("</d:").append(escapeXml(name)).append(">");
          } else if (defaultVersion.equals("4.0")) {
            ContextHolder.getInstance().getContext().getResponse().setStatus(415);
            throw new ConnectorException("UnsupportedMediaType", "A supported MIME type could not be found that matches the acceptable MIME types for the request.");
          }
        }
        context.output.write(StringUtils.toBytes(sb.toString()));
        context.output.flush();
      }
    }
  } catch (Exception e) {
    throw new ConnectorException("rsb:dataservices", ExceptionUtils.describe(e));
  }
}

static String escapeJson(String s) {
  if (s == null)
    return null;
  StringBuilder sb = new StringBuilder(s.length());
  for (int i = 0; i < s.length(); i++) {
    char c = s.charAt(i);
    if (c == '"' || c == '\\')
      sb.append('\\').append(c);
    else if (c < 0x20 || c == '<' || c == '>' || c == '&')
      sb.append(String.format("\\u%04x", (int)c));
    else
      sb.append(c);
  }
  return sb.toString();
}

/**
 * Replaces the five XML special characters with their entities. Null stays null.
 */
static String escapeXml(String s) {
  if (s == null)
    return null;
  StringBuilder sb = new StringBuilder(s.length());
  for (int i = 0; i < s.length(); i++) {
    char c = s.charAt(i);
    switch (c) {
      case '&': sb.append("&amp;"); break;
      case '<': sb.append("&lt;"); break;
      case '>': sb.append("&gt;"); break;
      case '"': sb.append("&quot;"); break;
      case '\'': sb.append("&apos;"); break;
      default: sb.append(c);
    }
  }
  return sb.toString();
}

/**
 * Cuts the current request URL just after .rsc, keeps a trailing slash, and appends $metadata#.
 * For version 4.0 the request path is added without its leading slash. For example,
 * .../api.rsc/Customers with path /Customers gives .../api.rsc/$metadata#Customers. Outside a web
 * server there is no request URL or path, which leaves $metadata#.
 */
static private String buildMetadataUrl(String defaultVersion) {
  HttpRequest httpRequest = ContextHolder.getCurrent() == null ? null : ContextHolder.getCurrent().getRequest();

  String url = httpRequest == null ? "" : StringUtils.nullToEmpty(httpRequest.getUrl());

  int rscIndex = url.indexOf(".rsc");
  if (rscIndex > -1)
    url = url.substring(0, rscIndex + 4) + "/";

  String metadataUrl = url + "$metadata#";

  if (defaultVersion != null && defaultVersion.equals("4.0") && httpRequest != null) {
    String path = httpRequest.getPath();
    if (path != null) {
      if (path.startsWith("/"))
        metadataUrl += path.substring(1);
      else
        metadataUrl += path;
    }
  }
  return metadataUrl;
}

/**
 * An empty path gives "". When ds:operation pairs are configured, brackets are removed and the
 * result is matched case-insensitively against the names, so [Orders] finds Orders; a match
 * returns its operation and no match throws. Otherwise the original path is normalized and given
 * .rsd, so an unlisted resource is always treated as a table.
 */
private static String resolveTablePath(Request request, String path) throws ConnectorException {
  if (StringUtils.isEmpty(path))
    return "";

  String trimmed = path.replace("[", "").replace("]", "");
  int operationCount = request.countParams("ds:operation");
  if (operationCount > 0) {
    String operation = null;
    for (int i = 0; i < operationCount; i++) {
      String name = request.getStringParam("ds:name", i + 1);
      if (StringUtils.isEmpty(name))
        continue;
      if (trimmed.equalsIgnoreCase(name)) {
        operation = request.getStringParam("ds:operation", i + 1);
        break;
      }
    }
    if (operation == null)
      throw new ConnectorException("DataServices", "Resource not found for the segment '" + path + "'");
    return operation;
  }

  path = FeedUtil.normalizeName(path);
  return path + ".rsd";
}

/**
 * Matching is case-insensitive. datetime and date map to Edm.DateTime, int and integer to
 * Edm.Int32, and null or any unlisted type to Edm.String.
 */
private static String toEdmType(String dataTypeString) {
  if ((dataTypeString == null) || (dataTypeString.toLowerCase().equals("string")))
    return "Edm.String";
  if ((dataTypeString.toLowerCase().equals("datetime")) || (dataTypeString.toLowerCase().equals("date")))
    return "Edm.DateTime";
  if ((dataTypeString.toLowerCase().equals("int")) || (dataTypeString.toLowerCase().equals("integer")))
    return "Edm.Int32";
  if ((dataTypeString.toLowerCase().equals("bool")) || (dataTypeString.toLowerCase().equals("boolean")))
    return "Edm.Boolean";
  if (dataTypeString.toLowerCase().equals("double"))
    return "Edm.Double";
  if (dataTypeString.toLowerCase().equals("decimal"))
    return "Edm.Decimal";
  return "Edm.String";
}

/**
 * Copies the non-empty ds:defaultversion, ds:appname and ds:serverbaseurl inputs onto the root
 * node under odata: names, with the base URL stored as odata:link. It returns that same root node,
 * which handleRequest uses as fnParams, so every later write to fnParams lands on the context's
 * root source.
 */
private static Item populateRequestContext(RequestContext context, Request request) throws ConnectorException {
  Item rootNode = context.getRootSource();
  if (!StringUtils.isEmpty(request.getOutputString("ds:defaultversion")))
    rootNode.setNamedValue("odata:defaultversion", request.getOutputString("ds:defaultversion"));

  if (!StringUtils.isEmpty(request.getOutputString("ds:appname")))
    rootNode.setNamedValue("odata:appname", request.getOutputString("ds:appname"));

  if (!StringUtils.isEmpty(request.getOutputString("ds:serverbaseurl")))
    rootNode.setNamedValue("odata:link", request.getOutputString("ds:serverbaseurl"));

  return rootNode;
}
}
