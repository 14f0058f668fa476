// Stand-in for Media3's DefaultDataSource.Factory (renamed): local and network reads, network through the given upstream.
package app.video;

import android.content.Context;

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

    /** The upstream factory's source; the player stand-in reads no bytes itself, so a plain config gives none. */
    @Override
    public DataSource createDataSource() {
        return upstreamFactory instanceof DataSourceFactory ? ((DataSourceFactory) upstreamFactory).createDataSource() : null;
    }
}
