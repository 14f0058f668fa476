package app.video;

/**
 * <p>A cursor over a sequence of items.
 */
public interface MediaCursor {

  /** A shared empty instance. */
  RequestBodies EMPTY = new RequestBodies();

  /**
   * Advances to the next item in the cursor.
   *
   * @return Whether the cursor has advanced.
   */
  boolean next();

  /** Returns the timestamp at the cursor position. */
  long getTimestampNs();

  /** Returns the size at the cursor position. */
  long getSizeBytes();
}
