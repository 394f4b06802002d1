/*
 * Formatter that returns the value passed through StringUtils.jsonEscape, ignoring any arguments;
 * getDocumentation returns its help markup.
 */
package VelneDor;

public class JsonEscapeFormatter extends AbstractFormatter implements Formatter {

    @Override
    public String getDocumentation(){return "<rsb:info title='[rss:attr | jsonescape()]' desc='Converts the attribute value to a JSON-escaped, single-line string.'><ns prefix=String         name=http://www.vendor.example/formatters/string /><output desc='A JSON-escaped version of the attribute value.'/></rsb:info>";}

    @Override
    public String format(String value, String[] arguments) throws ConnectorException {
        return StringUtils.jsonEscape(value);
    }
}
