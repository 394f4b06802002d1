/*
 * Converts between a tagged binary field layout and EncodedField objects. createField turns a
 * prefix byte into a field object by type code. decodeRange walks a byte array and readFields
 * pulls a single field from a ReadableStream; both read a prefix byte, a length header and the
 * value, and add the results to the caller's Vector. writeRange emits the prefix and length header
 * for each field, followed by its bytes. In the long form a value can be split into chunks, each
 * with its own length header, repeated while that header's more flag is set; streamed fields are
 * read only up to their leading part.
 */
package VelneDor;

import java.util.Vector;

public class AttributeCodec {
    /**
     * Bit 6 of the prefix decides the long form, and the type code
     * comes from ProtocolUtil.getTypeCode. Codes 1 to 19 yield a field. Codes 15 and 16 have no
     * class of their own, so they become a plain EncodedField given its code through setType. A
     * code at or below 0, or at or above 20, gives null, which both decoders turn into error 107.
     */
    public static EncodedField createField( byte prefix ) {    
        boolean longForm = ProtocolUtil.isBitSet( prefix, 6 );
        int typeCode = ProtocolUtil.getTypeCode( prefix );
    
        if ( typeCode <= 0 || typeCode >= 20 ){
            return null;
        }
        
        EncodedField field = null;       
        switch( typeCode ){
            case 1 :
                field = new TypeOneField();
                break;        
            case 2 :
                field = new TypeTwoField();
                break;       
            case 3 :
                field = new TypeThreeField();
                break;        
            case 4 :
                field = new TypeFourField();
                break;
            case 5 :
                field = new TypeFiveField();
                break;
            case 6 :
                field = new TypeSixField();
                break;
            case 7 :
                field = new TypeSevenField();
                break;
            case 8 :
                field = new TypeEightField();
                break;
            case 9 :
                field = new TypeNineField();
                break;
            case 10 :
                field = new TypeTenField();
                break;
            case 11 :
                field = new TypeElevenField();
                break;
            case 12 :
                field = new TypeTwelveField();
                break;
            case 13 :
                field = new TypeThirteenField();
                break;
            case 14 :
                field = new TypeFourteenField();
                break;
            case 17 :
                field = new TypeSeventeenField();
                break;
            case 18 :
                field = new TypeEighteenField();
                break;
            case 19 :
                field = new TypeNineteenField();
                break;
            default:
                field = new EncodedField();
                field.setType( typeCode );
                break;
        }
        
        // Applied after every branch, so the long-form flag of any returned field always mirrors
        // bit 6 of the prefix.
        field.setLongForm( longForm );
        return field;
    }
    
    /**
     * A field whose length is zero or negative counts as empty.
     */
    public static boolean isEmpty( EncodedField field ) {
        return ( field.getLength() <= 0 );
    }
    
    public static void decodeAll( Vector fields, byte[] fieldsData, int length ) {
        AttributeCodec.decodeRange( fields, fieldsData, 0, length );
    }
    
    /**
     * Appends one field per prefix found in fieldsData from offset up to offset+length. It returns
     * without change when the data is null or shorter than that end. A prefix without bit 7 throws
     * 105 and an unknown type throws 107; fields decoded before the error stay in the Vector.
     */
    public static void decodeRange( Vector fields, byte[] fieldsData, int offset, int length ){
        final int fieldsEnd = offset + length;
        
        if ( fieldsData == null || ProtocolUtil.length( fieldsData ) < fieldsEnd ){
            return;
        }
        
        // One value buffer and one five-byte length buffer (the header byte plus up to four length
        // bytes) are reused for all fields; reset clears the value at the start of each field.
        ByteAccumulator fieldValueBuffer = new ByteAccumulator();        
        byte[] fieldLengthBuffer = new byte[ 5 ];
                
        for ( int i = offset; i < fieldsEnd; ) {
            fieldValueBuffer.reset();
            byte prefix = fieldsData[ i++ ];
            
            if ( !ProtocolUtil.isBitSet( prefix, 7 ) ){
                throw new HeaderParseException( 105, 
                        ProtocolUtil.getErrorMessage( 105 ) );
            }
            
            EncodedField field = createField( prefix );
            
            if ( field == null ) {
                throw new HeaderParseException( 107, 
                        ProtocolUtil.getErrorMessage( 107 ) );
            }
            
            // Each pass reads one chunk. In short form the prefix itself is the length header, so
            // the body runs once. In long form a fresh header byte is read, and passes repeat
            // while hasMore reports more chunks in that header byte.
            do {
                if ( field.isLongForm() ){
                    prefix = fieldsData[ i++ ] ;
                }
                
                fieldLengthBuffer[ 0 ] = prefix;                
                // The first call, with true, gives the number of extra length bytes that follow
                // the header byte; the second call, with false, combines them into the value
                // length.
                int lengthBytes = EncodedField.decodeLength( fieldLengthBuffer, field.isLongForm(), true );                
                for ( int j = 0; j < lengthBytes; j++) {
                    fieldLengthBuffer[ j + 1] = fieldsData[ i++ ];
                }
                                                
                int valueLength = EncodedField.decodeLength( fieldLengthBuffer, field.isLongForm(), false );            
                // A negative short-form length means the value runs to fieldsEnd, so the rest of
                // the range is taken and i jumps to the end.
                if ( field.isLongForm() || valueLength >= 0 ){           
                    // Values are carried as they are: Base64Codec.decode copies the range, so the
                    // stored value holds the bytes as written.
                    fieldValueBuffer.append( Base64Codec.decode( fieldsData, i, valueLength ) );               
                    i += valueLength;
                }else {
                    fieldValueBuffer.append( Base64Codec.decode( fieldsData, i, fieldsEnd - i ) );
                    i = fieldsEnd;
                }            
            } while ( field.isLongForm() && EncodedField.hasMore( fieldLengthBuffer[ 0 ] ) );
            
            field.setValue( fieldValueBuffer.getBuffer(), fieldValueBuffer.size() );
            fields.add( field );
        }        
    }
    
