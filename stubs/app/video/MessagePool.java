// Stand-in for Media3's SystemHandlerWrapper (renamed): keeps recycled messages for reuse.
package app.video;

import java.util.ArrayList;

public final class MessagePool {
    public static final ArrayList<RecyclableMessage> pool = new ArrayList<>(50);

    private MessagePool() {
    }
}
