/*
 * Builds an OData EDMX metadata document as text in the inherited buffer, one Item at a time.
 * Each writeElement call sends an item to writeAction or writeEntitySet, and the header is written
 * lazily before the first element or the footer. Entity types, complex types and actions go
 * straight into the buffer. Container members (EntitySet, Singleton and function-import entries)
 * collect in entitySetsXml until writeFooter wraps them in the EntityContainer and closes the
 * document. Callers must therefore make all writeElement calls before the single writeFooter call.
 * The odataVersion field picks the XML namespaces and the Edm type names throughout.
 */
package VelneDor;

import java.io.OutputStream;
import java.util.Vector;

public class EdmxMetadataWriter extends ODataFormatWriter
{
  /**
   * Makes sure the header is emitted only once, whichever of writeElement or writeFooter runs
   * first.
   */
  private boolean headerWritten = false;
  public OutputStream output = null;
  /**
   * Container entries are held back here because the EntityContainer is written only in
   * writeFooter, after every type definition already in the buffer.
   */
  private String entitySetsXml = "";

  @Override
  public void writeFooter(RequestContext context) throws ConnectorException {
    // A footer with no elements before it still produces a complete document: the header, an empty
    // container and the closing tags.
    if (!this.headerWritten) {
      writeHeader(context);
    }

    this.buffer.append(this.elementIndent + "<EntityContainer Name=\"" + this.schemaNamespace + "\"");
    if (this.odataVersion < 4.0D)
      this.buffer.append(" m:IsDefaultEntityContainer=\"true\"");
    this.buffer.append(">\r\n");
    this.buffer.append(this.entitySetsXml);
    this.buffer.append(this.elementIndent + "</EntityContainer>\r\n");
    this.buffer.append(this.schemaIndent + "</Schema>\r\n");
    this.buffer.append(this.dataServicesIndent + "</edmx:DataServices>\r\n</edmx:Edmx>\r\n");
    flush(context);
  }

  @Override
  public void writeElement(RequestContext context, Item item) throws ConnectorException {
    if (!this.headerWritten) {
      writeHeader(context);
    }

    // Only "action" and "singleton" change the path. A singleton needs a version above 3.0; at 3.0
    // a "singleton" item is written as a plain EntitySet.
    String type = item.getValue("odata:type");
    if ((type != null) && (type.equals("action")))
      writeAction(context, item);
    else if ((type != null) && (type.equals("singleton")) && (this.odataVersion > 3.0D))
      writeEntitySet(context, item, true);
    else
      writeEntitySet(context, item, false);
  }

  @Override
  protected void handleError(RequestContext context, ConnectorException exception)
  {
    // The exception is not used; recovery only resets the context held by the ContextHolder
    // singleton.
    ContextHolder.getInstance().getContext().reset();
  }

  private void writeHeader(RequestContext context)
    throws ConnectorException
  {
    // The flag is set before the try, so a header that fails part-way is never retried.
    this.headerWritten = true;
    try {
      if (context.getItemOrNull("_httpheaders") != null) {
        context.getItemOrNull("_httpheaders").setAttribute("Content-Type", "application/xml;charset=utf-8");
      }
      // A null or empty namespace falls back to a fixed default, because every qualified type
      // reference below embeds it.
      if ((this.schemaNamespace == null) || (this.schemaNamespace.length() <= 0))
        this.schemaNamespace = "ExampleDB";
      // There are three branches: 4.0 and above, exactly 3.0, and everything else. For example,
      // 3.5 is neither, so it gets the 2.0-style header.
      if (this.odataVersion >= 4.0D)
        this.buffer.append("<?xml version=\"" + "1.0\" encoding=\"utf-8\"?>\r\n" + "<edmx:Edmx Version=\"4.0\" xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\">\r\n" + "  <edmx:DataServices>\r\n" + "    <Schema Namespace=\"" + this.schemaNamespace + "\" xmlns=\"http://docs.oasis-open.org/odata/ns/edm\">\r\n");
      else if (this.odataVersion == 3.0D)
        this.buffer.append("<?xml version=\"" + "1.0\" encoding=\"utf-8\"?>\r\n" + "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">\r\n" + "  <edmx:DataServices m:DataServiceVersion=\"3.0\" m:MaxDataServiceVersion=\"3.0\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\r\n" + "    <Schema Namespace=\"" + this.schemaNamespace + "\" xmlns=\"http://schemas.microsoft.com/ado/2009/11/edm\">\r\n");
      else {
        this.buffer.append("<?xml version=\"" + "1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n" + "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">\r\n" + "    <edmx:DataServices xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" m:DataServiceVersion=\"2.0\">\r\n" + "        <Schema Namespace=\"" + this.schemaNamespace + "\" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" xmlns=\"http://schemas.microsoft.com/ado/2007/05/edm\">\r\n");
      }
    }
    catch (ConnectorException e)
    {
      reportError(context, e);
    }
  }

