// Stand-in for Media3's DefaultHttpDataSource.Factory (renamed): user agent, request headers and redirect policy
// of HTTP reads.
package app.video;

import app.NetworkDataSourceFactory;
import okhttp3.OkHttpClient;

public final class DataSourceConfig extends NetworkDataSourceFactory {

    public boolean allowCrossProtocolRedirects;

    @Override
    protected OkHttpClient client() {
        OkHttpClient client = super.client();
        return allowCrossProtocolRedirects ? client : client.newBuilder().followSslRedirects(false).build();
    }
}
