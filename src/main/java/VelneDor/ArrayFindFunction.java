/*
 * Formatter that searches an attribute array for a string; getDocumentation returns its help markup and
 * evaluate does the search.
 */
package VelneDor;

public class ArrayFindFunction implements Formatter {

@Override
public String getDocumentation() {
return "<rsb:info title='[rss:attr | arrayfind(substring)]' " +
	"desc='Returns the index at which the string is found in the attribute array. The index is 1 based.'>" +
  "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
	"<input name='searchstring' desc='The string to search for in the original value.' required='true' />" +
	"<output desc='The index at which the string is found.  If the string is not found, -1 is returned.'/>" +
	"</rsb:info>";
}
  @Override
  public String evaluate (String [ ] fields, String [ ] parameters) throws ConnectorException {  

    // Only parameters[0] is used; any extra parameters are ignored.
    if (parameters. length < 1){
      throw new ConnectorException(StringUtils.getClassName(this), "You must set one parameter.");
    }

    // Matching is exact and case-sensitive, null entries are skipped, and the first hit wins as a
    // 1-based index. For example, fields {"a", null, "b"} searched for "b" give "3".
    for (int i=0; i<fields.length; i++) {
      if (fields[i] == null) continue;
      if (fields[i].equals(parameters[0])) return StringUtils.valueOf(i+1);
    }

    return StringUtils.valueOf(-1);
        		
  }
}
