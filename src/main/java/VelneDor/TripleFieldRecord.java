/*
 * Serializes three FieldSection parts, always in the order one, two, three, as one unit tagged 48.
 * writeFields and readFields must keep the same order, since each section reads from wherever the
 * previous one stopped.
 */
package VelneDor;

class TripleFieldRecord extends RecordBase {
    FieldSection sectionOne;
    FieldSection sectionTwo;
    FieldSection sectionThree;
    
    public TripleFieldRecord() {
        sectionOne = new FieldSection();
        sectionTwo = new FieldSection();
        sectionThree = new FieldSection();
        tag = 48;
    }
    
    @Override
    public void writeFields(DataBuffer buffer)
            throws ExceptionUtils {
        // The sections are built in a separate buffer so they can be appended to the outer buffer
        // as one tagged block.
        DataBuffer temp = new DataBuffer();
        sectionOne.write(temp);
        sectionTwo.write(temp);
        sectionThree.write(temp);
        temp.setTag(tag);
        buffer.append(
                temp.getData(),
                temp.getOffset(),
                temp.getLength(),
                temp.getTag());
    }
    
    @Override
    public void readFields(DataBuffer buffer)
            throws ExceptionUtils {
        // checkTag runs before any section is read, and closeNested ends the nested block once all
        // three are read.
        DataBuffer temp = buffer.openNested();
        checkTag(temp);
        sectionOne.read(temp);
        sectionTwo.read(temp);
        sectionThree.read(temp);
        temp.closeNested();
    }
}