  private String buildProperty(String strName, String strDataType, String strSize, String strKey, String strNullable)
  {
    // "Max" only shows up in the output for the Edm.String fallback, as its MaxLength.
    if (FeedUtil.isNullOrEmpty(strSize)) {
      strSize = "Max";
    }
    String strProperty;
    strNullable = strNullable.toLowerCase();
    // A key column always gets Nullable="false". For example, key "TRUE" with nullable "true"
    // writes "false".
    if (strKey.toLowerCase().equals("true")) {
      strNullable = "false";
    }

    strProperty = "\t<Property Name=\"" + strName + "\" " + "Type=\"";
    String strDataTypeLower = strDataType.toLowerCase().trim();
    // The exact "date" test must come before the "date" prefix test. At 4.0 and above "date"
    // becomes Edm.Date; below 4.0 it falls through to Edm.DateTime. For example, "datetime2" at
    // version 4.0 becomes Edm.DateTimeOffset.
    if ((this.odataVersion >= 4.0D) && (strDataTypeLower.equals("date"))) {
      strProperty = strProperty + "Edm.Date\" Nullable=\"" + strNullable + "\"";
    }
    else if ((strDataTypeLower.startsWith("date")) || (strDataTypeLower.startsWith("datetime"))) {
      strProperty = strProperty + "Edm.DateTime";
      if (this.odataVersion >= 4.0D)
        strProperty = strProperty + "Offset";
      strProperty = strProperty + "\" Nullable=\"" + strNullable + "\"";
    }
    else if (strDataTypeLower.equals("time")) {
      strProperty = strProperty + "Edm.Time";
      if (this.odataVersion >= 4.0D)
        strProperty = strProperty + "OfDay";
      strProperty = strProperty + "\" Nullable=\"" + strNullable + "\"";
    } else if ((strDataTypeLower.startsWith("int64")) || (strDataTypeLower.startsWith("long"))) {
      strProperty = strProperty + "Edm.Int64\" Nullable=\"" + strNullable + "\"";
    } else if ((strDataTypeLower.startsWith("int")) || (strDataTypeLower.startsWith("integer"))) {
      strProperty = strProperty + "Edm.Int32\" Nullable=\"" + strNullable + "\"";
    } else if (strDataTypeLower.startsWith("double")) {
      strProperty = strProperty + "Edm.Double\" Nullable=\"" + strNullable + "\"";
    } else if ((strDataTypeLower.startsWith("bool")) || (strDataTypeLower.startsWith("boolean"))) {
      strProperty = strProperty + "Edm.Boolean\" Nullable=\"" + strNullable + "\"";
    } else if (strDataTypeLower.startsWith("decimal")) {
      strProperty = strProperty + "Edm.Decimal\" Nullable=\"" + strNullable + "\"";
    }
    else {
      // Any unrecognised type name becomes a string property carrying MaxLength, plus FixedLength
      // below version 4.0.
      strProperty = strProperty + "Edm.String\" Nullable=\"" + strNullable + "\"" + " MaxLength=\"" + strSize + "\" ";
      if (this.odataVersion < 4.0D)
        strProperty = strProperty + "FixedLength=\"false\" ";
    }
    strProperty = strProperty + "/>\r\n";
    return strProperty;
  }

  private void writeEntitySet(RequestContext context, Item item, boolean singleton) throws ConnectorException {
    // The odata:cname, iskey, isnullable, cdatatype and csize vectors are read in parallel by
    // index. Every one of them needs an entry for each column name. With no column list, nothing
    // is written at all, not even the EntitySet entry.
    Vector columnNames = item.lookupValues("odata:cname", false);
    String strName = "";
    String keyRefsXml = "";
    String propertiesXml = "";
    String entityTypeXml = "";
    String strSize = "";
    String strKey = "";
    String strNullable = ""; String strDataType = "";

    String strTable = item.getValue("odata:table");
    if (columnNames == null)
      return;
    // The container entry is queued before the columns are read, so it names the table even if the
    // type has no key columns.
    this.entitySetsXml = (this.entitySetsXml + this.memberIndent + "<" + (singleton ? "Singleton" : "EntitySet") + " " + "Name=\"" + strTable + "\" " + (singleton ? "Type" : "EntityType") + "=\"" + this.schemaNamespace + "." + strTable + "\" />\r\n");

    for (int i = 0; i < columnNames.size(); i++) {
      strName = FeedUtil.normalizeName((String)columnNames.get(i));
      strKey = (String)item.lookupValues("odata:iskey", false).elementAt(i);
      strNullable = (String)item.lookupValues("odata:isnullable", false).elementAt(i);
      strDataType = (String)item.lookupValues("odata:cdatatype", false).elementAt(i);
      strSize = (String)item.lookupValues("odata:csize", false).elementAt(i);

      // Key columns add a PropertyRef to the key block (keyRefsXml). Every column, key or not, adds
      // a Property (propertiesXml).
      if (strKey.toLowerCase().equals("true")) {
        keyRefsXml = keyRefsXml + this.propertyIndent + "<PropertyRef Name=\"" + strName + "\" />" + "\r\n";
      }
      propertiesXml = propertiesXml + buildProperty(strName, strDataType, strSize, strKey, strNullable);
    }

    // The Key block comes before the properties. A table with no key column still gets an empty
    // Key element.
    entityTypeXml = this.elementIndent + "<EntityType Name=\"" + strTable + "\">\r\n";
    entityTypeXml = entityTypeXml + this.memberIndent + "<Key>\r\n";
    entityTypeXml = entityTypeXml + keyRefsXml;
    entityTypeXml = entityTypeXml + this.memberIndent + "</Key>\r\n";
    entityTypeXml = entityTypeXml + propertiesXml;
    entityTypeXml = entityTypeXml + this.elementIndent + "</EntityType>\r\n";
    this.buffer.append(entityTypeXml);
    flush(context);
  }

