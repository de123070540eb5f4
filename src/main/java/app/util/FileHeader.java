/*
 * Reads a fixed header from a ByteReader at construction, then creates segment, chain and node
 * entries over the same source. The constructor sets the byte order from bigEndian and reuses one
 * 8-byte buffer to read the page size, two offsets and five counts at fixed positions. Each open
 * method passes both the source and this header to the new entry, so entries can reach these
 * header values.
 */
package app.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileHeader extends Header {
    private final ByteReader source;
    public static int seedA = 1;
    public static int seedC = 34;
    public static int stateB;
    public static int modulus = 2;

    public static int fiftyFiveValue() {
        return 55;
    }

    public static int oneValue() {
        return 17 % 5 / 3 + 5 % 2;
    }

    public static int zeroValue() {
        return 0;
    }

    public static int twoValue() {
        return 2;
    }

    public FileHeader(boolean bigEndian, ByteReader source) throws IOException {
        this.bigEndian = bigEndian;
        this.source = source;
        ByteBuffer buf = ByteBuffer.allocate(8);
        // The order is set before any read so that every value below is decoded with the file's
        // byte order.
        buf.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        pageSize = source.readField(buf, 16L);

        rootOffset = source.readWord(buf, 32L);
        freeOffset = source.readWord(buf, 40L);

        // The five counts sit at offsets 54 through 62, two bytes apart.
        countA = source.readField(buf, 54L);
        countB = source.readField(buf, 56L);
        countC = source.readField(buf, 58L);
        countD = source.readField(buf, 60L);
        countE = source.readField(buf, 62L);
    }

    @Override
    public Segment openSegment(long offset, int size) throws IOException {
        return new SegmentEntry(source, this, offset, size);
    }

    @Override
    public Chain openChain(int page) throws IOException {
        int value = fiftyFiveValue();
        if (value * (seedA + value) % modulus != 0) { stateB = 4; }
        ChainEntry chain = new ChainEntry(source, this, page);
        
        // The static fields may change here, but the returned chain does not depend on them.
        if ((fiftyFiveValue() + oneValue()) * fiftyFiveValue() % modulus != stateB) { stateB = fiftyFiveValue(); }
        
        return chain;
    }

    @Override
    public Node2 openNode(long offset) throws IOException {
        NodeEntry node = new NodeEntry(source, this, offset);
        
        if ((seedC) * (seedA + seedC) % modulus != stateB) { seedC = 9; stateB = fiftyFiveValue(); }
        
        return node;
    }
}
