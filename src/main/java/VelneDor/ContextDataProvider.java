/*
 * Exposes the items of a RequestContext as a settings node named by CONTEXT_NAME. select lists
 * context item names that match both the requested selection and this node's own filter.
 * filter returns a fresh provider over the same context with a new pattern. resolveValue
 * flattens one item's values into a comma-separated key=value string. The only writable setting is
 * settings:outputformat, which is stored in the shared context's responseInfo.
 */
package VelneDor;

import java.util.Enumeration;
import java.util.Vector;

class ContextDataProvider extends AbstractSettingsProvider {
    public static final String CONTEXT_NAME = "_context";

    /**
     * Wildcard pattern that select applies on top of the requested selection; "*" lets every key
     * through.
     */
    public String filter = "*";
    private RequestContext context = null;

    @Override
    public void setAttribute(String path, String value) throws ConnectorException {
        // The path only has to contain "settings:", but the name is always taken from position 9
        // onward; for example "settings:OutputFormat" lowercases to "outputformat", the one
        // accepted name.
        if (path.indexOf("settings:") == -1){
            throw new ConnectorException("rsb:context", "You can only change the settings using the context object.");
        }else{
            String setting = path.substring("settings:".length()).toLowerCase();
            if (setting.equals("outputformat")){
                context.responseInfo.format = value;
            }else{
                throw new ConnectorException("rsb:context", "Invalid setting " + path);
            }

        }
    }

    public ContextDataProvider(RequestContext context) {
        this.context = context;

        this.name = CONTEXT_NAME;
    }

    @Override
    public Item filter(String filter, boolean inChildren) {

        // The inChildren flag is not used; the copy shares this context, so settings written through
        // it reach the same responseInfo.
        ContextDataProvider copy = new ContextDataProvider(this.context);
        copy.filter = filter;

        return copy;
    }

    @Override
    public String resolveValue(String path, boolean inChildren) throws ConnectorException {

        // The provider's own name reads back as the fixed text "CONTEXT" without any lookup.
        if (path.equals("_context"))
            return "CONTEXT";

        Item item = context.findItem(path);
        String value = "";

        if (item != null){

            Vector keys = item.selectValues("*");

            for (int i = 0; i < keys.size(); i++) {

                if (i != 0)
                    value += ",";

                String key = (String)keys.get(i);
                int valueCount = item.countValues(key);

                // A key with at most one value becomes key=value, and a multi-valued key expands
                // with 1-based indexes; null values print as empty. Example: a with value x and b
                // with values 1 and 2 gives "a=x,b#1=1,b#2=2". An unknown item gives "".
                if (valueCount <= 1){
                    String keyValue = item.getValue(key);
                    if (keyValue == null) keyValue = "";
                    value += key + '=' + keyValue;
                }else{
                    for (int j = 1; j <= valueCount; j++) {
                        if (j != 1)
                            value += ",";
                        String keyValue = item.getValueAt(key, j);
                        if (keyValue == null) keyValue = "";
                        value += key + "#" + j + "=" + keyValue;
                    }
                }

            }
        }

        return value;
    }

    @Override
    public Vector select(String selection, boolean inChildren) {

        // A null selection matches every key.
        if (selection == null)
            selection = "*";

        Vector keys = new Vector();
        // Keys come back in the order the context items' key enumeration yields them.
        Enumeration enumeration = context.getItems().keys();
        while (enumeration.hasMoreElements()){
            String key = (String)enumeration.nextElement();
            if (WildcardMatcher.matches(key, selection) && WildcardMatcher.matches(key, this.filter)){
                keys.add(key);
            }
        }
        return keys;
    }

}
