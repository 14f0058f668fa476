// Stand-in for Media3's PlayerMessage (renamed): a message delivered to a target, then marked processed.
package app.video;

public class PlayerMessage {
    /** The receiver of a message. */
    public interface Target {
        void deliver(int messageType, Object payload) throws PlaybackError;
    }

    public final Target target;
    public final int messageType;
    public final Object payload;
    public boolean isDelivered;
    public boolean isProcessed;

    public PlayerMessage(Target target, int messageType, Object payload) {
        this.target = target;
        this.messageType = messageType;
        this.payload = payload;
    }

    public synchronized void markProcessed(boolean isDelivered) {
        this.isDelivered |= isDelivered;
        this.isProcessed = true;
        notifyAll();
    }
}
