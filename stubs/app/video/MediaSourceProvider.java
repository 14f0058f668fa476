// Stand-in for the Media3 supplier lambda that hands the player builder its media source factory (renamed).
package app.video;

import java.util.function.Supplier;

import app.PlayerSourceFactory;

public final class MediaSourceProvider implements Supplier<Object> {

    public final int kind;
    public final PlayerSourceFactory factory;

    public MediaSourceProvider(int kind, PlayerSourceFactory factory) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public Object get() {
        return factory;
    }
}
