/*
 * ASN.1 collection whose elements must all be Pkcs12Attribute objects. It encodes them into one
 * buffer wrapped in its tag, and createElement supplies Pkcs12Attribute as the element type when
 * decoding.
 */
package VelneDor;

class Pkcs12AttrSet extends AsnCollection
{
  public Pkcs12AttrSet()
  {
    this.tag = 49;
  }

  @Override
  public void encode(Asn1Writer writer)
    throws HeaderParseException
  {
    // Elements are encoded into a separate writer first, because the wrapping tag needs the total
    // content before it can be written out.
    Asn1Writer contentWriter = new Asn1Writer();
    for (int i = 0; i < this.elements.size(); i++) {
      // One element of the wrong type aborts the whole encode with error 222, and nothing is
      // written to the caller's writer.
      if (!(this.elements.get(i) instanceof Pkcs12Attribute))
        throw new HeaderParseException(222, "Type validation error in PKCS12AttrSet.");
      ((Pkcs12Attribute)this.elements.get(i)).encode(contentWriter);
    }
    contentWriter.wrap(this.tag);
    writer.write(contentWriter.toByteArray());
  }

  @Override
  protected Asn1Element createElement() {
    return new Pkcs12Attribute();
  }
}
