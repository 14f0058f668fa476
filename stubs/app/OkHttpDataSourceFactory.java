// Stand-in for Media3's OkHttpDataSource.Factory: HTTP reads through the app's OkHttp client.
package app;

import app.video.HttpClient;
import okhttp3.OkHttpClient;

public final class OkHttpDataSourceFactory extends NetworkDataSourceFactory {

    public final HttpClient callFactory;

    public OkHttpDataSourceFactory(HttpClient callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    protected OkHttpClient client() {
        return callFactory.delegate;
    }
}
