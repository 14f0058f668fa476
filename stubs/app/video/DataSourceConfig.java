// Stand-in for Media3's DefaultHttpDataSource.Factory settings (renamed): user agent, request headers, redirect policy.
package app.video;

public final class DataSourceConfig {

    public String userAgent;
    public boolean allowCrossProtocolRedirects;
    public final HeaderStore requestProperties = new HeaderStore();
}
