/*
 * Reads a SOAP request body into the context's "_input" item. The body text is run through a
 * non-validating XmlParser whose handler records each element's text as an attribute of that item.
 * Read and parse failures both become ConnectorExceptions whose message holds the error text
 * followed by its stack trace.
 */
package VelneDor;

import java.io.IOException;

class SoapInputParser implements ParameterProcessor {
    private String buildFailureMessage(Throwable failure) {
        String message = failure.getMessage();
        String trace = FeedUtil.stackTraceOf(failure);
        // Joins the message and the stack trace with CRLF under a "Failure parsing SOAP: "
        // heading.
        message = message + "\r\n" + trace;
        return "Failure parsing SOAP: " + message;
    }

    private void parseSoapPacket(String packet, Item node) throws ConnectorException {
        try {
            XmlHandler handler = new SoapInputParser.SoapContentHandler(node);
            XmlParser parser = new XmlParser(handler, new Object());
            parser.setValidating(false);
            parser.parse(packet);
        } catch (Throwable e) {
            // Catching Throwable wraps any failure, including errors raised from inside the
            // handler or the parser.
            throw new ConnectorException("rsb:parse_soap_packet", this.buildFailureMessage(e));
        }
    }

    @Override
    public Item process(RequestContext context, HttpRequest request) throws ConnectorException {
        Item node = context.getOrCreateItem("_input");
        // Selection and the "@soap" marker are set before parsing, so they stay on the item even
        // if parsing then fails.
        node.setSelection("*");
        node.setAttribute("@soap", "@soap");

        try {
            this.parseSoapPacket(request.readBody(), node);
            return node;
        } catch (IOException e) {
            throw new ConnectorException("rsb:soap_input_check", this.buildFailureMessage(e));
        }
    }

    private class SoapContentHandler implements XmlHandler {
        private Item target;
        /**
         * Buffers the character data of the current element; onStartElement clears it and
         * onEndElement consumes it.
         */
        private StringBuffer text;

        public SoapContentHandler(Item target) {
            this.text = new StringBuffer(16);
            this.target = target;
        }

        @Override
        public void onText(String ch) {
            this.text.append(ch);
        }

        @Override
        public void onStartDocument(String version) {
        }

        @Override
        public void onEndElement(String uri, String localName, String qName, boolean isEmpty) {
            if (!FeedUtil.isEmpty(qName)) {
                try {
                    // stores the element text under its full name and, when prefixed, under its local name too
                    int count = this.target.countValues(qName);
                    // Each occurrence takes the next 1-based index: the first "ns:name" is stored
                    // as ns:name#1 and name#1, and a second as ns:name#2 and name#2. A plain
                    // "name" element shares the short name's numbering.
                    String key = qName + '#' + (count + 1);
                    this.target.setAttribute(key, this.text.toString());
                    int position = qName.indexOf(":");
                    if (position != -1) {
                        String shortName = qName.substring(position + 1);
                        count = this.target.countValues(shortName);
                        key = shortName + '#' + (count + 1);
                        this.target.setAttribute(key, this.text.toString());
                    }

                    // Clearing after each store means a parent element records only the text that
                    // follows its last child.
                    this.text.setLength(0);
                } catch (Throwable ignored) {
                }

            }
        }

        @Override
        public void onComment(String text) {
        }

        @Override
        public void onProcessingInstruction(String name, String data) {
        }

        @Override
        public void onDocType(String name, String[] attributes) {
        }

        @Override
        public void onEntity(String name) {
        }

        @Override
        public void onCData(String cdata) {
        }

        @Override
        public void onDoctype(String doctype) {
        }

        @Override
        public void onAttribute(String name, String value) {
        }

        @Override
        public void onStartElement(String uri, String localName, String qName, boolean isEmpty) {
            // Starting each element with an empty buffer keeps text from earlier siblings out of
            // its value.
            this.text.setLength(0);
        }

        @Override
        public void onStartPrefix(String prefix, String uri) {
        }
    }
}
