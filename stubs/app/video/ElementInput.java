// Stand-in for Media3's ExtractorInput (renamed) as MultiHandler reads element data: exact reads and skips over a stream.
package app.video;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ElementInput {

    private final DataInputStream in;

    public ElementInput(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public void readFully(byte[] target, int offset, int length) throws IOException {
        in.readFully(target, offset, length);
    }

    public void skip(int length) throws IOException {
        in.skipNBytes(length);
    }
}
