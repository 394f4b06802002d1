/*
 * Parses a JSON document leniently and copies the root's leaf fields onto an Item. It converts
 * "/Date(...)" strings, renames OData annotation keys, and marks null-valued fields as "null:name"
 * entries on a separate attributes item. Any failure is reported as one ConnectorException.
 */
package VelneDor;

import java.util.Vector;

public class JsonFeedParser
{
    /**
     * Only direct children of the root that have no children of their own are copied, and the
     * metadata key is skipped. Nested objects and arrays are left out.
     */
    private  void  addFields(Item item, JsonNode root, Item feedAttributes, boolean caseSensitive) throws ConnectorException
    {
        Vector children = root.getChildren();
        for(int i = 0; i < children.size(); ++i)
        {
            JsonNode jsonNode = (JsonNode) children.elementAt(i);
            String name = jsonNode.getName();
            // In case-insensitive mode, only names that StringUtils.isXmlName rejects are
            // lowercased, and other names keep their case.
            if (!caseSensitive)
            {
                if(!StringUtils.isXmlName(name))
                    name = name.toLowerCase();
            }
            if(!name.equalsIgnoreCase(METADATA_KEY) && jsonNode.getChildCount() <= 0){
                String value = JsonFeedParser.convertJsonDate(jsonNode.getValue());
                if(name.equals("@odata.type")){
                    name = "odata:type";
                }
                else if(name.equals("@odata.context")){
                    name = "odata:context";
                }else if(name.endsWith("@odata.type")){
                    continue;
                }

                item.setValue(name, value);

                // The raw value is still stored by setValue. For example, a field "age" whose
                // value matches "null" also gets "null:age"="true" on feedAttributes, while names
                // containing a colon never get this marker.
                if (name.indexOf(":") < 0)
                {
                    if (StringUtils.matches("null",jsonNode.getValue())) {
                        feedAttributes.setAttribute("null" + ":" + name, "true");
                    }
                }
            }
        }
    }
    /**
     * Always parses case-insensitively.
     */
    public void parseFeed(Item item, String jsonFeed, Item attributes) throws ConnectorException
    {
      parseFeedInternal(item, jsonFeed, attributes, false);
    }

    public void parseFeedInternal(Item item, String jsonFeed, Item attributes, boolean caseSensitive) throws ConnectorException
    {
        try
        {
            JsonParser jsonParser = new JsonParser(null, new Object());
            jsonParser.setLenient(true);
            jsonParser.setInput(jsonFeed);
            // Fields are added only when the root node at "/" is named "json"; otherwise the item
            // is left unchanged.
            JsonNode root = jsonParser.find("/");
            if (root.getName().equalsIgnoreCase("json"))
            {
                addFields(item, root, attributes, caseSensitive);
            }
        }catch(Exception ex){
            // Every exception, including one from addFields, is replaced by this fixed message,
            // and the original cause is not attached.
            throw new ConnectorException("rsb:feed_parser", "Acme feed parser could not parse an item in the feed.");
        }
    }
    private static String METADATA_KEY = "__" + "metadata";
    /**
     * The parsed date value, times 10000, is added to this base.
     */
    private static final long EPOCH_TICKS = 621355968000000000L;
    private static String DATE_PREFIX = "/Date(";
    /**
     * Strips one pair of surrounding double quotes (for text of two or more characters) and
     * returns null unchanged. If "/Date(" occurs before the first ')', the text between them is
     * parsed, and the input is replaced by a DateValue's text. For example, "\"/Date(1000)/\""
     * gives ticks of EPOCH_TICKS plus 10000000 when parseTicks yields 1000. If parsing fails,
     * the text is kept as it is after the quotes are stripped.
     */
    private static String convertJsonDate(String jsonDate)
    {
        String newDate = jsonDate;
        //strip " quotes
        if(newDate!=null)
        {
            if (newDate.length()>1)
            {
                char firstChar = newDate.charAt(0) ;
                char lastChar = newDate.charAt(newDate.length()-1);
                if ((firstChar == '"')&&(lastChar == '"'))
                    newDate = newDate.substring(1,newDate.length()-1);
            }

            int dateIndex = newDate.indexOf(DATE_PREFIX);
            if(dateIndex > -1)
            {
                int endIndex = newDate.indexOf(')');
                if(endIndex > dateIndex)
                {
                    String dateVal = newDate.substring(dateIndex + DATE_PREFIX.length(), endIndex);
                    long ticks = EPOCH_TICKS;
                    try
                    {
                        ticks += UnsafeMemory.parseTicks(dateVal) * 10000L;
                        newDate = new DateValue(ticks).toString();
                    }
                    catch(Exception ex)
                    {
                    }
                }
            }
        }
        return newDate;
    }
}