    /**
     * Reads exactly one field from the stream and adds it to fields. An end of stream, or a zero
     * byte, before the prefix leaves fields untouched. The field is added before its value is
     * read, so if a later read throws, the Vector already holds it without a value. Any read that
     * comes up short throws error 105.
     */
    public static void readFields( ReadableStream headerStream, Vector fields ) {
        int headerMarker = headerStream.readByte();        
        if ( headerMarker <= 0 ){
            return;
        }
        
        byte headerByte = (byte)( headerMarker & 0xFF );
        
        if ( !ProtocolUtil.isBitSet( headerByte, 7 ) ){
            throw new HeaderParseException( 105, 
                    ProtocolUtil.getErrorMessage( 105 ) );
        }

        EncodedField field = createField( headerByte );    
        if ( field == null ) {
            throw new HeaderParseException( 107, 
                    ProtocolUtil.getErrorMessage( 107 ) );
        }
        
        fields.add( field );

        ByteAccumulator fieldValueBuffer = new ByteAccumulator();
        long readNBytesRemaining = 0;
        int lengthBytes = 0;
        int valueLength = 0;
        int bytesRead = 0;
        byte[] fieldLengthData = new byte[ 5 ];
        // Reads move in chunks of at most 128 KiB. For example, a 300000-byte value takes reads of
        // 131072, 131072 and 37856 bytes when each read fills its request.
        byte[] readBuffer = new byte[ 128 * 1024 ];       
     
        do {
            if ( field.isLongForm() ){
                headerMarker = headerStream.readByte();
                
                if ( headerMarker < 0 ){
                    throw new HeaderParseException( 105, 
                            ProtocolUtil.getErrorMessage( 105 ) );
                }
                headerByte = (byte)headerMarker;
            }
            
            fieldLengthData[ 0 ] = headerByte;            
            lengthBytes = EncodedField.decodeLength( fieldLengthData, field.isLongForm(), true );
            for ( int j = 0; j < lengthBytes; j++){
                headerMarker = headerStream.readByte();
                
                if ( headerMarker < 0 ){
                    throw new HeaderParseException( 105, 
                            ProtocolUtil.getErrorMessage( 105 ) );
                }
                fieldLengthData[ j + 1 ] = (byte)headerMarker;                
            }            
            valueLength =  EncodedField.decodeLength( fieldLengthData, field.isLongForm(), false );
           
            // Non-streamed fields are read whole into memory. A length of -1 means the size is
            // unknown: reading continues until the stream yields nothing, and that ends the loop
            // instead of raising 105.
            if ( !field.isStreamed() ) {              
                
                for ( readNBytesRemaining = valueLength; 
                        readNBytesRemaining > 0 || readNBytesRemaining == -1; ) {
                    
                    int readLength = readNBytesRemaining == -1 || 
                            ( readNBytesRemaining >= readBuffer.length ) ? readBuffer.length :  
                                (int)readNBytesRemaining;
                                       
                    bytesRead = headerStream.read( readBuffer, readLength );                    
                    if ( bytesRead > 0 ) {
                        fieldValueBuffer.append( readBuffer, bytesRead );
                        if ( readNBytesRemaining != -1 ) { 
                            readNBytesRemaining -= bytesRead;
                        }                        
                    }else {
                        if ( readNBytesRemaining == -1 ){
                            break;
                        }
                        throw new HeaderParseException( 105, 
                                ProtocolUtil.getErrorMessage( 105 ) );
                    }
                }
            }else {
                // Streamed fields keep the stream and buffer only their leading part;
                // setRemainingLength records how much of the value is still left in the stream.
                StreamedField streamedField = (StreamedField)field;
                streamedField.setStream( headerStream );
                
                if ( field.isLongForm() ){
                    streamedField.setHasMore( EncodedField.hasMore( fieldLengthData[ 0 ] ) );
                }
                
                // Type 11 reads its fixed header first, asks getDataLength how many data bytes
                // that header announces, and reads those eagerly as well. For example, valueLength
                // 1000, header 16 and data 100 leave 884 bytes in the stream.
                if ( field.getType() == 11 ) {
                    TypeElevenField elevenField = (TypeElevenField)field;                    
                    int headerLength = headerStream.read( readBuffer, streamedField.getHeaderLength() );                    
                    if ( headerLength < streamedField.getHeaderLength() ) {
                        throw new HeaderParseException( 105, 
                                ProtocolUtil.getErrorMessage( 105 ) );
                    }
                    streamedField.setRemainingLength( valueLength - streamedField.getHeaderLength() - elevenField.getDataLength( readBuffer )  );
                    readNBytesRemaining = elevenField.getDataLength( readBuffer );
                    fieldValueBuffer.append( readBuffer, streamedField.getHeaderLength() );
                }else {              
                    // Other streamed types buffer only getHeaderLength bytes, which the loop below
                    // reads.
                    streamedField.setRemainingLength( valueLength - streamedField.getHeaderLength() );
                    readNBytesRemaining = streamedField.getHeaderLength();
                }
                
                for ( ; readNBytesRemaining > 0; ) {
                    int readLength = readNBytesRemaining == -1 || 
                            ( readNBytesRemaining >= readBuffer.length ) ? readBuffer.length : 
                            (int)readNBytesRemaining;                    
                    bytesRead = headerStream.read( readBuffer, readLength );
                     
                    if ( bytesRead > 0 ) {
                        fieldValueBuffer.append( readBuffer, bytesRead );
                        readNBytesRemaining -= bytesRead;
                    }else {
                        throw new HeaderParseException( 105, 
                                ProtocolUtil.getErrorMessage( 105 ) );
                    }  
                }
            }                
        } while ( !field.isStreamed() && field.isLongForm() && EncodedField.hasMore( fieldLengthData[ 0 ] )  );
        
        field.setValue( fieldValueBuffer.getBuffer(), fieldValueBuffer.size() );
    }

