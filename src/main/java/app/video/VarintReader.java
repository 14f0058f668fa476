/*
 * Reads unsigned integers of one to eight bytes, where the highest set bit of the first byte gives
 * the length. state records that the first byte was already consumed, so a call interrupted by
 * readFully resumes with the saved byte and length.
 */
package app.video;

import java.io.IOException;

public final class VarintReader {
    public static final long[] lengthMasks = {128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L};
    public int state;
    public int length;
    public final byte[] buffer = new byte[8];

    public static long decodeVarint(byte[] encoded, int length, boolean masked) {
        long result = encoded[0] & 0xffL;
        if (masked) {
            // Clears the length marker bit, so bytes 0x40 0x05 decode to 5 when masked and 16389
            // when not.
            result &= ~lengthMasks[length - 1];
        }
        for (int i = 1; i < length; i++) {
            result = (result << 8) | (encoded[i] & 0xffL);
        }
        return result;
    }

    /**
     * Checks bits from the top down: 0x40 gives 2, 0x1A gives 4, and a zero byte gives -1.
     */
    public static int lengthFromMask(int encodedVarint) {
        for (int i = 0; i < 8; i++) {
            if ((lengthMasks[i] & encodedVarint) != 0) {
                return i + 1;
            }
        }
        return -1;
    }

    public final long readUnsignedVarint(DataReader input, boolean canReadPastEnd, boolean masked, int maxLength) throws IOException {
        if (this.state == 0) {
            if (!input.tryReadFully(this.buffer, 0, 1, canReadPastEnd)) {
                return -1L;
            }
            int lengthFromMask = lengthFromMask(this.buffer[0] & 255);
            this.length = lengthFromMask;
            if (lengthFromMask == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            this.state = 1;
        }
        // The first byte is already consumed at this point; state is reset so the next call starts
        // with a new first byte.
        if (this.length > maxLength) {
            this.state = 0;
            return -2L;
        }
        int i = this.length;
        if (i != 1) {
            input.readFully(this.buffer, 1, i - 1);
        }
        this.state = 0;
        return decodeVarint(this.buffer, this.length, masked);
    }
}
