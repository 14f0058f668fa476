// Stand-in for Media3's DefaultHttpDataSource.Factory settings (renamed): user agent and redirect policy.
package app.video;

public final class DataSourceConfig {

    public String userAgent;
    public boolean allowCrossProtocolRedirects;
}
