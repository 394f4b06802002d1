/*
 * Holds the metadata of one operation (title, description, methods, namespaces, and lists of
 * inputs, outputs and data attributes) and uses it both to describe the operation and to bind
 * request values. The lists are filled either by the XmlHandler callbacks while an XmlParser reads
 * info markup, or from an item in the flattened form that exportTo writes. prepareRequest and
 * prepareInfoRequest run bindInputs to check request values against the declared lists and gather
 * them into a new item; along the way they fill the root item's title, description and link.
 * writeResponse renders the same metadata in the format the request names, or as one callback row
 * per summary, attribute, input, namespace and output.
 */
package VelneDor;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class stores and manages metadata about operations.
 *
 *  <p/>
 *
 *  The metadata consists of the title, description and methods of an operation together with its
 *  input, output and data attributes. It can be loaded from info markup or from an item, bound
 *  against the inputs of a request and rendered in several formats.
 */
public class OperationInfo implements XmlHandler {

    /**
     * Values for infoType, set through setType. writeResponse compares infoType with them: ALL
     * emits the summary row, inputs, namespaces and outputs; INPUT only inputs; OUTPUT only
     * outputs; NAMESPACE only namespace rows. Data attribute rows are written whatever the value.
     */
    public static int ALL = 0;
    public static int INPUT = 1;
    public static int OUTPUT = 2;
    public static int NAMESPACE = 3;
    public static int ATTR = 1;
    /**
     * Passed with each attribute name to WildcardMatcher.matches in writeResponse. The default "*" lets
     * every data attribute, input and output through; setNamePattern narrows which rows are
     * written.
     */
    String namePattern = "*";
    /**
     * inputs, outputs and attrs hold ProjectionItem entries in declaration order. Both
     * constructors create them empty, so no method meets null. The load methods replace them with
     * fresh vectors before parsing.
     */
    Vector inputs = null; // All inputs

    Vector outputs = null;  // All outputs

    public Vector attrs = null;  // All attrs

    /**
     * prefixes and namespaces are parallel: entry i of one belongs to entry i of the other. Only
     * the ns handler in onStartElement adds to them, always to both at once. writeResponse,
     * prepareInfoRequest, exportTo and the XML writers all read them by a shared index.
     */
    Vector prefixes = null;  // Prefixes for schemas used by input attribute types

    Vector namespaces = null; // Namespaces for the prefixes

    public String title = "";     // A succinct name for the operation

    String link = "";          // A link to the API documentation.

    String name = "";          // The Operation base name

    String keywords = "";       // A string containing searchable keywords
    String defaultPrefix = "";  // The default namespace for output columns
    public String description = "";   // A desciption of what this operation does
    String style = "";         // metadata for the visual style of this operation

    /**
     * Stays null until an info element sets it. writeResponse passes it on as is.
     * prepareInfoRequest copies it to rss:treatas only when it is non-null and the root has no
     * such attribute yet.
     */
    String treatAs = null;

    String url = null;         // For linking with a physical URL

    String methods = "";       // The allowable methods to call this on

    String properties = "";    // Extra properties

    /**
     * Defaults to ALL (0), so a new instance writes every row kind until setType changes it.
     */
    int infoType = ALL;  // One of ALL, INPUT, OUTPUT or NAMESPACE
    /**
     * Read from the info element's strict attribute; within this class only toRsbXml reads it
     * back, when it writes strict="true".
     */
    boolean strict = false;
    /**
     * Three states: -1 means not set, 1 means true, 0 means false. shouldValidate maps -1 to
     * validateDefault. So an info element with no validate attribute follows whatever
     * setValidateDefault chose, while an explicit value overrides it.
     */
    int validate = -1;
    boolean validateDefault = false;
    /**
     * Keys are stored in lower case by parseCompileOptions. The field stays null when no
     * compileoptions attribute was read, and getCompileOption then returns null for every key.
     */
    private HashMap<String,String> compileOptions;

    /**
     * Set from the info element's connection attribute; writeResponse copies it to info:connection
     * on the root and on the summary row, and toRsbXml writes it back when non-empty.
     */
    public String connection = "";

    /**
     * Filled only from other:-prefixed attributes of the info element, keyed by the lowercased
     * local name.
     */
    public Hashtable otherProperties = new Hashtable();  // Hashtable<propname, propvalue>

    /**
     * When true, writeResponse replaces the description in its default row output with the
     * NOTES_TEXT sentences, joined with a trailing space after each.
     */
    public boolean showNotes = false;

    /**
     * onStartElement reads parser.currentTag, so this field must be assigned before parsing
     * starts, as both load methods do. If the callbacks ran with it still null, they would fail on
     * the first element.
     */
    private XmlParser parser = null;   // The parser used while loading info markup.

    /**
     * Creates empty lists and keeps the field defaults; the metadata is then filled by
     * loadFromText or loadFromFile.
     */
    public OperationInfo(String name) {
        inputs = new Vector();
        outputs = new Vector();
        attrs = new Vector();
        prefixes = new Vector();
        namespaces = new Vector();

        this.name = name;
    }

    public OperationInfo(Item item) throws ConnectorException {
        inputs = new Vector();
        outputs = new Vector();
        attrs = new Vector();
        prefixes = new Vector();
        namespaces = new Vector();

        // Get the base info for this operation using the *@ metadata values
        name = item.firstValue("info:operation", false);
        title = item.firstValue("info:operation@title", false);
        description = item.firstValue("info:operation@description", false);
        methods = item.firstValue("info:operation@methods", false);

        // Only the operation value is required; without it the constructor throws before any
        // section is read. A missing title, description or methods becomes an empty string, so
        // later calls such as title.length() in prepareRequest do not meet null.
        if ((name == null)) { throw new ConnectorException("info", "Info was not found in the item specified."); }

        if ((title == null)) title = "";
        if ((description == null)) description = "";
        if ((methods == null)) methods = "";

        // The namespaces, as exportTo writes them: parallel prefix and URI lists
        Vector vecPrefix = item.lookupValues("info:prefix", false);
        Vector vecNamespace = item.lookupValues("info:prefix@ns", false);
        for (int i = 0; vecPrefix != null && vecNamespace != null && i < vecPrefix.size() && i < vecNamespace.size(); i++) {
            prefixes.addElement(vecPrefix.elementAt(i));
            namespaces.addElement(vecNamespace.elementAt(i));
        }

        // Fill the attribute lists
        loadSection(item, "input");
        // Each call appends to its own list; the section name picks both the item key prefix and
        // the target list.
        loadSection(item, "output");
        loadSection(item, "attr");
    }




    public void setValidateDefault(boolean validateDefault) {
        this.validateDefault = validateDefault;
    }

