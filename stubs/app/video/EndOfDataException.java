// Stand-in for Glide's ImageHeaderParser Reader.EndOfFileException (renamed): the data ended early.
package app.video;

import java.io.IOException;

public class EndOfDataException extends IOException {
    public EndOfDataException() {
        super("Unexpectedly reached end of a file");
    }
}
