// Stand-in for Media3's Loader.LoadTask (renamed): the load running now and its error count.
package app.video;

import java.io.IOException;

public class ActiveLoad {
    public IOException error;
    public int errorCount;
    public int minRetryCount;
}
