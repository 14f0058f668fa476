// Stand-in for Media3's DataReader/ExtractorInput reading calls (renamed): reads bytes fully from an input.
package app.video;

import java.io.IOException;

public interface DataReader {
    void readFully(byte[] target, int offset, int length) throws IOException;

    /** Returns false when the input ends before the first byte and allowEndOfInput is set. */
    boolean tryReadFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;
}
