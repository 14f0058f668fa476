// Stand-in for Media3's Loader (renamed): the current load and a fatal error.
package app.video;

import java.io.IOException;

public class Loader {
    public ActiveLoad activeLoad;
    public IOException fatalError;
}
