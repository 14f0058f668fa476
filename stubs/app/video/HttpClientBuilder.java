// Stand-in for OkHttp's OkHttpClient.Builder (renamed), handing on to okhttp3.OkHttpClient.Builder.
package app.video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpClientBuilder {
    final okhttp3.OkHttpClient.Builder delegate;
    public boolean followRedirects = true;
    public boolean followSslRedirects = true;

    public HttpClientBuilder() {
        this(new okhttp3.OkHttpClient.Builder());
    }

    HttpClientBuilder(okhttp3.OkHttpClient.Builder delegate) {
        this.delegate = delegate;
    }

    public void connectTimeout(long timeout, TimeUnit unit) {
        delegate.connectTimeout(timeout, unit);
    }

    public void readTimeout(long timeout, TimeUnit unit) {
        delegate.readTimeout(timeout, unit);
    }

    public void writeTimeout(long timeout, TimeUnit unit) {
        delegate.writeTimeout(timeout, unit);
    }

    /** Limits a whole call (connect, write, read and redirects) to one {@code unit}. */
    public void callTimeout(TimeUnit unit) {
        delegate.callTimeout(1L, unit);
    }

    /** The protocols to offer, a list of {@link HttpProtocol}. */
    public void setProtocols(List<?> protocols) {
        List<okhttp3.Protocol> list = new ArrayList<>();
        for (Object protocol : protocols) {
            list.add(((HttpProtocol) protocol).delegate);
        }
        delegate.protocols(list);
    }
}
