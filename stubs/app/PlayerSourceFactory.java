// Stand-in for Media3's DefaultMediaSourceFactory as the image viewer builds it.
package app;

import app.video.DataSourceFactory;
import app.video.MediaSourceFactory;

public final class PlayerSourceFactory extends MediaSourceFactory {

    public PlayerSourceFactory(DataSourceFactory dataSourceFactory) {
        super(dataSourceFactory);
    }
}
