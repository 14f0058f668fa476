/*
 * Wraps another OffsetIndex and moves its timeline by offset. Lookups subtract offset before they
 * reach delegate, and the times it returns have offset added back.
 */
package app.video;

import java.util.List;

public abstract class OffsetSource extends AbstractIndex implements OffsetIndex {

  public OffsetIndex delegate;
  /**
   * For example, with offset 1000 a query at 1500 looks up 500. delegate must be set before any
   * call.
   */
  public long offset;

  @Override
  public final int indexOf(long timeUs) {
    return delegate.indexOf(timeUs - offset);
  }

  @Override
  public final List getEntries(long timeUs) {
    return delegate.getEntries(timeUs - offset);
  }

  @Override
  public final long getTimeAt(int i) {
    return delegate.getTimeAt(i) + offset;
  }

  @Override
  public final int getSize() {
    return delegate.getSize();
  }

}
