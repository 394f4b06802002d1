/*
 * Checks Adler32Checksum against a known value and java.util.zip.Adler32, and checks that
 * CodeTreeNode builds a Huffman tree whose emitCode writes each symbol's depth as its code length.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.PriorityQueue;
import org.junit.jupiter.api.Test;

class ChecksumAndTreeTest {

    // E2: Adler-32 (RFC 1950) values and the big-endian trailer bytes.
    @Test
    void adler32MatchesKnownValuesAndBigEndianBytes() {
        Adler32Checksum empty = new Adler32Checksum();
        // With no input the two sums start at 1 and 0, so the value is 1.
        assertEquals(1L, empty.getValue());

        byte[] data = "Wikipedia".getBytes(StandardCharsets.US_ASCII);
        Adler32Checksum c = new Adler32Checksum();
        c.update(data, 0, 4); // fed in two pieces
        c.update(data, 4, data.length - 4);
        assertEquals(0x11E60398L, c.getValue());
        assertArrayEquals(new byte[] {0x11, (byte) 0xE6, 0x03, (byte) 0x98}, c.getValueBytes());

        // a long run of 0xFF exercises the modulo reduction
        byte[] ff = new byte[100_000];
        java.util.Arrays.fill(ff, (byte) 0xFF);
        // The JDK's Adler32 over the same bytes gives the reference value.
        java.util.zip.Adler32 ref = new java.util.zip.Adler32();
        ref.update(ff);
        Adler32Checksum big = new Adler32Checksum();
        big.update(ff, 0, ff.length);
        assertEquals(ref.getValue(), big.getValue());
    }

    // E3: Huffman code lengths for the classic frequency set.
    @Test
    void huffmanTreeGivesOptimalCodeLengths() {
        int[] freq = {45, 13, 12, 16, 9, 5};
        PriorityQueue<CodeTreeNode> queue = new PriorityQueue<>(Comparator.comparingInt((CodeTreeNode n) -> n.size));
        for (int i = 0; i < freq.length; i++) {
            queue.add(new CodeTreeNode(freq[i], i));
        }
        // Each pass merges the two smallest nodes: 5+9=14, 12+13=25, 14+16=30, 25+30=55, then
        // 45+55=100. This puts 45 at depth 1, 13, 12 and 16 at depth 3, and 9 and 5 at depth 4.
        while (queue.size() > 1) {
            queue.add(new CodeTreeNode(queue.poll(), queue.poll()));
        }
        CodeTreeNode root = queue.poll();
        assertEquals(100, root.size);

        byte[] lengths = new byte[freq.length];
        root.emitCode(lengths, 0);
        assertArrayEquals(new byte[] {1, 3, 3, 3, 4, 4}, lengths);
    }
}