  private void writeAction(RequestContext context, Item item)
    throws ConnectorException
  {
    // Parameters follow the same parallel-vector pattern, indexed by position across pname,
    // prequired and pmode. With no pname list, the action is skipped entirely.
    Vector parameterNames = item.lookupValues("odata:pname", false);
    String strName = "";
    String strRequired = "";
    String strMode = "";
    String strAction = item.getValue("odata:action");
    if (parameterNames == null) {
      return;
    }

    Vector outputNames = new Vector();
    StringBuilder parametersXml = new StringBuilder();
    for (int i = 0; i < parameterNames.size(); i++) {
      strName = (String)parameterNames.get(i);
      strRequired = (String)item.lookupValues("odata:prequired", false).elementAt(i);
      strMode = (String)item.lookupValues("odata:pmode", false).elementAt(i);

      // Input parameters become Edm.String Parameter elements. Output parameters are only
      // collected here. Any other mode is ignored.
      if (strMode.equalsIgnoreCase("input")) {
        parametersXml.append(this.propertyIndent + "<Parameter Name=\"" + strName + "\"" + " Type=\"Edm.String\" ");
        if (this.odataVersion < 4.0D)
          parametersXml.append("Mode=\"In\" ");
        if ((strRequired != null) && (strRequired.equalsIgnoreCase("true"))) {
          parametersXml.append("Nullable=\"false\" ");
        }
        parametersXml.append("/>\r\n");
      }
      else if (strMode.equalsIgnoreCase("output")) {
        outputNames.add(strName);
      }
    }
    // Outputs are described by a complex type named after the action plus "Output". For example,
    // action "Reset" with outputs "a" and "b" yields ComplexType "ResetOutput" with two Edm.String
    // properties.
    if (outputNames.size() > 0) {
      StringBuilder complexTypeXml = new StringBuilder(this.memberIndent + "<ComplexType Name=\"" + strAction + "Output" + "\">\r\n");

      for (int j = 0; j < outputNames.size(); j++) {
        complexTypeXml.append(this.propertyIndent + "<Property Name=\"" + (String)outputNames.get(j) + "\" Type=\"Edm.String\"/>\r\n");
      }

      complexTypeXml.append(this.memberIndent + "</ComplexType>\r\n");
      this.buffer.append(complexTypeXml.toString());
    }
    // Below version 4.0, the parameters sit inside the function-import entry in the container.
    // From 4.0 on, that entry only points at a separate Action element, which goes into the buffer
    // with the parameters and the collection return type.
    if (this.odataVersion < 4.0D) {
      this.entitySetsXml += this.memberIndent + "<" + getFunctionImportElement() + " Name=\"" + strAction + "\" ";

      if (outputNames.size() > 0) {
        this.entitySetsXml = (this.entitySetsXml + "ReturnType=\"Collection(" + this.schemaNamespace + "." + strAction + "Output" + ")\"");
      }
      this.entitySetsXml = (this.entitySetsXml + ">\r\n" + this.propertyIndent + parametersXml.toString() + this.memberIndent + "</" + getFunctionImportElement() + ">\r\n");
    }
    else {
      this.entitySetsXml = (this.entitySetsXml + this.memberIndent + "<" + getFunctionImportElement() + " Name=\"" + strAction + "\" " + "Action=\"" + this.schemaNamespace + "." + strAction + "\"" + " />\r\n");

      StringBuilder actionXml = new StringBuilder();
      actionXml.append(this.memberIndent + "<Action Name=\"" + strAction + "\"" + " IsBound=\"false\">\r\n");
      actionXml.append(parametersXml.toString());
      if (outputNames.size() > 0) {
        actionXml.append(this.propertyIndent + "<ReturnType Type=\"Collection(" + this.schemaNamespace + "." + strAction + "Output)\" />\r\n");
      }
      actionXml.append(this.memberIndent + "</Action>\r\n");
      this.buffer.append(actionXml.toString());
    }
  }
}
