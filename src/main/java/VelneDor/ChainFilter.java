/*
 * Decodes and encodes a constructed element with tag 0x30 that holds one leading value followed by
 * an optional trailing element. Decoding is incremental, so decodeContent may be called again on
 * partial input. The primed flag makes markEnd decide only once whether the trailing element
 * exists, using either the end-of-contents marker or the definite content length. Encoding builds
 * both parts in a scratch writer and then wraps them with the tag.
 */
package VelneDor;

/**
 * A constructed element (tag 0x30) that holds a leading value followed by
 * an optional chained element.
*/
class ChainFilter extends Asn1Element
{
    /** The leading value
     */    
    Asn1Value leadingValue;
    
    /** The optional element that follows the leading value
     */    
    public Asn1Element chain; 

    /** Indicates whether the presence of the chained element has been determined
     */    
    private boolean primed;
        
    /** Constructs a new ChainFilter
     */
    public ChainFilter()
    {
        leadingValue = new Asn1Value();
        chain = new Asn1Element();
        primed = false;
        
        tag = 0x30;
        // The trailing element starts out optional and present; markEnd may clear its presence
        // during decoding.
        chain.setRequired(false);
        chain.setPresent(true);
    }

    /** De-serializes this object from the buffer
     *
     * @param buffer The buffer that holds the encoded data
     * @param offset The current offset in the buffer
     *
     * @return The new buffer offset
     */
    @Override
    protected int decodeContent(final byte[] buffer, int offset)
    {
        offset = leadingValue.decode(buffer, offset);
        
        // Decoding goes on only once the leading value is complete. With indefinite length, the
        // bytes at offset and offset+1 must also exist, because markEnd reads them.
        if (leadingValue.decoded && (!indefiniteLength || (offset+1 < buffer.length)))
        {
            if (!primed)
            {
                // The count passed is the leading value's header plus content length, which
                // markEnd compares with this element's content length.
                markEnd(leadingValue.headerLength + leadingValue.contentLength, buffer, offset);
            }
                        
            if (chain.isPresent())
            {
                offset = chain.decode(buffer, offset);
            
                // An incomplete trailing element returns early, so a later call resumes here with
                // primed already set.
                if (!chain.decoded)
                {
                    return offset;
                }
                
                chain.reset();
            }
            
            return endDecode(buffer, offset);
        }
        
        return offset;
    }

    /** Determines whether the chained element is present.
     *
     * @param count the number of content bytes already consumed
     * @param buffer The buffer to read the bytes from if needed
     * @param offset the current location in the buffer
     */
    protected void markEnd(int count, byte[] buffer, int offset)
    {
        if (indefiniteLength)
        {
            // Two zero bytes right after the leading value form the end-of-contents marker, so
            // nothing follows it.
            if ((readByte(buffer, offset) == 0x00) &&
                (readByte(buffer, offset+1) == 0x00))
            {
                chain.setPresent(false);
            }
        }
        else if (count >= contentLength)
        {
            // With definite length, a content length of 5 and a leading value of 2 header bytes
            // plus 3 content bytes gives a count of 5, which is at least 5, so there is no
            // trailing element.
            chain.setPresent(false);
        }        

        primed = true;    
    }
    
    /** Serializes this object to a writer
     *
     * @param body The writer to serialize to
     */
    @Override
    public void encode(Asn1Writer body) throws HeaderParseException
    {
        Asn1Writer tmp=new Asn1Writer(); 
        leadingValue.encode(tmp);     
        
        // An absent trailing element adds no bytes, so the content is just the leading value.
        if (chain.isPresent())
        {        
            chain.encode(tmp);
        }
        
        // Wrapping comes last so that the tag encloses both parts already written.
        tmp.wrap(tag);

        body.write(tmp.toByteArray());
    }
}
