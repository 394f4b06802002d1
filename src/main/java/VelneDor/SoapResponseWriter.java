/*
 * Builds a SOAP envelope as one XML string and writes it to the request's output stream. prepare
 * runs first and picks the OperationInfo, either from the top script or from the _opname
 * parameter. addItem collects result rows. write then emits either a name+"Response" element with
 * one Item per row, or a soap:Fault if setFault was called. The column layout follows the
 * operation's declared outputs.
 */
package VelneDor;

import java.io.OutputStream;
import java.util.Vector;

class SoapResponseWriter implements SoapWriter {
    static final String SOAP_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private ConnectorException fault;
    /**
     * Rows are kept in the order addItem received them.
     */
    private Vector items = new Vector();
    private StringBuffer xml = new StringBuffer();
    private OperationInfo operation = null;
    /**
     * Source of _opname; prepare fills it from the context's root source only when nothing was set
     * beforehand.
     */
    public Item parameters = null;

    private void startElement(String element) {
        // Every element opened here declares the same default namespace.
        xml.append('<').append(element).append(" xmlns='").append("http://www.vendor.example/ns?Ops/v2/anonymous/").append("'>");
    }

    private void writeEnvelopeStart(RequestContext context) {
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<soap:Envelope xmlns:soap='").append(SOAP_ENVELOPE_NS).append("'>").append("<soap:Body>");
    }

    private void endElement(String name) {
        xml.append("</").append(name).append(">");
    }

    private void writeEnvelopeEnd() {
        xml.append("</soap:Body></soap:Envelope>");
    }

    @Override
    public void addItem(RequestContext context, Item item) throws ConnectorException {
        item = Item.clone(item, false);
        this.items.add(item);
    }

    @Override
    public void write(RequestContext context) throws ConnectorException {
        this.writeEnvelopeStart(context);
        // A fault replaces the whole body, so collected items are not written.
        if (this.fault == null) {
            // The element name is the current operation name plus "Response"; for example GetUsers
            // becomes GetUsersResponse.
            String elementName = ScriptOperation.currentName() + "Response";
            this.startElement(elementName);

            for(int i = 0; i < this.items.size(); ++i) {
                this.writeItem((Item) this.items.get(i));
            }

            this.endElement(elementName);
        } else {
            this.writeFault();
        }

        this.writeEnvelopeEnd();
        this.writeToResponse(context);
    }

    private void writeToResponse(RequestContext context) throws ConnectorException {
        try {
            // The XML is written only when context.output is non-null; any failure while writing
            // becomes a ConnectorException that carries the cause's description.
            byte[] data = UnsafeMemory.encode(this.xml.toString());
            OutputStream out = context.output;
            if (out != null) {
                out.write(data);
                out.flush();
            }

        } catch (Exception e) {
            throw new ConnectorException("rsb:soap_repsonse", "Unable to write SOAP to the response." + "The write failed because of the following error." + ExceptionUtils.describe(e));
        }
    }

    @Override
    public void setFault(RequestContext context, ConnectorException fault) throws ConnectorException {
        this.fault = fault;
    }

    private void writeItem(Item item) throws ConnectorException {
        this.xml.append("<Item>");
        Vector columns = item.selectValues("*");

        // all columns are written when no outputs are defined or the only output is "*"
        boolean allColumns = (this.operation.outputs.isEmpty() || this.operation.outputs.size() == 1 && ((ProjectionItem) this.operation.outputs.get(0)).name.equals("*"));
        int i;
        if (allColumns) {
            for (i = 0; i < columns.size(); ++i) {
                this.xml.append("<Attr>").append("<Name");
                String column = (String) columns.get(i);
                int p = column.indexOf(':');
                // A prefixed column such as "a:b" gets an xmlns declaration for its prefix, using
                // the item's property of that name or a default namespace. p > 0 means a leading
                // colon is not treated as a prefix.
                if (p > 0) {
                    String prefix = column.substring(0, p);
                    String namespace = item.getProperty(prefix);
                    if (namespace == null) {
                        namespace = "http://backend.userland.com/rss2";
                    }

                    this.xml.append(" xmlns:").append(prefix).append("='").append(namespace).append("'");
                }

                this.xml.append(">").append(column).append("</Name>");

                // Values use 1-based indexes and become one XML-escaped Value element each; the
                // column name itself is written as it is.
                for(int index = 1; index <= item.countValues(column); ++index) {
                    String value = FeedUtil.escapeXml(item.getValueAt(column, index));
                    this.xml.append("<Value>").append(value).append("</Value>");
                }

                this.xml.append("</Attr>");
            }
        } else {
            for(i = 0; i < this.operation.outputs.size(); ++i) {
                ProjectionItem prj = (ProjectionItem) this.operation.outputs.get(i);
                // The alias wins over the column name, and a trailing # is dropped, so "mail#"
                // becomes "mail". Values are looked up by the lower-cased name, while the element
                // keeps the original case.
                String name = prj.alias;
                if (name == null || name.length() == 0) {
                    name = prj.name;
                }

                if (name.endsWith("#")) {
                    name = name.substring(0, name.length() - 1);
                }

                for(int index = 1; index <= item.countValues(name.toLowerCase()); ++index) {
                    String value = FeedUtil.escapeXml(item.getValueAt(name.toLowerCase(), index));
                    this.xml.append("<").append(name).append(">").append(value).append("</").append(name).append(">");
                }
            }
        }

        this.xml.append("</Item>");
    }

    private void writeFault() {
        String faultCode = "soap:Server";
        // The fault code is soap:Client when the exception code is "soap:Client" or "Client" under
        // FeedUtil.textEquals, and soap:Server otherwise; detail holds the stack trace text.
        if (FeedUtil.textEquals("soap:Client", this.fault.getCode()) || FeedUtil.textEquals("Client", this.fault.getCode())) {
            faultCode = "soap:Client";
        }

        this.xml.append("<soap:Fault>").append("<faultcode>").append(faultCode).append("</faultcode>").append("<faultstring>").append(FeedUtil.escapeXml(ExceptionUtils.describe(this.fault))).append("</faultstring>").append("<detail>").append(FeedUtil.escapeXml(FeedUtil.stackTraceOf(this.fault))).append("</detail>").append("</soap:Fault>");
    }

    @Override
    public void prepare(RequestContext context) throws ConnectorException {
        if (this.parameters == null) {
            this.parameters = context.getRootSource();
        }

        // With no scripts on the stack, the operation comes from the operations table under
        // _opname; a missing _opname leaves operation unchanged. writeItem dereferences operation,
        // so it must be set before a successful write.
        if (context.responseInfo.scripts.size() <= 0) {
            String operationName = this.parameters.firstValue("_opname", false);
            if (operationName != null) {
                this.operation = (OperationInfo) context.responseInfo.operations.get(operationName);
            }
        } else {
            Script script = (Script) context.responseInfo.scripts.peek();
            if (script != null) {
                this.operation = script.getInfo();
            }
        }

    }
}
