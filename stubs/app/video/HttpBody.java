// Stand-in for OkHttp's ResponseBody (renamed), handing on to okhttp3.ResponseBody.
package app.video;

import java.io.IOException;
import java.io.InputStream;

public class HttpBody {
    final okhttp3.ResponseBody delegate;
    /** The length in bytes, or -1 when unknown. */
    public final long contentLength;

    HttpBody(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
        this.contentLength = delegate.contentLength();
    }

    /** Reads the whole body as text, decoded in the charset of its content type (UTF-8 by default). */
    public String string() throws IOException {
        return delegate.string();
    }

    public byte[] bytes() throws IOException {
        return delegate.bytes();
    }

    public InputStream byteStream() {
        return delegate.byteStream();
    }

    public long contentLength() {
        return contentLength;
    }

    /** The body's content type, or null when the response named none or an invalid one. */
    public MediaType contentType() {
        okhttp3.MediaType type = delegate.contentType();
        return type == null ? null : new MediaType(type);
    }

    public void close() {
        delegate.close();
    }
}
