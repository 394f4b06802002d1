/*
 * Holds a name, a byte payload and an enabled flag, with cloning delegated to CloneableObject.
 */
package VelneDor;

public class NamedBlob extends CloneableObject
{
  private String name = "";
  private byte[] data = new byte[0];
  private boolean enabled = false;

  public NamedBlob(String name, byte[] data, boolean enabled)
  {
    this.name = name;
    // The constructor stores data as given, but setData stores the result of CryptoUtil.encode.
    // The two ways of setting data therefore hold different forms of the payload.
    this.data = data;
    this.enabled = enabled;
  }
  public String getName() {
    return this.name;
  }
  public byte[] getData() {
    return this.data;
  }
  public boolean isEnabled() {
    return this.enabled;
  }
  public void setData(byte[] data) {
    this.data = CryptoUtil.encode(data);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