    /**
     * Resolves a three-state setting. For example, -1 with validateDefault true gives true, 1
     * gives true and 0 gives false, whatever the default. prepareRequest and bindInputs call it
     * twice, once for the operation and once for the attribute, and validate when either call
     * returns true.
     */
    private boolean shouldValidate(int validate) {
        return (validate==-1? this.validateDefault : validate==1);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the title for the generic "RSBOperation" name if one is set, otherwise the name.
     *
     * @return  String
     */
    private String getDisplayName() {
        // The title replaces the name only for the generic name. For example, name "RSBOperation"
        // with title "Orders" gives "Orders", while any other name is returned even when a title
        // exists.
        if (FeedUtil.isEmpty(title) == false && name.equals("RSBOperation")) return title;
        else return name;
    }




    /**
     * Reads one section (input, output or attr) of a flattened item into its list. Any other
     * section name throws an internal error before anything is added.
     */
    private void loadSection(Item results, String sectionName) throws ConnectorException {
        String xmlAttrPrefix = "info:input";
        Vector destArgs;

        if (sectionName.equals("input")) {
            xmlAttrPrefix = "info:input";
            destArgs = inputs;
        }
        else if (sectionName.equals("output")) {
            xmlAttrPrefix = "info:output";
            destArgs = outputs;
        }
        else if (sectionName.equals("attr")) {
            xmlAttrPrefix = "info:attr";
            destArgs = attrs;
        }
        else throw new ConnectorException("internal_error", "Invalid Attr type specified in Info.");

        ProjectionItem arg = null;
        // Each lookup returns the values of one field for the whole section. The vectors are
        // parallel by position, so entry i of each one describes the i-th name. A vector that is
        // null or shorter than the name list leaves that field at the ProjectionItem default for
        // the later entries.
        Vector vecNames = results.lookupValues(xmlAttrPrefix, false);
        Vector vecDesc = results.lookupValues(xmlAttrPrefix + "@description", false);
        Vector vecDef = results.lookupValues(xmlAttrPrefix + "@default", false);
        Vector vecNullDef = results.lookupValues(xmlAttrPrefix + "@nulldefault", false);
        Vector vecValue = results.lookupValues(xmlAttrPrefix + "@value", false);
        Vector vecSrc = results.lookupValues(xmlAttrPrefix + "@source", false);
        Vector vecStyle = results.lookupValues(xmlAttrPrefix + "@style", false);
        Vector vecGroup = results.lookupValues(xmlAttrPrefix + "@group", false);
        Vector vecType = results.lookupValues(xmlAttrPrefix + "@datatype", false);
        Vector vecOther = results.lookupValues(xmlAttrPrefix + "@other", false);
        Vector vecAlias = results.lookupValues(xmlAttrPrefix + "@alias", false);
        Vector vecRequired = results.lookupValues(xmlAttrPrefix + "@required", false);
        Vector vecKey = results.lookupValues(xmlAttrPrefix + "@key", false);
        Vector vecReadOnly = results.lookupValues(xmlAttrPrefix + "@readonly", false);

        for (int i = 0; vecNames != null && i < vecNames.size(); i++) {
            arg = new ProjectionItem();
            arg.name = (String)vecNames.elementAt(i);

            // The '@nulldefault' attribute marks default values that are explicitly null.

            // Description
            if ((vecDesc != null) && (vecDesc.size() > i)) arg.description = (String)vecDesc.elementAt(i);
            // Default Value
            if ((vecDef != null) && (vecDef.size() > i)) arg.defaultValue = (String)vecDef.elementAt(i);
            // Runs after @default so that a nulldefault of "true" wins. For example, @default ""
            // with @nulldefault "true" gives a null default, which is how exportTo encodes one.
            // Any other value, "false" included, keeps what @default set.
            if ((vecNullDef != null) && (vecNullDef.size() > i)) arg.defaultValue = ((String)vecNullDef.elementAt(i)).equals("true") ? null : arg.defaultValue;
            // Mappings
            if ((vecSrc != null) && (vecSrc.size() > i)) arg.source = (String)vecSrc.elementAt(i);
            if ((vecStyle != null) && (vecStyle.size() > i)) arg.style = (String)vecStyle.elementAt(i);
            if ((vecGroup != null) && (vecGroup.size() > i)) arg.group = (String)vecGroup.elementAt(i);
            if ((vecType != null) && (vecType.size() > i)) arg.dataType = (String)vecType.elementAt(i);
            if ((vecOther != null) && (vecOther.size() > i)) arg.other = (String)vecOther.elementAt(i);
            if ((vecAlias != null) && (vecAlias.size() > i)) arg.alias = (String)vecAlias.elementAt(i);
            // Required
            if ((vecRequired != null) && (vecRequired.size() > i)) arg.required = ((String)vecRequired.elementAt(i)).toLowerCase().equals("true");
            if ((vecKey != null) && (vecKey.size() > i)) arg.isKey = ((String)vecKey.elementAt(i)).equals("true");
            if ((vecReadOnly != null) && (vecReadOnly.size() > i)) arg.readOnly = ((String)vecReadOnly.elementAt(i)).equals("true");
            // Value
            if ((vecValue != null) && (vecValue.size() > i) && !FeedUtil.isEmpty((String)vecValue.elementAt(i))) {
                // Allowed values come as one comma-joined string. Splitting and trimming turns "a,
                // b ,c" into [a, b, c], which matches the "a,b" form that exportTo writes; the ""
                // it writes for an entry without allowed values leaves values null.
                arg.values = FeedUtil.split((String)vecValue.elementAt(i), ",");
                for (int j = 0; j < arg.values.size(); j++) {
                    String value2 = (String)arg.values.elementAt(j);
                    arg.values.setElementAt(value2.trim(), j);
                }
            }

            destArgs.add(arg);
        }

    }

    /**
     * Builds one worksheet row with two string cells, name and value, both XML-escaped;
     * buildExcelWorkbook appends one such row for each parameter, below the header row.
     */
    private StringBuffer buildExcelRow(String name, String value) {
        StringBuffer sbRow = new StringBuffer();
        sbRow.append("\n   <Row ss:AutoFitHeight='0'>");
        sbRow.append("\n    <Cell><Data ss:Type='String'>" + FeedUtil.escapeXml(name) + "</Data></Cell>");
        sbRow.append("\n    <Cell><Data ss:Type='String'>" + FeedUtil.escapeXml(value) + "</Data></Cell>");
        sbRow.append("\n   </Row>");

        return sbRow;
    }





    /**
     * Build an informative text string listing inputs and outputs.
     *
     * @return  String
     */
    private String buildUsageText() {
        // Text for the infocon format. Every line is a label from formatLabel followed by a value,
        // for example " Name : orders". With data attributes declared, only those are listed and
        // inputs and outputs are left out. Otherwise inputs are split into required and optional
        // sections, and outputs follow.
        boolean fOptional = false;
        boolean fRequired = false;
        String strRequired = "";
        String strOptional = "";
        String usage = "";

        usage += "\n\n Usage Info \n";
        usage += "-------------\n\n";

        usage += " " + formatLabel("Name") + getDisplayName() + "\n";
        usage += " " + formatLabel("Description") + description + "\n";
        usage += " " + formatLabel("Methods") + methods + "\n";

        if (attrs.size() == 0) {
            // Get all of the input args
            for (int i = 0; i < inputs.size(); i++) {
                ProjectionItem arg = (ProjectionItem)inputs.elementAt(i);
                if (arg.required == false) {
                    fOptional = true;
                    strOptional += describeItem(arg);
                }
                else {
                    fRequired = true;
                    strRequired += describeItem(arg);
                }
            }

            // Write out the strings
            if (fRequired) {
                usage += "\n Required Input Attributes ";
                usage += "\n---------------------------\n\n";
                usage += strRequired;
            }

            if (fOptional) {
                usage += "\n Optional Input Attributes ";
                usage += "\n---------------------------\n\n";
                usage += strOptional;
            }

            // Get all of the output args
            for (int i = 0; i < outputs.size(); i++) {
                // The heading is written together with the first output, so an operation with no
                // outputs gets no output heading; the data attribute loop below works the same
                // way.
                if (i == 0) {
                    usage += "\n Output Attributes ";
                    usage += "\n-------------------\n\n";
                }

                ProjectionItem arg = (ProjectionItem)outputs.elementAt(i);
                usage += describeItem(arg);
            }
        }
        else {
            // Get all of the data attributes
            for (int i = 0; i < attrs.size(); i++) {
                if (i == 0) {
                    usage += "\n Data Attributes ";
                    usage += "\n-------------------\n\n";
                }

                ProjectionItem arg = (ProjectionItem)attrs.elementAt(i);
                usage += describeItem(arg);
            }
        }

        return usage;
    }


    /**
     * Builds a spreadsheet XML workbook for the iqy format. Its web query posts the request's
     * parameters back to the service and fills a named result range. The parameter rows on the
     * sheet are also the cells that the query parameters read through formulas, so rows and
     * parameters must stay in the same order.
     */
    private String buildExcelWorkbook(Item item, String qsType) {

        Vector paramNames = new Vector();
        Vector paramValues = new Vector();

        // Sets the width of the named result range; when no outputs are declared it falls back to
        // ten columns.
        int numResultColumns = outputs.size();
        if (numResultColumns == 0) numResultColumns = 10;
        // qsType is "@html" or "@html-x", as chosen by writeResponse. It becomes the query string
        // of the URL that the web query calls.
        String queryUrl = FeedUtil.getBaseUrl() + "?" + qsType;
        String postValue = "";
        boolean firstTime = true;


        // Initialize the query parameters with the inputs provided
        Vector itemNames = item.select("*", true);
        // Every value of every name that does not start with @ in the request item becomes a
        // parameter row. For name q with values x and y, paramNames gets q twice and postValue
        // becomes q=[&quot;q1&quot;,&quot;q&quot;]&amp;q=[&quot;q2&quot;,&quot;q&quot;]: each
        // placeholder is numbered by its parameter's place, as the Parameter names are. The
        // entity forms are there because the string is later placed inside the WebPostString
        // element.
        for (int i = 0; i < itemNames.size(); i++) {
            String name = (String)itemNames.elementAt(i);
            if (name.startsWith("@") == false) { // Not a pragma
                Vector values = item.lookupValues(name, true);
                for (int j = 0; j < values.size(); j++) {
                    paramNames.add(name);
                    paramValues.add((String)values.elementAt(j));
                    if (firstTime == false) postValue += "&amp;";

                    String xmlName = FeedUtil.escapeXml(name);
                    postValue += xmlName + "=[&quot;" + xmlName + paramNames.size() + "&quot;,&quot;" + xmlName + "&quot;]";
                    firstTime = false;
                }
            }
        }

        // Add in all of the unpopulated declared attributes here
        for (int i = 0; i < inputs.size(); i++) {
            ProjectionItem arg = (ProjectionItem)inputs.elementAt(i);
            AttributeName attr = FeedUtil.parseAttributeName(arg.name);

            if (attr != null && attr.indexed == false && attr.wildcard == false) {
                if (arg.required == true || arg.defaultValue != null) {
                    if (paramNames.contains(arg.name) == false) {
                        paramNames.add(arg.name);
                        paramValues.add(arg.defaultValue == null ? "" : arg.defaultValue);
                        if (firstTime == false) postValue += "&amp;";

                        String xmlArgName = FeedUtil.escapeXml(arg.name);
                        postValue += xmlArgName + "=[&quot;" + xmlArgName + paramNames.size() + "&quot;,&quot;" + xmlArgName + "&quot;]";
                        firstTime = false;
                    }
                }
            }
        }

        // Estimate the row beginning
        int relativeRow = 4 + paramNames.size();

        StringBuffer sbWorkbook = new StringBuffer();
        sbWorkbook.append("\n<?xml version='1.0'?>");
        sbWorkbook.append("\n<?mso-application progid='Excel.Sheet'?>");
        sbWorkbook.append("\n<Workbook xmlns='urn:schemas-microsoft-com:office:spreadsheet'");
        sbWorkbook.append("\n xmlns:o='urn:schemas-microsoft-com:office:office'");
        sbWorkbook.append("\n xmlns:x='urn:schemas-microsoft-com:office:excel'");
        sbWorkbook.append("\n xmlns:ss='urn:schemas-microsoft-com:office:spreadsheet'");
        sbWorkbook.append("\n xmlns:html='http://www.w3.org/TR/REC-html40'>");
        sbWorkbook.append("\n <DocumentProperties xmlns='urn:schemas-microsoft-com:office:office'>");
        sbWorkbook.append("\n  <Author>Vendor Excel Generator</Author>");
        sbWorkbook.append("\n  <LastAuthor>Vendor Excel Generator</LastAuthor>");
        sbWorkbook.append("\n  <Created>" + FeedUtil.getTimestamp() + "</Created>");
        sbWorkbook.append("\n  <Company>Vendor</Company>");
        sbWorkbook.append("\n  <Version>12.00</Version>");
        sbWorkbook.append("\n </DocumentProperties>");
        sbWorkbook.append("\n <Styles>");
        sbWorkbook.append("\n  <Style ss:ID='s82'>");
        sbWorkbook.append("\n   <Borders>");
        sbWorkbook.append("\n    <Border ss:Position='Bottom' ss:LineStyle='Continuous' ss:Weight='1' />");
        sbWorkbook.append("\n   </Borders>");
        sbWorkbook.append("\n   <Font ss:FontName='Calibri' x:Family='Swiss' ss:Size='11' ss:Color='#000000' ss:Bold='1'/>");
        sbWorkbook.append("\n  </Style>");
        sbWorkbook.append("\n  <Style ss:ID='s83'>");
        sbWorkbook.append("\n   <Borders>");
        sbWorkbook.append("\n    <Border ss:Position='Bottom' ss:LineStyle='Continuous' ss:Weight='1' />");
        sbWorkbook.append("\n   </Borders>");
        sbWorkbook.append("\n   <Font ss:FontName='Calibri' x:Family='Swiss' ss:Size='11' ss:Color='#000000' ss:Italic='1'/>");
        sbWorkbook.append("\n  </Style>");
        sbWorkbook.append("\n </Styles>");
        sbWorkbook.append("\n");
        // The display name is used as the sheet name and again in the range reference and in each
        // parameter formula, so all of them point at this sheet.
        sbWorkbook.append("\n <Worksheet ss:Name='" + getDisplayName() + "'>");
        sbWorkbook.append("\n  <Names>");
        sbWorkbook.append("\n   <NamedRange ss:Name='Vendor_Result_Range' ss:RefersTo='=" + getDisplayName() + "!R" + relativeRow + "C1:R" + relativeRow + "C" + numResultColumns + "'/>");
        sbWorkbook.append("\n  </Names>");
        sbWorkbook.append("\n  <Table ss:ExpandedColumnCount='40' ss:ExpandedRowCount='80' x:FullColumns='1' x:FullRows='1' ss:DefaultRowHeight='15'>");

        for (int i = 0; i < paramNames.size(); i++) {
            if (i == 0) {
                sbWorkbook.append("\n   <Row ss:AutoFitHeight='0'>");
                sbWorkbook.append("\n    <Cell ss:StyleID='s82'><Data ss:Type='String'>Input Parameters</Data></Cell>");
                sbWorkbook.append("\n    <Cell ss:StyleID='s83'><Data ss:Type='String'>(Please enable data connections to retrieve data from the service.)</Data></Cell>");
                // Pads the header row with 25 more empty cells in the s83 style.
                for (int j = 0; j < 25; j++)
                    sbWorkbook.append("\n    <Cell ss:StyleID='s83'/>");
                sbWorkbook.append("\n   </Row>");
            }

            sbWorkbook.append(buildExcelRow((String)paramNames.elementAt(i), (String)paramValues.elementAt(i)));
        }

        sbWorkbook.append("\n  </Table>");
        sbWorkbook.append("\n  <QueryTable xmlns='urn:schemas-microsoft-com:office:excel'>");
        sbWorkbook.append("\n   <RefreshOnFileOpen/>");
        sbWorkbook.append("\n   <Name>Vendor_Result_Range</Name>");
        sbWorkbook.append("\n   <AutoFormatFont/>");
        sbWorkbook.append("\n   <AutoFormatPattern/>");
        sbWorkbook.append("\n   <QuerySource>");
        sbWorkbook.append("\n    <QueryType>Web</QueryType>");
        sbWorkbook.append("\n    <EnableRedirections/>");
        sbWorkbook.append("\n    <RefreshedInXl9/>");
        sbWorkbook.append("\n    <URLString x:HRef='" + queryUrl + "'/>");
        sbWorkbook.append("\n    <WebPostString>" + postValue + "</WebPostString>");
        sbWorkbook.append("\n    <HTMLTables>");
        sbWorkbook.append("\n     <Number>1</Number>");
        sbWorkbook.append("\n    </HTMLTables>");
        sbWorkbook.append("\n    <VersionLastEdit>3</VersionLastEdit>");
        sbWorkbook.append("\n    <VersionLastRefresh>3</VersionLastRefresh>");

        // Each parameter's formula reads column 2 of row i + 2, because row 1 holds the header.
        // For paramNames [q, q] the formulas read rows 2 and 3. Parameter names are the escaped
        // name plus i + 1, counted over all parameters.
        for (int i = 0; i < paramNames.size(); i++) {
            String value = (String)paramNames.elementAt(i);
            sbWorkbook.append("\n    <Parameter>");
            sbWorkbook.append("\n     <Name>" + FeedUtil.escapeXml(value) + (i + 1) + "</Name>");
            sbWorkbook.append("\n     <SQLType>Character</SQLType>");
            sbWorkbook.append("\n     <ParameterType>Formula</ParameterType>");
            sbWorkbook.append("\n     <Formula>" + getDisplayName() + "!R" + (i + 2) + "C2</Formula>");
            sbWorkbook.append("\n     <NonDefaultName/>");
            sbWorkbook.append("\n     <RefreshOnChange/>");
            sbWorkbook.append("\n    </Parameter>");
        }

        sbWorkbook.append("\n   </QuerySource>");
        sbWorkbook.append("\n  </QueryTable>");
        sbWorkbook.append("\n </Worksheet>");
        sbWorkbook.append("\n</Workbook>");

        return sbWorkbook.toString();
    }



    /*
     * Builds the HTML form used by the phoneinfo format.
     */
    private String buildPhoneHtml() throws ConnectorException {
        StringBuffer htmlInfo = new StringBuffer();
        // Only a null title falls back to the display name; an empty title is kept, so the page
        // header is then empty.
        String tmpTitle = this.title;
        if (tmpTitle == null) {
            tmpTitle = getDisplayName();
        }
        htmlInfo.append(PhoneHtml.header(tmpTitle));
        htmlInfo.append("<div data-role=\"page\">\n");
        htmlInfo.append("  <div data-role=\"header\">\n");
        htmlInfo.append("    <h1>").append(tmpTitle).append("</h1>\n");
        htmlInfo.append("  </div>\n");
        htmlInfo.append("  <p>").append(description).append("</p>\n");
        StringBuffer requiredHtml = new StringBuffer();
        StringBuffer optionalHtml = new StringBuffer();
        // Array and wildcard inputs get no field. Field ids use the index in the full inputs list,
        // so skipped inputs leave gaps such as id0 followed by id2.
        for (int i = 0; i < inputs.size(); i++) {
            ProjectionItem item = (ProjectionItem)inputs.elementAt(i);
            AttributeName attrName = FeedUtil.parseAttributeName(item.name);
            // skip array and wildcard attributes
            if (attrName != null && attrName.indexed == false && attrName.wildcard == false) {
                String field = PhoneHtml.field(item.name, "id" + i, item.style, item.defaultValue, item.description, item.values);
                if (item.required) {
                    requiredHtml.append(field);
                }
                else {
                    optionalHtml.append(field);
                }
            }
        }
        // The form posts back to the base URL with the @phone query. Required fields come first,
        // and optional fields sit in a collapsed section; each group is written only when it holds
        // at least one field.
        htmlInfo.append("  <form action=\"").append(FeedUtil.getBaseUrl() + "?@" + "phone").append("\" method=\"post\">\n");
        if (requiredHtml.length()>0) {
            htmlInfo.append("    <h3>Required Parameters</h3>\n");
            htmlInfo.append(requiredHtml);
        }
        if (optionalHtml.length()>0) {
            htmlInfo.append("    <div data-role=\"collapsible\" data-collapsed=\"true\">\n") ;
            htmlInfo.append("      <h3>Optional Parameters</h3>\n");
            htmlInfo.append(optionalHtml);
            htmlInfo.append("</div>\n");
        }
        htmlInfo.append("    <div data-role=\"fieldcontain\">\n");
        htmlInfo.append("      <button type=\"submit\" data-theme=\"a\">Submit</button>\n");
        htmlInfo.append("    </div>\n");
        htmlInfo.append("  </form>\n");
        htmlInfo.append(PhoneHtml.footer());
        return htmlInfo.toString();
    }



    /**
     * Loads procedure metadata from info markup text.
     *
     * @param   infoXml the info markup
     */
    public void loadFromText(String infoXml) {
        // Empty text leaves the current metadata untouched. Otherwise inputs, outputs and attrs
        // are replaced, but prefixes, namespaces and the scalar fields are not. So ns elements are
        // appended to the existing lists, and info attributes missing from the markup keep their
        // earlier values.
        if (FeedUtil.isEmpty(infoXml) == true) { return; }

        // Clear all existing values, if they exist, so we may read in the text
        inputs = new Vector();
        outputs = new Vector();
        attrs = new Vector();
        try {
            // The parser goes into the field before parsing because onStartElement reads its
            // current tag. Attribute collection must be on for the tags to carry their attributes.
            // Any exception ends the load without a sign, leaving whatever elements were handled
            // before it.
            parser = new XmlParser(this, this);
            parser.setCollectAttributes(true);
            parser.parse(infoXml);
        }
        catch (Exception ex) {
        }
    }


    public void loadFromFile(String infoXml_file) {
        // Resets the same lists as loadFromText and keeps prefixes, namespaces and scalar fields.
        if (FeedUtil.isEmpty(infoXml_file)) {
            return;
        }
        // Clear all existing values, if they exist, so we may read in the file
        inputs = new Vector();
        outputs = new Vector();
        attrs = new Vector();
        try {
            parser = new XmlParser(this, this);
            parser.setCollectAttributes(true);
            try {
                // The argument is treated as a path when such a file exists. If no file exists, or
                // parsing the file throws, the same string is parsed as markup text; the early
                // return stops a file that was read from being parsed a second time.
                if (new File(infoXml_file).exists()) {
                    parser.parseFile(infoXml_file);
                    return;
                }
            }
            catch (Exception e) {
            }
            // Not a file: treat the value as markup text
            parser.parse(infoXml_file);
        }
        catch (Exception ex) {
        }
    }


    /**
     * Writes the info in the requested format, or as info rows when no special format is requested.
     *
     * @param  context RequestContext A structure with the details of the current request.
     */
    public void writeResponse(RequestContext context) throws ConnectorException {
        // Each named format builds a complete document, encodes it into responseInfo.content and
        // returns. Any other format, or none, falls through to the row output below, which writes
        // nothing to content and instead hands rows to the context callback.
        if (context.responseInfo.format != null && context.responseInfo.format.equals("infocon")) {
            String usage = buildUsageText();

            context.responseInfo.content = UnsafeMemory.encode(usage);

            return;
        }
        else if ((context.responseInfo.format != null) && (context.responseInfo.format.equals("wsdl"))) {

            SoapNames sn = new SoapNames();

            String docWsdl = sn.buildWsdl(this,context.currentSource());
            context.responseInfo.content = UnsafeMemory.encode(docWsdl);

            return;
        }
        else if (context.responseInfo.format != null && context.responseInfo.format.equals("googlegadgetinfo")) {
            String xmlOutput = buildGadgetXml();

            // The header item may be absent; the content type is then left unset and the body is
            // still written.
            if (context.getItemOrNull("_httpheaders") != null) {
                context.getItemOrNull("_httpheaders").setAttribute("Content-Type", "application/xml");
            }

            context.responseInfo.content = UnsafeMemory.encode(xmlOutput);

            return;
        }
        else if (context.responseInfo.format != null && context.responseInfo.format.equals("iqy")) {
            String paramString = "@html";
            // The ex_non_rss flag switches the web query to the @html-x form.
            if (FeedUtil.hasFlag("ex_non_rss", context.responseInfo) == true) {
                paramString = "@html-x";
            }

            String excelWkb = buildExcelWorkbook(context.currentSource(), paramString);

            // Issue a synthetic response
            if (context.getItemOrNull("_httpheaders") != null) {
                context.getItemOrNull("_httpheaders").setAttribute("Content-Type", "application/vnd.ms-excel");
                context.getItemOrNull("_httpheaders").setAttribute("Content-Disposition", "attachment; filename=" + getDisplayName() + ".xml");
            }

            context.responseInfo.content = UnsafeMemory.encode(excelWkb);

            return;
        }
        else if ((context.responseInfo.format != null) && context.responseInfo.format.equals("infoxml")) {
            String strXml = toInfoXml();
            context.responseInfo.content = UnsafeMemory.encode(strXml);

            return;
        }
        else if ((context.responseInfo.format != null) && context.responseInfo.format.equals("info-j")) { // json format
            // As in the gadget and iqy branches, the content type is set only when the header
            // item exists.
            if (context.getItemOrNull("_httpheaders") != null) {
                context.getItemOrNull("_httpheaders").setAttribute("Content-Type", "application/json;charset=utf-8");
            }
            String strJson = toJson();
            context.responseInfo.content = UnsafeMemory.encode(strJson);
            return;
        }
        else if (context.responseInfo.format != null && context.responseInfo.format.equals("phoneinfo")) {
            String htmlInfo = buildPhoneHtml();
            context.responseInfo.content = UnsafeMemory.encode(htmlInfo);
            return;
        }



        // Default row output. Operation-level values go on the root item. Each summary, data,
        // input, namespace and output row is then written to the temp item and passed to
        // invokeCallback.
        String title = "";
        String description = "";

        // Local title and description shadow the fields. Empty values fall back to the display
        // name and to a generated sentence, for example "Usage information for the operation
        // orders.".
        if (this.title != null && this.title.equals("") == false) title = this.title;
        else title = getDisplayName();

        if (this.description != null && this.description.equals("") == false) description = this.description;
        else description = "Usage information for the operation " + getDisplayName() + ".";

        if (showNotes == true) {
            description = "";

            for (int i = 0; i < NOTES_TEXT.length; i++) {
                description += NOTES_TEXT[i] + " ";

            }

        }

        // The root gets these values once. The temp item below is the same object for every row:
        // it is emptied, refilled and passed to invokeCallback each time.
        Item result = context.currentRoot();
        result.setAttribute("rss:title", title);
        result.setAttribute("rss:description", description);
        result.setAttribute("info:methods", methods);
        result.setAttribute("info:keywords", keywords);
        result.setAttribute("info:url", url);
        result.setAttribute("info:treatas", treatAs);
        result.setAttribute("info:properties", properties);
        result.setAttribute("info:connection", connection);

        Item item = context.currentTemp();
        // Registers the info prefix on the temp item before any info: attribute is set on it.
        item.setProperty("info", "http://www.vendor.example/ns?RsbOps/v2/info");

        // Add a summary record using the operation namespace
        if (infoType == ALL) {
            item.setAttribute("info:type", "summary");
            item.setAttribute("info:name", title);
            item.setAttribute("info:title", title);
            item.setAttribute("info:description", description);
            item.setAttribute("info:methods", methods);
            item.setAttribute("info:keywords", keywords);
            item.setAttribute("info:url", url);
            item.setAttribute("info:treatas", treatAs);
            item.setAttribute("info:properties", properties);
            item.setAttribute("info:connection", connection);
            context.invokeCallback(item);
        }

        // Collects the names written as data rows, so the input loop can skip a name that was
        // already sent.
        Vector copiedAttrs = new Vector();
        // Add col records using the operation namespace
        if (attrs.size() != 0) {
            for (int i = 0; i < attrs.size(); i++) {
                // Called before each row is filled, since the temp item carries over between rows:
                // the selection is reset and the previous row's values are dropped.
                item.setSelection("*");
                item.setHashtable(null);

                ProjectionItem col = (ProjectionItem)attrs.elementAt(i);
                if (WildcardMatcher.matches(col.name, namePattern) == true) {
                    item.setAttribute("info:type", "data");
                    item.setAttribute("info:name", col.name);
                    copiedAttrs.add(col.name);

                    item.setAttribute("info:datatype", col.dataType);
                    item.setAttribute("info:description", col.description);
                    item.setAttribute("info:required", "" + (col.required == true ? "true" : "false"));
                    item.setAttribute("info:iskey", "" + (col.isKey));
                    item.setAttribute("info:isreadonly", "" + (col.readOnly));
                    item.setAttribute("info:normalized", "" + (col.normalized));
                    item.setAttribute("info:isnullable", "" + (col.nullable));
                    item.setAttribute("info:properties", col.properties);
                    item.setAttribute("info:columnsize", col.columnSize);
                    item.setAttribute("info:other", col.other);
                    item.setAttribute("info:alias", col.alias);
                    item.setAttribute("info:scale", col.scale);
                    item.setAttribute("info:references", col.references);

                    // info:value is set only when allowed values exist, but info:default is always
                    // set, to null when there is no default.
                    if (col.values != null && col.values.size() > 0) {
                        item.setVectorValue("info:value", col.values);
                    }
                    if (col.defaultValue != null) {
                        item.setAttribute("info:default", col.defaultValue);
                    }
                    else {
                        item.setAttribute("info:default", null);
                    }

                    // Add the custom properties
                    Enumeration e = col.otherValues.keys();
                    while (e.hasMoreElements()) {
                        String otherName = (String)e.nextElement();
                        String otherValue = (String)col.otherValues.get(otherName);

                        item.setAttribute("other:" + otherName, otherValue);
                    }

                    context.invokeCallback(item);
                }
            }
        }


        // Add input records when all records or only inputs were requested
        if (infoType != ALL && infoType != INPUT) {}
        else // Show all input attributes
        {
            for (int i = 0; i < inputs.size(); i++) {
                item.setSelection("*");
                item.setHashtable(null);
                ProjectionItem col = (ProjectionItem)inputs.elementAt(i);
                if (WildcardMatcher.matches(col.name, namePattern) == true) {
                    // Skip inputs that were already written as data attributes above
                    if ((copiedAttrs.contains(col.name) == false)) {
                        item.setAttribute("info:type", "input");
                        item.setAttribute("info:name", col.name);
                        item.setAttribute("info:datatype", col.dataType);
                        item.setAttribute("info:description", col.description);
                        item.setAttribute("info:required", "" + (col.required == true ? "true" : "false"));
                        item.setAttribute("info:group", "" + (col.group));
                        item.setAttribute("info:source", col.source);
                        item.setAttribute("info:style", col.style);
                        item.setAttribute("info:other", col.other);
                        item.setAttribute("info:alias", col.alias);

                        if (col.values != null && col.values.size() > 0) {
                            item.setVectorValue("info:value", col.values);
                        }
                        if (col.defaultValue != null) {
                            item.setAttribute("info:default", col.defaultValue);
                        }
                        else {
                            item.setAttribute("info:default", null);
                        }

                        // Add the custom properties
                        Enumeration e = col.otherValues.keys();
                        while (e.hasMoreElements()) {
                            String otherName = (String)e.nextElement();
                            String otherValue = (String)col.otherValues.get(otherName);

                            item.setAttribute("other:" + otherName, otherValue);
                        }

                        context.invokeCallback(item);
                    }
                }
            }
        }

        // Namespace and output metadata are only sent when no data attributes are specified
        if (attrs.size() == 0) {
            // Write out the namespaces as info:ns rows
            if (infoType == ALL || infoType == NAMESPACE) {
                for (int i = 0; i < prefixes.size(); i++) {
                    item.setSelection("*");
                    item.setHashtable(null);
                    String prefix = (String)prefixes.elementAt(i);
                    String ns = (String)namespaces.elementAt(i);

                    item.setAttribute("info:prefix", prefix);
                    item.setAttribute("info:namespace", ns);
                    item.setAttribute("info:type", "namespace");

                    context.invokeCallback(item);
                }
            }

            // Write out the outputs
            if (infoType == ALL || infoType == OUTPUT) {
                // Create a row for each output
                for (int i = 0; i < outputs.size(); i++) {
                    item.setSelection("*");
                    item.setHashtable(null);
                    ProjectionItem col = (ProjectionItem)outputs.elementAt(i);
                    if (WildcardMatcher.matches(col.name, namePattern) == true) {
                        String prefix = "";
                        String localName = col.name;
                        int idx;

                        // Splits at the first colon: "ns1:price" gives prefix ns1 and local name
                        // price. A name with no colon takes the first declared prefix, or none
                        // when no ns was declared, so "price" with prefixes [ns1] is written as
                        // "ns1:price".
                        if ((idx = localName.indexOf(':')) != -1) {
                            prefix = localName.substring(0, idx);
                            localName = localName.substring(idx + 1);
                        }
                        else {
                            if (prefixes.size() > 0) {
                                // Use the first declared prefix
                                prefix = (String)prefixes.elementAt(0);

                            }
                        }


                        item.setAttribute("info:type", "output");
                        String strPrefix = (prefix.length() == 0 ? "" : prefix + ":");
                        item.setAttribute("info:name", strPrefix + localName);
                        item.setAttribute("info:datatype", col.dataType);
                        item.setAttribute("info:description", col.description);
                        item.setAttribute("info:columnsize", col.columnSize);
                        item.setAttribute("info:other", col.other);
                        item.setAttribute("info:alias", col.alias);


                        // Add the namespace if available for this prefix
                        if (FeedUtil.isEmpty(prefix) == false) {
                            int i2 = 0;
                            for (i2 = 0; i2 < prefixes.size(); i2++) {
                                if (prefix.equals((String)prefixes.elementAt(i2))) {
                                    item.setAttribute("info:ns", (String)namespaces.elementAt(i2));
                                    break;
                                }
                            }

                            // i2 equals the prefix count only when the loop ended without a match.
                            // A prefix taken from the name but declared by no ns element gets the
                            // anonymous namespace.
                            if (i2 == prefixes.size()) {
                                // No known prefix: use an anonymous namespace
                                item.setAttribute("info:ns", "http://www.vendor.example/ns?RsbOps/v2/" + "anonymous" + "/");
                            }
                        }

                        // Add the custom properties
                        Enumeration e = col.otherValues.keys();
                        while (e.hasMoreElements()) {
                            String otherName = (String)e.nextElement();
                            String otherValue = (String)col.otherValues.get(otherName);
                            item.setAttribute("other:" + otherName, otherValue);
                        }

                        context.invokeCallback(item);
                    }
                }
            }
        }
    }




    private String buildGadgetXml() {
        String instanceHeight = "600";
        String instanceWidth = "800";

        String creatorName = "Vendor Gadget Generator";
        String creatorEmail = "info@vendor.example";
        String allowScrolling = "true";
        String iconLink = "http://vendor.example/favicon.ico";
        String pageLink = "http://www.vendor.example";

        String domain = FeedUtil.getBaseUrl();

        // Create the url to the gadget
        String sUrl = domain + "?@" + "igoogle";

        // Create the response xml
        String xmlOut = "";
        xmlOut += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        xmlOut += "\n\t<Module>";
        xmlOut += "\n\t\t<ModulePrefs title=\"" + this.title + "\"";
        xmlOut += "\n\t\t\t title_url=\"" + pageLink + "\"";
        xmlOut += "\n\t\t\t height=\"" + instanceHeight + "\"";
        xmlOut += "\n\t\t\t width=\"" + instanceWidth + "\"";
        xmlOut += "\n\t\t\t author=\"" + creatorName + "\"";
        xmlOut += "\n\t\t\t author_email=\"" + creatorEmail + "\"";
        xmlOut += "\n\t\t\t scrolling=\"" + allowScrolling + "\">";
        xmlOut += "\n\t\t\t<Icon>" + iconLink + "</Icon>";
        xmlOut += "\n\t\t</ModulePrefs>";

        // Write each input as a user preference
        for (int i = 0; i < inputs.size(); i++) {
            ProjectionItem argFixed = (ProjectionItem)inputs.elementAt(i);

            String dataType = "string";
            String required = "false";
            String values = "";

            // Process Required
            if (argFixed.required == true) {
                required = "true";
            }

            // Process Values
            if (argFixed.values != null && argFixed.values.size() > 0) {
                for (int i2 = 0; i2 < argFixed.values.size(); i2++) {
                    values += "\n\t\t\t<EnumValue value=\"" + argFixed.values.elementAt(i2) + "\"/>";
                }

                dataType = "enum";
            }

            xmlOut += "\n\t\t<UserPref name=\"" + argFixed.name + "\" display_name=\"" + argFixed.description + "\"";
            xmlOut += " datatype=\"" + dataType + "\"";
            xmlOut += " default_value=\"" + (argFixed.defaultValue == null ? "" : argFixed.defaultValue) + "\"";
            xmlOut += " required=\"" + required;

            // If there are possible values for this input, build the enumvalue section
            if (values.length() > 0) xmlOut += "\">" + values + "\n\t\t</UserPref>";
            else xmlOut += "\"/>";

        }

        // Now, add the Content tag
        xmlOut += "\n\t\t<Content preferred_width=\"" + instanceWidth + "\"";
        xmlOut += " preferred_height=\"" + instanceHeight + "\"";
        xmlOut += " type=\"url\" href=\"" + sUrl + "\"/>";
        xmlOut += "\n\t</Module>";

        return xmlOut;
    }




    @Override
    public void onComment(String text) {

    }

    @Override
    public void onText(String text) {

    }

    @Override
    public void onStartElement(String uri, String localName, String qName, boolean isEmpty) {
        // Called by the parser for each start tag and dispatched on the local name. info sets
        // operation fields, input, attr and output each build one ProjectionItem and append it to
        // their list, and ns adds a prefix pair. Other tag names are ignored, and so are all
        // end-tag and text callbacks, so nesting has no effect.
        TagInfo ti = parser.currentTag;

        // Handle the info node
        if (localName.equals("info")) {
            String value;

            // Local names are lowercased and mostly matched by their start, so desc, descr and
            // description all set the description. Tests run in order and the first match wins.
            // The other: prefix is checked only after every local-name test, so an other:-prefixed
            // attribute whose local name passes an earlier test, such as other:title, sets that
            // field.
            for (int i = 0; i < ti.attributes.size(); i++) {
                XmlAttribute attr = (XmlAttribute)ti.attributes.elementAt(i);
                String argName = attr.getLocalName().toLowerCase();
                value = attr.getValue();

                if (argName.startsWith("desc")) this.description = value;
                else if (argName.startsWith("url")) this.url = value;
                else if (argName.startsWith("title")) this.title = value;
                else if (argName.startsWith("style")) this.style = value;
                else if (argName.equals("link")) this.link = value;
                else if (argName.equalsIgnoreCase("strict")) this.strict = (value.toLowerCase().equals("true")) ? true : false;
                else if (argName.equalsIgnoreCase("treatas")) this.treatAs = value;
                else if (argName.equalsIgnoreCase("keywords")) this.keywords = value;
                else if (argName.equalsIgnoreCase("methods")) this.methods = value;
                else if (argName.startsWith("prop")) this.properties = value;

                else if (argName.equalsIgnoreCase("validate")) {
                    // Any value other than a case-insensitive "true" gives 0. So validate="yes"
                    // switches validation off explicitly, where leaving the attribute out keeps
                    // -1.
                    this.validate = (value.toLowerCase().equals("true")) ? 1 : 0;
                }
                else if (argName.equalsIgnoreCase("compileoptions")) {
                    this.compileOptions = parseCompileOptions(value);
                }
                else if (argName.equalsIgnoreCase("connection")) {
                    this.connection = value;
                }
                else if (attr.getPrefix().equals("other")) {
                    this.otherProperties.put(argName, value);
                }

            }
        }
        // Handle an input
        else if (localName.equals("input")) {
            String value;
            ProjectionItem col = new ProjectionItem();
            for (int i = 0; i < ti.attributes.size(); i++) {
                XmlAttribute attr = (XmlAttribute)ti.attributes.elementAt(i);
                String argName = attr.getLocalName().toLowerCase();
                value = attr.getValue();

                // Here the other: prefix is tested first, so prefixed attributes never reach the
                // field tests. Because matching uses prefixes, def and default both set the
                // default, and values is caught by the value test.
                if (attr.getPrefix().toLowerCase().equals("other")) {
                    col.otherValues.put(argName, value);
                }
                else if (argName.startsWith("desc")) col.description = value;
                else if (argName.startsWith("nam")) col.name = value;  // Could be "name" or "names"
                else if (argName.startsWith("req")) col.required = value.toLowerCase().equals("true");
                else if (argName.startsWith("def")) col.defaultValue = value;
                else if (argName.startsWith("type")) col.dataType = value;
                else if (argName.startsWith("value")) {
                    col.values = FeedUtil.split(value, ",");
                    for (int j = 0; j < col.values.size(); j++) {
                        value = (String)col.values.elementAt(j);
                        col.values.setElementAt(value.trim(), j);
                    }
                }
                else if (argName.startsWith("style")) col.style = value;
                else if (argName.equals("source") || argName.equals("src")) {
                    col.source = value;

                    AttributeName attr2 = FeedUtil.parseAttributeName(col.source);
                    if (attr2 == null || attr2.indexed == true || attr2.wildcard == true) col.source = null;
                    else col.source = attr2.name;
                }
                else if (argName.equals("group")) col.group = value;
                else if (argName.startsWith("key")) col.isKey = value.toLowerCase().equals("true");
                else if (argName.startsWith("prop")) col.properties = value;
                else if (argName.startsWith("other")) col.other = value;
                else if (argName.startsWith("alias")) col.alias = value;
                else if (argName.startsWith("validate")) col.validate = (value.toLowerCase().equals("true")) ? 1 : 0;
            }
            // Appended once all attributes of the tag are read, so inputs keep their order in the
            // markup.
            inputs.addElement(col);
        }
        // Handle a data attribute
        else if (localName.equals("attr")) {
            String value;
            ProjectionItem col = new ProjectionItem();
            for (int i = 0; i < ti.attributes.size(); i++) {
                XmlAttribute attr = (XmlAttribute)ti.attributes.elementAt(i);
                String argName = attr.getLocalName().toLowerCase();
                String argType = attr.getPrefix().toLowerCase();
                value = attr.getValue();

                // Besides the input fields, data attributes also take key, readonly, normalized,
                // isnullable, columnsize and references. decimaldigits, numericscale and scale all
                // set scale, and the last one read wins.
                if (argType.equals("other")) col.otherValues.put(argName, value);
                else if (argName.startsWith("desc")) col.description = value;
                else if (argName.startsWith("nam")) col.name = value;
                else if (argName.startsWith("style")) col.style = value;
                else if (argName.startsWith("req")) col.required = value.toLowerCase().equals("true");
                else if (argName.startsWith("def")) col.defaultValue = value;
                else if (argName.startsWith("type")) col.dataType = value;
                else if (argName.startsWith("value")) {
                    col.values = FeedUtil.split(value, ",");
                    for (int j = 0; j < col.values.size(); j++) {
                        value = (String)col.values.elementAt(j);
                        col.values.setElementAt(value.trim(), j);
                    }
                }
                else if (argName.startsWith("key")) col.isKey = value.toLowerCase().equals("true");
                else if (argName.startsWith("readonly")) col.readOnly = value.toLowerCase().equals("true");
                else if (argName.startsWith("normalized")) col.normalized = value.toLowerCase().equals("true");
                else if (argName.startsWith("isnullable")) col.nullable = value.toLowerCase().equals("true");
                else if (argName.startsWith("prop")) col.properties = value;
                else if (argName.equalsIgnoreCase("columnsize")) col.columnSize = value;
                else if (argName.equalsIgnoreCase("decimaldigits")) col.scale = value;
                else if (argName.equalsIgnoreCase("numericscale")) col.scale = value;
                else if (argName.equalsIgnoreCase("scale")) col.scale = value;
                else if (argName.startsWith("other")) col.other = value;
                else if (argName.startsWith("alias")) col.alias = value;
                else if (argName.startsWith("reference")) col.references = value;
                else if (argName.startsWith("validate")) col.validate = (value.toLowerCase().equals("true")) ? 1 : 0;
            }
            attrs.addElement(col);
        }
        // Handle a namespace declaration
        else if (localName.equals("ns")) {

            String value;
            // The prefix and namespace are gathered into an XmlEncoder before define is called.
            // The pair is recorded only when a pref… attribute was seen, and both lists grow
            // together, so their indexes stay aligned.
            XmlEncoder declaration=new XmlEncoder();
            for (int i = 0; i < ti.attributes.size(); i++) {
                XmlAttribute attr = (XmlAttribute)ti.attributes.elementAt(i);
                String argName = attr.getLocalName().toLowerCase();
                value = attr.getValue();

                if (argName.startsWith("pref")) declaration.prefix = value;
                else if (argName.startsWith("name")) declaration.namespace = value;
            }

            declaration.define(declaration.prefix,declaration.namespace);
            if (declaration.prefix != null)
            {
                prefixes.addElement(declaration.prefix);
                namespaces.addElement(declaration.namespace);
            }
        }
        // Handle an output
        else if (localName.equals("output")) {
            String value;
            ProjectionItem col = new ProjectionItem();
            for (int i = 0; i < ti.attributes.size(); i++) {
                XmlAttribute attr = (XmlAttribute)ti.attributes.elementAt(i);
                String argName = attr.getLocalName().toLowerCase();
                String argType = attr.getPrefix().toLowerCase();
                value = attr.getValue();

                if (argType.equals("other")) col.otherValues.put(argName, value);
                else if (argName.startsWith("desc")) col.description = value;
                else if (argName.equals("name")) col.name = value;
                else if (argName.startsWith("type")) col.dataType = value;
                else if (argName.equals("group")) col.group = value;
                else if (argName.equalsIgnoreCase("columnsize")) col.columnSize = value;
                else if (argName.startsWith("other")) col.other = value;
                else if (argName.startsWith("alias")) col.alias = value;
            }
            outputs.addElement(col);
        }
    }

    @Override
    public void onCData(String text) {

    }

    @Override
    public void onError(int line, String message) {

    }

    @Override
    public void onDocType(String name, String[] parts) {

    }

    @Override
    public void onWhitespace(String text) {

    }

    @Override
    public void onEntity(String name) {

    }

    @Override
    public void onEndPrefix(String prefix) {

    }

    @Override
    public void onProcessingInstruction(String target, String data) {

    }

    @Override
    public void onEndElement(String uri, String localName, String qName, boolean isEmpty) {

    }

    @Override
    public void onStartPrefix(String prefix, String uri) {

    }

    /*** Parser handlers end ***/

    private String describeItem(ProjectionItem col) {
        // Formats one entry for buildUsageText. Continuation lines use formatLabel(""), which is "
        // : ". So an entry with values [a, b] and default a adds " :  Allowed Values : a, b" and "
        // :  Default : a" under its description line.
        String ret = "";
        ret += " " + formatLabel(col.name) + col.description + "\n";
        if ((col.values != null) && col.values.size() > 0) {
            ret += " " + formatLabel("") + " Allowed Values : ";
            for (int iColVals = 0; iColVals < col.values.size(); iColVals++) {
                if (iColVals != 0) ret += ", ";

                ret += (String)col.values.elementAt(iColVals);
            }
            ret += "\n";
        }

        if (col.defaultValue != null) ret += " " + formatLabel("") + " Default : " + col.defaultValue + "\n";

        return ret;
    }


    /**
     * Joins the label and " : ", so "Name" becomes "Name : ".
     */
    private String formatLabel(String label) { return label + " : "; }

    public String getDefaultPrefix() { return defaultPrefix; }

    public String getDescription() { return description; }

    public Vector getInputs() { return inputs; }

    public Vector getNamespaces() { return namespaces; }

    public Vector getOutputs() { return outputs; }

    public Vector getPrefixes() { return prefixes; }

    public String getSources() {
        // Joins the non-empty input sources, each with a leading space: sources "a", "" and "b"
        // give " a b".
        String sources = "";
        String source;

        for (int i = 0; i < getInputs().size(); i++) {
            source = ((ProjectionItem)getInputs().get(i)).source;
            if (!FeedUtil.isEmpty(source)) sources += " " + source;
        }
        return sources;
    }


    /**
     * Binds the data attributes and inputs of this operation against the input and the posted data.
     *
     *  <p/>
     *
     *  Also sets the operation name, title, description and link on the root item.
     *
     * @param input
     * @param context
     * @return Item
     */
    public Item prepareRequest(Item input, RequestContext context) throws ConnectorException {
        // The root item receives the operation metadata at the end. _postdata receives the parsed
        // request body, and setValidateDefault(true) is called on it before anything is read from
        // it.
        Item rootInfo = context.currentRoot();
        Item item = context.getOrCreateItem("_postdata");
        item.setValidateDefault(true);

        // If a result format was requested, set it
        Item path = new Item("pathinfo_item");
        // A path that parses also forces entry formatting. Its values are used later, both as
        // odatapath: entries and as the default key value.
        if (FeedUtil.parsePath(rootInfo.firstValue("odata:path", false), path)) {
            FeedUtil.setFlag("FormatAsEntry", context.responseInfo);
        }

        boolean isJson = false;
        // The body is taken from the first of odata:postdata, atom:postdata and json:postdata that
        // exists. isJson is true only when the JSON form was the one found, and it tells
        // parsePostData how to read the text.
        String postvalue = rootInfo.firstValue("odata:postdata", false);
        if (postvalue == null) {
            postvalue = rootInfo.firstValue("atom:postdata", false);
        }
        if (postvalue == null) {
            postvalue = rootInfo.firstValue("json:postdata", false);
            isJson = (postvalue != null);
        }

        if (postvalue != null) {
            FeedUtil.parsePostData(context, item, postvalue, isJson);
            FeedUtil.normalize(item);

            FeedUtil.setFlag("FormatAsEntry", context.responseInfo);
        }


        // Create an item for the fixed arguments
        Item args = new Item("info_item");

        // Collect the primary key names
        Vector primaryKeys = new Vector();

        // Iterate through all the data attributes
        for (int i = 0; i < attrs.size(); i++) {
            ProjectionItem argFixed = (ProjectionItem)attrs.elementAt(i);

            // Spaces are removed before parsing, so "Order Id" is parsed as "OrderId". An
            // unparsable name stops the whole request with an error.
            AttributeName attrName = FeedUtil.parseAttributeName(argFixed.name.replace(" ",""));
            if (attrName == null) throw new ConnectorException("rsb:info_check", "Info could not be processed. An invalid attribute name '" + argFixed.name + "' was used.");

            // Key names are collected whatever branch follows; after the loop, a single key can
            // take its value from the path.
            if (argFixed.isKey == true) primaryKeys.add(attrName.name);

            if (attrName.indexed == false && attrName.wildcard == false) {
                // First look in the post. Try it first as a logical name then by its literal name
                String attrValue = item.firstValue(argFixed.name, false);
                if (attrValue == null) attrValue = item.firstValue(attrName.name, false);
                if (attrValue == null) attrValue = item.firstValue(attrName.qualifiedName, false);

                // Map any ODATA path items to private attributes
                if (path.getValue(attrName.name) != null) rootInfo.setNamedValue("odatapath:" + attrName.name, path.getValue(attrName.name));

                // Test to see if too many values provided
                if (input.countValues(attrName.name, true) > 1) throw new ConnectorException("rsb:info_check", "The data table " + getDisplayName() + " expects a single value for the attribute '" + argFixed.name + "'. More than one value was provided.");

                // Then look in the input.
                if (attrValue == null) attrValue = input.getValue(attrName.name);
                if (attrValue == null) attrValue = input.getValue(attrName.qualifiedName);

                if (attrValue != null) {
                    // Validate: If a values list has been specified, then enforce its content
                    if (argFixed.values != null && argFixed.values.size() > 0) {
                        String validValues = "";
                        int i3 = 0;

                        for (i3 = 0; i3 < argFixed.values.size(); i3++) {
                            if (i3 != 0) validValues += ", ";

                            validValues += (String)argFixed.values.elementAt(i3);

                            if (attrValue.equals((String)argFixed.values.elementAt(i3))) break;

                        }
                        if (i3 == argFixed.values.size()) { // No match found
                            throw new ConnectorException("rsb:info_check", "The data table " + getDisplayName() + " expects one of the following as a value for the attribute " + "'" + argFixed.name + "'. The eligible values are: " + validValues);
                        }

                    }

                    // Validation runs when either the operation's or the attribute's setting
                    // resolves to true. For example, operation validate -1 with validateDefault
                    // true checks every value, even when the attribute says false.
                    if ((shouldValidate(this.validate) || shouldValidate(argFixed.validate))
                        && !isSafeValue(attrValue)) {

                        throw ErrorFactory.create("rsb:info_check", "Invalid input for attribute {0} to operation {1}.",new Object[] {argFixed.name,getDisplayName()});
                    }

                }
                args.setNamedValue(attrName.name, attrValue);
            }
            else {
                // Array names take all their values from the input under the full name. A wildcard
                // data attribute reaches this branch and is rejected with the same invalid-name
                // error.
                if (!attrName.indexed) throw new ConnectorException("rsb:info_check", "Info could not be processed. An invalid attribute name '" + argFixed.name + "' was used.");

                Vector values = input.lookupValues(attrName.qualifiedName, true);
                if (values != null) {
                    for (int i2 = 0; i2 < values.size(); i2++) {
                        String attrValue = (String)values.get(i2);

                        // Validate: If a values list has been specified, then enforce its content
                        if (argFixed.values != null && argFixed.values.size() > 0) {
                            String validValues = "";
                            int i3 = 0;

                            for (i3 = 0; i3 < argFixed.values.size(); i3++) {
                                if (i3 != 0) validValues += ", ";

                                validValues += (String)argFixed.values.elementAt(i3);

                                if (attrValue.equals((String)argFixed.values.elementAt(i3))) break;

                            }
                            if (i3 == argFixed.values.size()) { // No match found
                                throw new ConnectorException("rsb:info_check", "The operation " + getDisplayName() + " expects one of the following as a value for the attribute " + "'" + argFixed.name + "'. The eligible values are: " + validValues);
                            }

                        }

                        if ((shouldValidate(this.validate) || shouldValidate(argFixed.validate))
                            && !isSafeValue(attrValue)) {
                            throw ErrorFactory.create("rsb:info_check", "Invalid input for attribute {0} to operation {1}.",new Object[] {argFixed.name,getDisplayName()});
                        }

                    }
                }
                args.setVectorValue(attrName.qualifiedName, values);
            }

        }

        // With a single primary key and no value for it, use the default value from the path
        if (primaryKeys.size() == 1 && args.getValue((String)primaryKeys.elementAt(0)) == null && path.firstValue("_defaultVALUE", false) != null) {
            rootInfo.setNamedValue("odatapath:" + primaryKeys.elementAt(0), path.firstValue("_defaultVALUE", false));
        }

        // Iterate through all the inputs
        bindInputs(context,args,input,null);

        // Carry over the next iterator values
        String attrName = "rows@next";
        String value = input.firstValue(attrName, true);
        if (value != null && args.firstValue(attrName, false)==null){
            args.setNamedValue(attrName, value);
        }

        attrName = "iterator@key";
        value = input.firstValue(attrName, true);
        if (value != null && args.firstValue(attrName, false)==null){
            args.setNamedValue(attrName, value);
        }


        // These must be set last since they overwrite the corresponding attribute value
        rootInfo.setNamedValue("_opname", getDisplayName());
        if (title.length() > 0) rootInfo.setAttribute("rss:title", title);
        else rootInfo.setAttribute("rss:title", getDisplayName());

        rootInfo.setAttribute("rss:description", description);
        if (rootInfo.countValues("rss:link", false) == 0) {
            // Do not add the link if one already exists in the rootInfo
            if (link.length() > 0) rootInfo.setAttribute("rss:link", link);
            else {
                String defaultLink = FeedUtil.getBaseUrl() + "?@" + "html";
                if (defaultLink.length() > 0) rootInfo.setAttribute("rss:link", defaultLink);
            }
        }

        return args;
    }



    /**
     * Binds each declared input from input into target, in one of three ways by the parsed name:
     * plain names take one value, array names take all values, and wildcard names copy every
     * matching attribute. Any rule broken, such as a required value missing, a value outside the
     * allowed list, a failed validation or several values for a plain name, throws, and the rest
     * of the inputs are left unbound.
     */
    private void bindInputs(RequestContext context,Item target,Item input, String sourceLink) throws ConnectorException {
        for (int i = 0; i < inputs.size(); i++) {
            ProjectionItem argFixed = (ProjectionItem)inputs.elementAt(i);

            AttributeName attrName = FeedUtil.parseAttributeName(argFixed.name.replace(" ", ""));
            if (attrName == null) throw ErrorFactory.create("rsb:info_check", "The inputs could not be processed. An invalid attribute name '{0}' was used.", new Object[] { argFixed.name });

            if (attrName.indexed == false && attrName.wildcard == false) {
                String attrValue = null;
                boolean resolved = false;

                // Determine the attribute value using this order of precedence:
                // 1. Value in the input
                // 2. Value looked up through the source of the attribute
                // 3. The default value

                if (attrValue == null) {
                    // Only the full name is counted. Exactly one value is taken and checked; more
                    // than one fails; zero falls through to the source and default steps.
                    int colValCount = input.countValues(attrName.qualifiedName, true);

                    if (colValCount == 1) {
                        resolved = true;

                        attrValue = input.getValue(attrName.qualifiedName);

                        // Validate: If a values list has been specified, then enforce its content
                        if (argFixed.values != null && argFixed.values.size() > 0) {
                            String validValues = "";
                            int i3 = 0;

                            for (i3 = 0; i3 < argFixed.values.size(); i3++) {
                                if (i3 != 0) validValues += ", ";

                                validValues += (String)argFixed.values.elementAt(i3);

                                if (attrValue.equals((String)argFixed.values.elementAt(i3))) break;

                            }
                            if (i3 == argFixed.values.size()) { // No match found
                                throw ErrorFactory.create("rsb:info_check", "The operation {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.", new Object[] { getDisplayName(), argFixed.name, validValues });
                            }

                        }

                        if ((shouldValidate(this.validate) || shouldValidate(argFixed.validate))
                            && !isSafeValue(attrValue)) {
                            throw ErrorFactory.create("rsb:info_check", "Invalid input for attribute {0} to operation {1}.",new Object[] {argFixed.name,getDisplayName()});
                        }

                    }
                    else if (colValCount > 1) { throw ErrorFactory.create("rsb:info_check", "The operation {0} expects a single value for the attribute {1}. More than one value was provided.", new Object[] { getDisplayName(), argFixed.name }); }

                }

                // No value in the inputs: look it up through the source, if one is set
                if (resolved == false && FeedUtil.isEmpty(argFixed.source) == false) {
                    String strSrcValue = null;

                    // Lookup value here
                    if (strSrcValue == null && sourceLink != null)
                    {
                        SourceLookup sl = new SourceLookup(sourceLink);
                        strSrcValue = sl.lookup(argFixed.source);
                    }

                    if (strSrcValue != null) {
                        attrValue = strSrcValue;
                        resolved = true;
                    }
                }

                // If no value still exists, then try the default value
                if (resolved == false && argFixed.defaultValue != null) {
                    attrValue = argFixed.defaultValue;
                    resolved = true;

                }

                // If a value was not provided and is required...
                if (argFixed.required == true && resolved == false) { throw ErrorFactory.create("rsb:info_check", "The attribute {0} is required by {1}.", new Object[] { argFixed.name, getDisplayName() }); }

                // Unresolved optional inputs are left out of the target entirely.
                if (resolved == true) target.setNamedValue(attrName.qualifiedName, attrValue);

            }
            else if (attrName.indexed == true) {
                // Array inputs skip the source and default steps; a required array fails when the
                // input holds no values for it.
                Vector values = input.lookupValues(attrName.qualifiedName, true);


                // This item is required and has no values
                if (argFixed.required == true && (values == null || values.size() == 0)) { throw ErrorFactory.create("rsb:info_check", "The attribute {0} is required by {1}.", new Object[] { argFixed.name, getDisplayName() }); }

                if (values != null) {
                    for (int i2 = 0; i2 < values.size(); i2++) {
                        String attrValue = (String)values.get(i2);

                        // Validate: If a values list has been specified, then enforce its content
                        if (argFixed.values != null && argFixed.values.size() > 0) {
                            String validValues = "";
                            int i3 = 0;

                            for (i3 = 0; i3 < argFixed.values.size(); i3++) {
                                if (i3 != 0) validValues += ", ";

                                validValues += (String)argFixed.values.elementAt(i3);

                                if (attrValue.equals((String)argFixed.values.elementAt(i3))) break;

                            }
                            if (i3 == argFixed.values.size()) { // No match found
                                throw ErrorFactory.create("rsb:info_check", "The operation {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.", new Object[] { getDisplayName(), argFixed.name, validValues });
                            }

                        }

                        if ((shouldValidate(this.validate) || shouldValidate(argFixed.validate))
                            && !isSafeValue(attrValue)) {
                            throw ErrorFactory.create("rsb:info_check", "Invalid input for attribute {0} to operation {1}.",new Object[] {argFixed.name,getDisplayName()});
                        }

                    }
                }
                // The vector is stored under the full name whether or not values were found.
                target.setVectorValue(attrName.qualifiedName, values);

            }
            else { // Wildcard attributes
                // Add the attribute(s) that this applies to into the static args
                Vector vecCols = input.select(argFixed.name, true);
                if (argFixed.required == true && vecCols.size() == 0) { throw ErrorFactory.create("rsb:info_check", "At least one attribute matching {0} is required to call the operation {1}.", new Object[] { argFixed.name, getDisplayName() }); }
                for (int i2 = 0; i2 < vecCols.size(); i2++) {
                    String colItem = (String)vecCols.elementAt(i2);
                    Vector values = input.lookupValues(colItem, true);

                    if (values != null) {
                        for (int i3 = 0; i3 < values.size(); i3++) {
                            String attrValue = (String)values.get(i3);

                            // Validate: If a values list has been specified, then enforce its content
                            if (argFixed.values != null && argFixed.values.size() > 0) {
                                String validValues = "";
                                int i4 = 0;

                                for (i4 = 0; i4 < argFixed.values.size(); i4++) {
                                    // Here the eligible values are each followed by a newline,
                                    // where the other branches join them with commas.
                                    validValues += (String)argFixed.values.elementAt(i4) + "\n";

                                    if (attrValue.equals((String)argFixed.values.elementAt(i4))) break;

                                }
                                if (i4 == argFixed.values.size()) { // No match found
                                    throw ErrorFactory.create("rsb:info_check", "The operation {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.", new Object[] { getDisplayName(), argFixed.name, validValues });
                                }

                            }

                            if ((shouldValidate(this.validate) || shouldValidate(argFixed.validate))
                                && !isSafeValue(attrValue)) {
                                // The error names the matched attribute, not the wildcard pattern.
                                throw ErrorFactory.create("rsb:info_check", "Invalid input for attribute {0} to operation {1}.",new Object[] {colItem,getDisplayName()});
                            }

                        }
                    }
                    // Add the attribute using the returned name
                    target.setVectorValue(colItem, values);
                }

            }

        }

    }


    /**
     * Binds the inputs of this operation against the given attributes.
     *
     *  <p/>
     *  Also sets the operation name, title, description, link and namespaces on the response.
     *
     * @param input
     * @param context
     * @return Item
     */
    public Item prepareInfoRequest(Item input, RequestContext context) throws ConnectorException {
        // Used in place of prepareRequest when no data attributes or post data are involved: only
        // inputs are bound, from input, into a new item.
        Item result = context.currentTemp();
        Item rootInfo = context.currentRoot();

        // The response's source link is passed down, so inputs with a source can be looked up
        // through SourceLookup, which prepareRequest never allows.
        String sourceLink = context.responseInfo.sourceLink;

        // Create an item for the fixed arguments
        Item args = new Item("info_item");

        // Iterate through all the inputs
        bindInputs(context,args,input,sourceLink);

        // These must be set last since they overwrite the corresponding attribute value
        rootInfo.setNamedValue("_opname", getDisplayName());
        if (title.length() > 0) rootInfo.setAttribute("rss:title", title);
        else rootInfo.setAttribute("rss:title", getDisplayName());

        rootInfo.setAttribute("rss:description", description);
        if (rootInfo.countValues("rss:link", false) == 0) {
            // Do not add the link if one already exists in the rootInfo
            if (link.length() > 0) rootInfo.setAttribute("rss:link", link);
            else {
                String defaultLink = FeedUtil.getBaseUrl() + "?@" + "html";
                if (defaultLink.length() > 0) rootInfo.setAttribute("rss:link", defaultLink);
            }
        }
        // treatas is added only when the root has none and the operation declares one.
        if (rootInfo.countValues("rss:treatas", false) == 0) {
            if (this.treatAs != null) // Do not add treatas if one already exists in the rootInfo
                rootInfo.setAttribute("rss:treatas", this.treatAs);
        }

        // Provide the namespaces to those that understand them
        // Walked backwards so index 0 is handled last. Every prefix is registered as a property on
        // the temp item, and the first declared prefix is also added as its value and kept in
        // defaultPrefix, which getDefaultPrefix returns.
        for (int i = prefixes.size() - 1; i >= 0; i--) {
            String prefix = (String)prefixes.elementAt(i);
            result.setProperty(prefix, (String)namespaces.elementAt(i));

            // The first prefix also becomes the default namespace
            if (i == 0) {
                result.addValue(prefix);
                defaultPrefix = prefix;
            }
        }

        return args;
    }





    /**
     * Writes the metadata into an item.
     *
     * @param results Item An item into which the metadata should be written.
     */
    public void exportTo(Item results) {
        // Writes the flattened form used by the Item constructor. The operation values always
        // go out; after that come either namespaces, inputs and outputs, or data attributes only,
        // as the attrs list decides.
        results.setNamedValue("info:operation", name);
        results.setNamedValue("info:operation@title", title);
        results.setNamedValue("info:operation@description", description);
        results.setNamedValue("info:operation@methods", methods);

        // Add the namespaces, inputs and outputs only when there are no data attributes
        if (attrs.size() == 0) {
            // Always add all namespaces
            Vector vecPrefix = new Vector();
            Vector vecNamespace = new Vector();
            for (int i = 0; i < prefixes.size(); i++) {
                String prefix = (String)prefixes.elementAt(i);
                String namespace = (String)namespaces.elementAt(i);

                vecPrefix.add(prefix);
                vecNamespace.add(namespace);
            }
            results.setVectorValue("info:prefix", vecPrefix);
            results.setVectorValue("info:prefix@ns", vecNamespace);


            Vector vecName = new Vector();
            Vector vecNamesDesc = new Vector();
            Vector vecNamesDefault = new Vector();
            Vector vecNamesSrc = new Vector();
            Vector vecNamesStyle = new Vector();
            Vector vecNamesGroup = new Vector();
            Vector vecNamesType = new Vector();
            Vector vecNamesOther = new Vector();
            Vector vecNamesAlias = new Vector();
            Vector vecNamesKey = new Vector();
            Vector vecNamesValue = new Vector();
            Vector vecNamesRequired = new Vector();
            Vector vecNamesNullDefault = new Vector();

            // Add the inputs
            for (int i = 0; i < inputs.size(); i++) {
                ProjectionItem arg = (ProjectionItem)inputs.elementAt(i);

                vecName.add(arg.name);
                vecNamesDesc.add(arg.description);

                // A null default is written as "" with nulldefault "true", and a real default with
                // "false", so loadSection can tell an empty default from a missing one.
                if (arg.defaultValue == null) {
                    vecNamesDefault.add("");
                    vecNamesNullDefault.add("true"); // marks a null default
                }
                else {
                    vecNamesDefault.add(arg.defaultValue);
                    vecNamesNullDefault.add("false");
                }

                vecNamesSrc.add(arg.source);
                vecNamesStyle.add(arg.style);
                vecNamesGroup.add(arg.group);
                vecNamesType.add(arg.dataType);
                vecNamesOther.add(arg.other);
                vecNamesAlias.add(arg.alias);
                vecNamesKey.add(arg.isKey == true ? "true" : "false");

                // Allowed values are joined with plain commas: [a, b] becomes "a,b", which
                // loadSection splits and trims back.
                String joinedValues = "";
                if (arg.values != null && arg.values.size() > 0) {
                    for (int i2 = 0; i2 < arg.values.size(); i2++) {
                        if (i2 != 0) joinedValues += ",";

                        joinedValues += (String)arg.values.elementAt(i2);
                    }
                }
                vecNamesValue.add(joinedValues);

                vecNamesRequired.add("" + arg.required);


            }

            results.setVectorValue("info:input", vecName);
            results.setVectorValue("info:input@description", vecNamesDesc);
            results.setVectorValue("info:input@default", vecNamesDefault);
            results.setVectorValue("info:input@nulldefault", vecNamesNullDefault);
            results.setVectorValue("info:input@source", vecNamesSrc);
            results.setVectorValue("info:input@style", vecNamesStyle);
            results.setVectorValue("info:input@group", vecNamesGroup);
            results.setVectorValue("info:input@datatype", vecNamesType);
            results.setVectorValue("info:input@other", vecNamesOther);
            results.setVectorValue("info:input@alias", vecNamesAlias);
            results.setVectorValue("info:input@key", vecNamesKey);
            results.setVectorValue("info:input@required", vecNamesRequired);
            results.setVectorValue("info:input@value", vecNamesValue);

            // Add the outputs
            Vector vecOutputsName = new Vector();
            Vector vecOutputsType = new Vector();
            Vector vecOutputsDesc = new Vector();
            Vector vecOutputsOther = new Vector();
            Vector vecOutputsAlias = new Vector();

            for (int i = 0; i < outputs.size(); i++) {

                ProjectionItem arg;
                arg = (ProjectionItem)outputs.elementAt(i);

                vecOutputsName.add(arg.name);
                vecOutputsDesc.add(arg.description);
                vecOutputsType.add(arg.dataType);
                vecOutputsOther.add(arg.other);
                vecOutputsAlias.add(arg.alias);
            }

            results.setVectorValue("info:output", vecOutputsName);
            results.setVectorValue("info:output@description", vecOutputsDesc);
            results.setVectorValue("info:output@datatype", vecOutputsType);
            results.setVectorValue("info:output@other", vecOutputsOther);
            results.setVectorValue("info:output@alias", vecOutputsAlias);
        }
        else {
            // With data attributes present, inputs, outputs and namespaces are not exported at
            // all.
            Vector vecName = new Vector();
            Vector vecDesc = new Vector();
            Vector vecStyle = new Vector();
            Vector vecType = new Vector();
            Vector vecOther = new Vector();
            Vector vecAlias = new Vector();
            Vector vecKey = new Vector();
            Vector vecValue = new Vector();
            Vector vecReadOnly = new Vector();

            // Add the data attrs
            for (int i = 0; i < attrs.size(); i++) {
                ProjectionItem arg;
                arg = (ProjectionItem)attrs.elementAt(i);

                vecName.add(arg.name);
                vecDesc.add(arg.description);
                vecStyle.add(arg.style);
                vecType.add(arg.dataType);
                vecOther.add(arg.other);
                vecAlias.add(arg.alias);
                vecKey.add(arg.isKey == true ? "true" : "false");
                vecReadOnly.add(arg.readOnly == true ? "true" : "false");

                String joinedValues = "";
                if (arg.values != null && arg.values.size() > 0) {
                    for (int i2 = 0; i2 < arg.values.size(); i2++) {
                        if (i2 != 0) joinedValues += ",";

                        joinedValues += (String)arg.values.elementAt(i2);
                    }
                }
                vecValue.add(joinedValues);
            }

            results.setVectorValue("info:attr", vecName);
            results.setVectorValue("info:attr@description", vecDesc);
            results.setVectorValue("info:attr@style", vecStyle);
            results.setVectorValue("info:attr@datatype", vecType);
            results.setVectorValue("info:attr@other", vecOther);
            results.setVectorValue("info:attr@alias", vecAlias);
            results.setVectorValue("info:attr@key", vecKey);
            results.setVectorValue("info:attr@readonly", vecReadOnly);
            results.setVectorValue("info:attr@value", vecValue);
        }
    }

    /**
     * Builds info markup in the shape onStartElement reads: ns uses "prefix", matched there by its
     * start "pref", and xs:type has the local name "type". Like exportTo, it writes either
     * namespaces, inputs and outputs, or data attributes only.
     */
    public String toInfoXml() {
        String data = "";
        data = "<info xmlns:rsb=\"http://www.vendor.example/ns?RsbOps/v2/\" " + "xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\" ";
        data += "title=\"" + title + "\"";
        data += " methods=\"" + methods + "\"";
        data += " description=\"" + getDescription() + "\">\n";

        // Add the namespaces, inputs and outputs
        if (attrs.size() == 0) {
            for (int i = 0; i < prefixes.size(); i++) {
                String prefix = (String)prefixes.elementAt(i);
                String ns = (String)namespaces.elementAt(i);
                data += "<ns prefix=\"" + prefix + "\" name=\"" + ns + "\"/>\n";
            }
            // Add inputs
            for (int i = 0; i < inputs.size(); i++) {

                ProjectionItem col = (ProjectionItem)inputs.elementAt(i);

                data += "<input name=\"" + col.name + "\" ";
                data += "description=\"" + FeedUtil.escapeXml(col.description) + "\" ";
                if (!FeedUtil.isEmpty(col.defaultValue)) data += "default=\"" + FeedUtil.escapeXml(col.defaultValue) + "\" ";
                if (!FeedUtil.isEmpty(col.source)) data += "source=\"" + col.source + "\" ";
                if (!FeedUtil.isEmpty(col.style)) data += "style=\"" + col.style + "\" ";
                if (!FeedUtil.isEmpty(col.group)) data += "group=\"" + col.group + "\" ";
                if (!FeedUtil.isEmpty(col.dataType)) data += "xs:type=\"" + col.dataType + "\" ";
                if (!FeedUtil.isEmpty(col.other)) data += "other=\"" + col.other + "\" ";
                if (!FeedUtil.isEmpty(col.alias)) data += "alias=\"" + col.alias + "\" ";
                if (col.isKey == true) data += "key=\"true\" ";
                if ((col.values != null) && col.values.size() > 0) {
                    data += "values=\"";

                    for (int i2 = 0; i2 < col.values.size(); i2++) {
                        if (i2 != 0) data += ",";

                        data += (String)col.values.elementAt(i2);
                    }

                    data += "\" ";
                }
                // Written as True or False; the parser lower-cases before comparing, so both read
                // back correctly.
                data += "required=\"" + (col.required ? "True" : "False") + "\" ";
                data += "/>\n";
            }

        // Add outputs
            for (int i = 0; i < outputs.size(); i++) {

                ProjectionItem col = (ProjectionItem)outputs.elementAt(i);

                data += "<output name=\"" + col.name + "\" ";
                if (!FeedUtil.isEmpty(col.dataType)) data += "xs:type=\"" + col.dataType + "\" ";
                if (!FeedUtil.isEmpty(col.other)) data += "other=\"" + col.other + "\" ";
                if (!FeedUtil.isEmpty(col.alias)) data += "alias=\"" + col.alias + "\" ";
                data += "description=\"" + col.description + "\"/>\n";
            }
        }
        // Add attrs
        else {
            for (int i = 0; i < attrs.size(); i++) {

                ProjectionItem col = (ProjectionItem)attrs.elementAt(i);

                data += "<attr name=\"" + FeedUtil.escapeXml(col.name) + "\" ";
                data += "description=\"" + FeedUtil.escapeXml(col.description) + "\" ";
                if (!FeedUtil.isEmpty(col.style)) data += "style=\"" + col.style + "\" ";
                if (!FeedUtil.isEmpty(col.dataType)) data += "xs:type=\"" + col.dataType + "\" ";
                if (!FeedUtil.isEmpty(col.columnSize)) data += "columnsize=\"" + col.columnSize + "\" ";
                if (!FeedUtil.isEmpty(col.other)) data += "other=\"" + col.other + "\" ";
                if (!FeedUtil.isEmpty(col.alias)) data += "alias=\"" + col.alias + "\" ";
                if (col.isKey == true) data += "key=\"true\" ";
                if ((col.values != null) && col.values.size() > 0) {
                    data += "values=\"";

                    for (int i2 = 0; i2 < col.values.size(); i2++) {
                        if (i2 != 0) data += ",";

                        data += FeedUtil.escapeXml((String)col.values.elementAt(i2));
                    }
                    data += "\" ";

                }
                data += "/>\n";
            }

        }

        data += "</info>";
        return data;
    }


    /**
     * Builds JSON by concatenation, with each text escaped by JsonUtil.escape. key is a JSON
     * boolean while required is the quoted string "true" or "false". A values array appears only
     * when allowed values exist. Unlike toInfoXml, all three lists are always written, possibly
     * empty.
     */
    public String toJson() {
        String data = "{";
        data += "\"name\":\"" + JsonUtil.escape(title) + "\",";
        data += "\"description\":\"" + JsonUtil.escape(getDescription()) + "\",";
        data += "\"methods\":[";
        int i = 0;
        // methods is split on commas into the "methods" array.
        String[] methodArr = UnsafeMemory.split(methods,",",true,false);
        for (i=0 ; i < methodArr.length ; i++){
            if (i > 0) data+=",";
            data += "\"" + JsonUtil.escape(methodArr[i]) + "\"";
        }
        data += "],";
        data +="\"attrs\": [";
        // Add attrs
        for (i = 0; i < attrs.size(); i++) {
            if (i > 0) data += ",";
            ProjectionItem col = (ProjectionItem)attrs.elementAt(i);
            data +="{";
            data += "\"name\":\"" + JsonUtil.escape(col.name) + "\"";
            data += ",\"description\":\"" + JsonUtil.escape(col.description) + "\"";
            data += ",\"alias\":\"" + JsonUtil.escape(col.alias) + "\"";
            data += ",\"key\":" + (col.isKey? "true" : "false");
            data += ",\"type\":\"" + JsonUtil.escape(col.dataType) + "\"";
            if ((col.values != null) && col.values.size() > 0) {
                data +=",\"values\": [";
                for (int j = 0; j < col.values.size(); j++) {
                    if (j > 0) data+=",";
                    data += "\"" + JsonUtil.escape( (String) col.values.elementAt(j)) + "\"";
                }
                data+="]";
            }
            data+="}";
        }
        data +="],";
        data +="\"inputs\": [";
        // Add inputs
        for (i = 0; i < inputs.size(); i++) {
            if (i > 0) data += ",";
            ProjectionItem col = (ProjectionItem)inputs.elementAt(i);
            data +="{";
            data += "\"name\":\"" + JsonUtil.escape(col.name) + "\"";
            data += ",\"description\":\"" + JsonUtil.escape(col.description) + "\"";
            data += ",\"default\":\"" + JsonUtil.escape(col.defaultValue) + "\"";
            data += ",\"source\":\"" + JsonUtil.escape(col.source) + "\"";
            data += ",\"alias\":\"" + JsonUtil.escape(col.alias) + "\"";
            data += ",\"key\":" + (col.isKey ? "true" : "false");
            data += ",\"required\":\""  + (col.required ? "true" : "false") + "\"";
            data += ",\"type\":\"" + JsonUtil.escape(col.dataType) + "\"";
            if ((col.values != null) && col.values.size() > 0) {
                data +=",\"values\": [";
                for (int j = 0; j < col.values.size(); j++) {
                    if (j > 0) data+=",";
                    data += "\"" + JsonUtil.escape( (String) col.values.elementAt(j)) + "\"";
                }
                data+="]";
            }
            data+="}";
        }
        data +="],";
        data +="\"outputs\": [";
        // Add outputs
        for (i = 0; i < outputs.size(); i++) {
            if (i > 0) data += ",";
            ProjectionItem col = (ProjectionItem)outputs.elementAt(i);
            data +="{";
            data += "\"name\":\"" + JsonUtil.escape(col.name) + "\"";
            data += ",\"description\":\"" + JsonUtil.escape(col.description) + "\"";
            data += ",\"alias\":\"" + JsonUtil.escape(col.alias) + "\"";
            data += ",\"type\":\"" + JsonUtil.escape(col.dataType) + "\"";
            data+="}";
        }
        data +="]";
        data += "}";
        return data;
    }


    /**
     * Writes every list, not one branch as toInfoXml does. Attributes with empty values are left
     * out, and validate is written only when it is not -1, so parsing the result back keeps the
     * unset state and lets shouldValidate still use the default.
     */
    public String toRsbXml() {
        String data = "";
        data = "<rsb:info ";
        if (!FeedUtil.isEmpty(this.title)) data += "title=\"" + this.title + "\" ";
        if (!FeedUtil.isEmpty(this.description)) data += "description=\"" + this.description + "\" ";
        if (!FeedUtil.isEmpty(this.url)) data += "url=\"" + this.url + "\" ";
        if (!FeedUtil.isEmpty(this.style)) data += "style=\"" + this.style + "\" ";
        if (!FeedUtil.isEmpty(this.link)) data += "link=\"" + this.link + "\" ";
        if (this.strict == true) data += "strict=\"true\" ";
        if (!FeedUtil.isEmpty(this.treatAs)) data += "treatas=\"" + this.treatAs + "\" ";
        // Add keywords
        if (!FeedUtil.isEmpty(this.keywords)) data += "keywords=\"" + this.keywords + "\" ";
        if (!FeedUtil.isEmpty(this.properties)) data += "properties=\"" + this.properties + "\" ";
        if (!FeedUtil.isEmpty(this.connection)) data += "connection=\"" + this.connection + "\" ";

        // Add validate
        data += (this.validate==-1?"":"validate=\"" + (this.validate==1?"true":"false") + "\" ");

        data += ">\n";


        // Provide the namespaces to those that understand them
        for (int i = 0; i < prefixes.size(); i++) {
            String prefix = (String)prefixes.elementAt(i);
            String ns = (String)namespaces.elementAt(i);
            // The "pref" attribute matches the ns handler's test for names starting with "pref".
            data += "<ns pref=\"" + prefix + "\" name=\"" + ns + "\"/>\n";
        }
        // Add inputs
        for (int i = 0; i < inputs.size(); i++) {

            ProjectionItem col = (ProjectionItem)inputs.elementAt(i);

            data += "<input name=\"" + col.name + "\" ";
            data += "description=\"" + FeedUtil.escapeXml(col.description) + "\" ";
            if (!FeedUtil.isEmpty(col.defaultValue)) data += "default=\"" + FeedUtil.escapeXml(col.defaultValue) + "\" ";
            if (!FeedUtil.isEmpty(col.source)) data += "source=\"" + col.source + "\" ";
            if (!FeedUtil.isEmpty(col.style)) data += "style=\"" + col.style + "\" ";
            if (!FeedUtil.isEmpty(col.group)) data += "group=\"" + col.group + "\" ";
            if (!FeedUtil.isEmpty(col.dataType)) data += "xs:type=\"" + col.dataType + "\" ";
            if (!FeedUtil.isEmpty(col.other)) data += "other=\"" + col.other + "\" ";
            if (!FeedUtil.isEmpty(col.alias)) data += "alias=\"" + col.alias + "\" ";
            if (!FeedUtil.isEmpty(col.properties)) data += "properties=\"" + col.properties + "\" ";
            if (col.isKey == true) data += "key=\"true\" ";
            // Add validate
            data += (col.validate==-1?"":"validate=\"" + (col.validate==1?"true":"false") + "\" ");

            if ((col.values != null) && col.values.size() > 0) {
                data += "values=\"";

                for (int i2 = 0; i2 < col.values.size(); i2++) {
                    if (i2 != 0) data += ",";

                    data += (String)col.values.elementAt(i2);
                }

                data += "\" ";
            }
            data += "required=\"" + (col.required ? "True" : "False") + "\" ";
            data += "/>\n";
        }

        // Add attrs
        for (int i = 0; i < attrs.size(); i++) {

            ProjectionItem col = (ProjectionItem)attrs.elementAt(i);

            data += "<attr name=\"" + FeedUtil.escapeXml(col.name) + "\" ";
            data += "description=\"" + FeedUtil.escapeXml(col.description) + "\" ";
            if (!FeedUtil.isEmpty(col.style)) data += "style=\"" + col.style + "\" ";
            if (!FeedUtil.isEmpty(col.dataType)) data += "xs:type=\"" + col.dataType + "\" ";
            if (!FeedUtil.isEmpty(col.other)) data += "other=\"" + col.other + "\" ";
            if (!FeedUtil.isEmpty(col.alias)) data += "alias=\"" + col.alias + "\" ";
            if (!FeedUtil.isEmpty(col.properties)) data += "properties=\"" + col.properties + "\" ";
            if (!FeedUtil.isEmpty(col.columnSize)) data += "columnsize=\"" + col.columnSize + "\" ";
            if (!FeedUtil.isEmpty(col.scale)) data += "scale=\"" + col.scale + "\" ";
            if (!FeedUtil.isEmpty(col.references)) data += "reference=\"" + col.references + "\" ";
            if (!FeedUtil.isEmpty(col.defaultValue)) data += "default=\"" + FeedUtil.escapeXml(col.defaultValue) + "\" ";

            if (col.isKey == true) data += "key=\"true\" ";
            if (col.readOnly == true) data += "readonly=\"true\" ";
            if ((col.values != null) && col.values.size() > 0) {
                data += "values=\"";

                for (int i2 = 0; i2 < col.values.size(); i2++) {
                    if (i2 != 0) data += ",";

                    data += FeedUtil.escapeXml((String)col.values.elementAt(i2));
                }

                data += "\" ";

            }

            data += "required=\"" + (col.required ? "True" : "False") + "\" ";
            data += "/>\n";
        }

        // Add outputs
        for (int i = 0; i < outputs.size(); i++) {

            ProjectionItem col = (ProjectionItem)outputs.elementAt(i);

            data += "<output name=\"" + col.name + "\" ";
            if (!FeedUtil.isEmpty(col.dataType)) data += "xs:type=\"" + col.dataType + "\" ";
            if (!FeedUtil.isEmpty(col.group)) data += "group=\"" + col.group + "\" ";
            if (!FeedUtil.isEmpty(col.columnSize)) data += "columnsize=\"" + col.columnSize + "\" ";
            if (!FeedUtil.isEmpty(col.other)) data += "other=\"" + col.other + "\" ";
            if (!FeedUtil.isEmpty(col.alias)) data += "alias=\"" + col.alias + "\" ";

            data += "description=\"" + col.description + "\"/>\n";
        }

        data += "</rsb:info>";
        return data;
    }


    /**
     * Parses "key=value" pairs separated by semicolons into lowercase keys with trimmed values.
     * For example, "A = 1; b=;c" gives {a: "1", b: ""}; "c" has no '=' and is dropped. Empty input
     * returns null rather than an empty map.
     */
    private HashMap<String,String> parseCompileOptions(String str){
        if (FeedUtil.isEmpty(str) == false) {
            HashMap<String,String> options = new HashMap<>();
            String[] pairs = str.split(";");
            for (String pair : pairs) {
                if (FeedUtil.isEmpty(pair) == false) {
                    String key = "";
                    String value = "";
                    int pos = pair.indexOf('=');
                    if (pos > -1) {
                        key = pair.substring(0, pos).trim();
                        if (pos + 1 < pair.length()) value = pair.substring(pos + 1).trim();
                        options.put(key.toLowerCase(), value);
                    }
                }
            }
            return options;
        }
        return null;
    }

    /**
     * Looks up the key in lower case, matching how parseCompileOptions stored it, so "Mode" and
     * "mode" find the same option. Returns null when no options were parsed or the key is empty.
     */
    public String getCompileOption(String key){
        if  (compileOptions==null || FeedUtil.isEmpty(key)) return null;
        if (compileOptions.containsKey(key.toLowerCase())){
            return compileOptions.get(key.toLowerCase());
        }
        else{
            return null;
        }
    }

    /**
     * Uses the fallback only when the option is missing; an option given as "key=" returns "", not
     * the fallback.
     */
    public String getCompileOptionOr(String key, String defval){
        String val = getCompileOption(key);
        return val==null ? defval : val;
    }



    /**
     * Takes one of ALL, INPUT, OUTPUT or NAMESPACE; only writeResponse reads it.
     */
    public void setType(int type) { infoType = type; }

    public void setNamePattern(String pattern) { namePattern = pattern; }

    /**
     * A null or empty argument is ignored, so methods loaded from markup are never cleared through
     * this setter.
     */
    public void setMethods(String methods) {
        if( methods != null && ! methods.equals("") ) {
            this.methods = methods;
        }
    }

    public String getMethods() { return methods; }

    // Usage notes shown in place of the description when showNotes is set
    private static String[] NOTES_TEXT = { "This service does not define any meta-information (see the keyword rsb:info in RSBScript guide).",
            "Please encourage the administrator of this service to describe the API of this service.",
            "Simple meta-information not only clarifies the usage but also facilitates calling the service using software tools." };



    /**
     * Values shorter than seven characters return true without decoding. Longer ones are decoded
     * with FeedUtil.decode and return false when the result contains "<script" or "<iframe", in
     * any case, which makes the callers throw an invalid-input error.
     */
    private static boolean isSafeValue(String value) {
        if (value != null && value.length() >= 7) {
            String decoded = FeedUtil.decode(value).toLowerCase();
            return !decoded.contains("<script") && !decoded.contains("<iframe");
        }
        return true;
    }
}