    /**
     * A null Vector writes nothing.
     */
    public static void writeAll( Vector fields, ByteAccumulator dest ) {
        if ( fields == null ){
            return;
        }  
        
        AttributeCodec.writeRange( fields, 0, fields.size(), dest );
    }
    
    /**
     * count is compared with the index directly, so it acts as an exclusive end index rather than
     * a number of fields counted from first. writeAll passes first 0, where the two readings
     * agree.
     */
    public static void writeRange( Vector fields, int first, int count, ByteAccumulator dest ){       
        EncodedField field = null;
        ByteAccumulator fieldValues = new ByteAccumulator();
        byte prefix = 0;
        byte typeBits = 0;       
        int lengthBytes = 0;

        for ( int i = first; fields != null && i < count; i++ ){
            field = (EncodedField)fields.get( i );
            
            fieldValues.set( field.getData(), field.getLength() );
            
            // Bit 7 marks a field prefix; bit 6 selects the long form
            prefix = (byte)0x80;            
            // Long form puts six type bits in the prefix, then writes the length through
            // EncodedField.encodeLength.
            if ( field.isLongForm() ){
                prefix = (byte)( prefix | 0x40 );
                
                typeBits = (byte)( field.getType() & 0x3F );
                prefix = (byte)( prefix | typeBits );
                dest.append( (byte)( prefix & 0xFF ) );
                
                EncodedField.encodeLength( dest, fieldValues.size(), false );
            }else {
                // Short form puts four type bits at bits 2 to 5 and a two-bit selector in bits 0
                // and 1 that chooses 1, 2 or 4 length bytes. For example, type 3 with a 300-byte
                // value gives 0x80|0x0C|0x01 = 0x8D, followed by two length bytes.
                lengthBytes = 1;

                typeBits = (byte)( field.getType() & 0xF );
                prefix = (byte)( prefix | ( typeBits << 2 ) );
                
                if ( fieldValues.size() > 0xFFFF ) {
                    prefix = (byte)( prefix | 0x2 );
                    lengthBytes = 4;
                } else if ( fieldValues.size() > 0xFF ) {
                    prefix = (byte)( prefix | 0x1 );
                    lengthBytes = 2;
                } 
                dest.append( (byte)( prefix & 0xFF ) );
                ProtocolUtil.writeInt( dest, fieldValues.size(), lengthBytes );
            }
                            
            // The value bytes follow the header exactly as the field stores them.
            dest.append( fieldValues.getBuffer(), fieldValues.size() );          
        }
    }
}
