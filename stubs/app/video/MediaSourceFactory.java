// Stand-in for Media3's DefaultMediaSourceFactory (renamed): the data source factory the player reads media with.
package app.video;

public class MediaSourceFactory {

    public final DataSourceFactory dataSourceFactory;

    public MediaSourceFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
