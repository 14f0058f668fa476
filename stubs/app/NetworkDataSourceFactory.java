// Stand-in for Media3's DefaultHttpDataSource.Factory: user agent, request headers and transfer listener of
// HTTP reads, handing the requests on to OkHttp.
package app;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.video.DataSource;
import app.video.DataSourceFactory;
import app.video.HeaderStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkDataSourceFactory implements DataSourceFactory {

    private static OkHttpClient defaultClient;

    public String userAgent;
    public HttpSourceListener listener;
    public final HeaderStore requestProperties = new HeaderStore();

    /**
     * The listener field is never handed to the source here, unlike Media3, whose factory adds a
     * non-null transfer listener to each source it creates.
     */
    @Override
    public DataSource createDataSource() {
        return new HttpSource(client(), this);
    }

    @Override
    public void addRequestHeaders(Map<String, String> headers) {
        synchronized (requestProperties) {
            headers.putAll(requestProperties.getSnapshot());
        }
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
    }

    protected OkHttpClient client() {
        synchronized (NetworkDataSourceFactory.class) {
            if (defaultClient == null) {
                defaultClient = new OkHttpClient();
            }
            return defaultClient;
        }
    }

    /** An HTTP data source: open(uri) requests the resource with the factory's headers, then reads its body. */
    public static final class HttpSource implements DataSource {

        private final OkHttpClient client;
        private final DataSourceFactory factory;
        private Uri uri;
        private Response response;
        private InputStream body;

        public HttpSource(OkHttpClient client, DataSourceFactory factory) {
            this.client = client;
            this.factory = factory;
        }

        public void open(Uri uri) throws IOException {
            close();
            this.uri = uri;
            Map<String, String> headers = new HashMap<>();
            factory.addRequestHeaders(headers);
            Request.Builder request = new Request.Builder().url(uri.toString());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            Response opened = client.newCall(request.build()).execute();
            if (!opened.isSuccessful()) {
                opened.close();
                // Media3 throws InvalidResponseCodeException, an IOException subclass holding the
                // code and headers; this stub throws a plain IOException.
                throw new IOException("Response code: " + opened.code());
            }
            response = opened;
            body = opened.body().byteStream();
        }

        private InputStream body() throws IOException {
            if (body == null) {
                throw new IOException("Data source is not open");
            }
            return body;
        }

        @Override
        public int read(int length, byte[] buffer) throws IOException {
            return body().read(buffer, 0, length);
        }

        @Override
        public long skip(long count) throws IOException {
            return body().skip(count);
        }

        @Override
        public short readUnsignedByte() throws IOException {
            int value = body().read();
            if (value < 0) {
                throw new IOException("End of data");
            }
            return (short) value;
        }

        @Override
        public int readUnsignedShort() throws IOException {
            return (readUnsignedByte() << 8) | readUnsignedByte();
        }

        @Override
        public Object rewind() throws IOException {
            if (uri == null) {
                throw new IOException("Data source is not open");
            }
            open(uri);
            return this;
        }

        @Override
        public void close() {
            if (response != null) {
                response.close();
            }
            response = null;
            body = null;
        }
    }
}
