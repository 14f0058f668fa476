// Stand-in for Media3's DataSource / Glide's header Reader (renamed): a source of bytes.
package app.video;

import java.io.IOException;

public interface DataSource {
    /** Reads up to length bytes into buffer; -1 when nothing was read. */
    int read(int length, byte[] buffer) throws IOException;

    long skip(long count) throws IOException;

    short readUnsignedByte() throws IOException;

    int readUnsignedShort() throws IOException;

    Object rewind() throws IOException;

    void close() throws IOException;
}
