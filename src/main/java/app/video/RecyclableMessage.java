/*
 * Wraps an Android Message so the wrapper can go back into the shared MessagePool after sending;
 * the pool holds at most 50.
 */
package app.video;

import android.os.Message;

import java.util.ArrayList;

public final class RecyclableMessage {
  public Message message;

  public final void recycle() {
    // The message is cleared first, so a pooled wrapper holds no stale Message.
    message = null;
    ArrayList<RecyclableMessage> pool = MessagePool.pool;
    synchronized (pool) {
      if (pool.size() < 50) {
        pool.add(this);
      }
    }
  }

  public final void sendAndRecycle() {
    Message message = this.message;
    // getClass() throws NullPointerException when no message is set, before anything is sent.
    message.getClass();
    message.sendToTarget();
    recycle();
  }
}
