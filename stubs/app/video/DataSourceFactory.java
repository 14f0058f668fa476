// Stand-in for Media3's DataSource.Factory (renamed).
package app.video;

import java.util.Map;

public interface DataSourceFactory {

    DataSource createDataSource();

    /** Adds the headers (user agent included) that this factory's HTTP requests carry; none by default. */
    default void addRequestHeaders(Map<String, String> headers) {
    }
}
