// Stand-in for Media3's mkv VarintReader as Matroska block reading uses it (renamed): reads an EBML varint.
package app.video;

import java.io.IOException;

public class VarintDecoder {
    private final byte[] scratch = new byte[8];
    /** Length in bytes of the last varint read. */
    public int length;

    /** Reads a varint of at most maxLength bytes; -2 when it is longer. */
    public long readVarint(ElementInput input, boolean allowEndOfInput, boolean removeLengthMask, int maxLength)
            throws IOException {
        input.readFully(scratch, 0, 1);
        int varintLength = VarintReader.lengthFromMask(scratch[0] & 0xFF);
        if (varintLength == -1) {
            throw MediaParseException.create("No valid varint length mask found", null);
        }
        length = varintLength;
        if (varintLength > maxLength) {
            return -2L;
        }
        if (varintLength > 1) {
            input.readFully(scratch, 1, varintLength - 1);
        }
        return VarintReader.decodeVarint(scratch, varintLength, removeLengthMask);
    }
}
