// Stand-in for OkHttp's MediaType (renamed), handing on to okhttp3.MediaType.
package app.video;

import java.nio.charset.Charset;

public class ContentType {
    public final okhttp3.MediaType delegate;

    ContentType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /** The charset parameter of this type, or {@code defaultValue} when it has none or an unknown one. */
    public Charset charset(Charset defaultValue) {
        return delegate.charset(defaultValue);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
