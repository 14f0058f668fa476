package app.video;

/** Immutable pair of an index and a flag. */
public final class IndexFlagPair {

  public static final IndexFlagPair DEFAULT = new IndexFlagPair(0, false);

  public final int index;
  public final boolean enabled;

  public IndexFlagPair(int index, boolean enabled) {
    this.index = index;
    this.enabled = enabled;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // You are comparing this with null.
    if (o == null) {
      return false;
    }

    // This class only compares to IndexFlagPair.
    if (IndexFlagPair.class != o.getClass()) {
      return false;
    }

    IndexFlagPair that = (IndexFlagPair) o;

    return index == that.index && enabled == that.enabled;
  }

  @Override
  public final int hashCode() {
    return (index << 1) + (enabled ? 1 : 0);
  }

}
