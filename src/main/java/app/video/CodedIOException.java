/*
 * Wraps a cause as an IOException while carrying an integer status code.
 */
package app.video;

import java.io.IOException;

public final class CodedIOException extends IOException {
    public final int statusCode;

    public CodedIOException(Throwable th, int i) {
        super(th);
        this.statusCode = i;
    }
}
