// Stand-in for Media3's DataSource.Factory (renamed).
package app.video;

public interface DataSourceFactory {
    DataSource createDataSource();
}
