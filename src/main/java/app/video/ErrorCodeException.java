/*
 * IOException that carries an integer error code, set once by each of four constructors that
 * differ in whether a message, a cause or both are kept; DEFAULT_CODE is 0.
 */
package app.video;

import java.io.IOException;

public class ErrorCodeException extends IOException {
    public static final int DEFAULT_CODE = 0;
    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCodeException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Argument order here is message then code, unlike the three-argument form, which puts the
     * code first.
     */
    public ErrorCodeException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }
}
