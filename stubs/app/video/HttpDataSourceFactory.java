// Stand-in for Media3's DefaultDataSource.Factory (renamed): local and network reads, network through the given upstream.
package app.video;

import android.content.Context;

import java.util.Map;

public final class HttpDataSourceFactory implements DataSourceFactory {
    public final Context context;
    /** The network upstream: a {@link DataSourceConfig} or a {@link DataSourceFactory}. */
    public final Object upstreamFactory;

    public HttpDataSourceFactory(Context context) {
        this(context, new DataSourceConfig());
    }

    public HttpDataSourceFactory(Context context, DataSourceConfig upstreamFactory) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.upstreamFactory = upstreamFactory;
    }

    public HttpDataSourceFactory(Context context, DataSourceFactory upstreamFactory) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        // Returns the upstream's source alone; Media3 wraps it in a DefaultDataSource that also
        // reads files, assets and content URIs.
        return ((DataSourceFactory) upstreamFactory).createDataSource();
    }

    @Override
    public void addRequestHeaders(Map<String, String> headers) {
        ((DataSourceFactory) upstreamFactory).addRequestHeaders(headers);
    }
}
