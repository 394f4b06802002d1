/*
 * Decides through the matches callback whether an entry passes user, group, host and label
 * filters, reporting the result in the shared matched[0] flag. A separate StringBuffer collects
 * lines through appendLine and is emptied by clear.
 */
package VelneDor;

public class MatchFilter implements MatchCallback
{
  private StringBuffer buffer = new StringBuffer();
  private String filterGroup = "";
  private String filterHost = "";
  private String filterUser = "";
  private String filterLabel = "";

  public void clear() {
    this.buffer = new StringBuffer();
  }
  public void setFilterUser(String filterUser) {
    this.filterUser = filterUser;
  }
  public void setFilterGroup(String filterGroup) {
    this.filterGroup = filterGroup;
  }
  public void setFilterHost(String filterHost) {
    this.filterHost = filterHost;
  }
  public void setFilterLabel(String filterLabel) {
    this.filterLabel = filterLabel;
  }
  public void matches(byte[] data, String user, String group, String host, boolean[] matched) {
    if (matched[0] == true)
      return;
    // When no filter is set, the method returns without setting matched[0], so an empty filter
    // matches nothing.
    if ((this.filterGroup.length() == 0) && (this.filterHost.length() == 0) && (this.filterUser.length() == 0) && (this.filterLabel.length() == 0))
    {
      return;
    }
    // Each filter that is set must equal its value exactly and case-sensitively. The first
    // mismatch returns and leaves matched[0] false.
    if ((!this.filterUser.equals("")) && (!this.filterUser.equals(user))) {
      return;
    }
    if ((!this.filterGroup.equals("")) && (!this.filterGroup.equals(group))) {
      return;
    }
    if ((!this.filterHost.equals("")) && (!this.filterHost.equals(host))) {
      return;
    }
    if (!this.filterLabel.equals(""))
      try {
        // The label is found only by parsing the raw entry bytes, so this costlier check runs
        // last.
        ParsedEntry entry = new ParsedEntry(data);
        if (!this.filterLabel.equals(entry.getLabel())) {
          return;
        }

      }
      catch (ProtocolException e)
      {
        // data that cannot be parsed is not rejected by the label filter
      }
    matched[0] = true;
  }
  public void appendLine(String line) {
    this.buffer.append(line + "\r\n");
  }
}
