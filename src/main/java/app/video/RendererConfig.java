package app.video;

/** Represents a set of renderer configurations. */
public final class RendererConfig {

  /** The configuration for each renderer index. */
  public final IndexFlagPair[/* rendererIndex */] renderers;

  /** The stream for each renderer index. */
  public final SampleStream[/* rendererIndex */] streams;

  public final TrackSelector selector;

  public final Object tag;

  public final int length;

  public RendererConfig(
      IndexFlagPair[/* rendererIndex */] renderers,
      SampleStream[/* rendererIndex */] streams,
      TrackSelector selector,
      TrackInfo info) {
    this.renderers = renderers;
    this.streams = streams.clone();
    this.selector = selector;
    this.tag = info;
    length = renderers.length;
  }

  public boolean equalsAt(RendererConfig other, int index) {
    if (other == null) {
      return false;
    }
    return MathUtil.areEqual(renderers[index], other.renderers[index])
        && MathUtil.areEqual(streams[index], other.streams[index]);
  }

  public boolean hasRenderer(int index) {
    return renderers[index] != null;
  }
}
