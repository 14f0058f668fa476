// Stand-in for Glide's RequestListener (renamed): told when an image load fails or is ready;
// returning true means the listener has handled the result itself.
package app.video;

public interface ImageLoadListener {
    boolean onLoadFailed(Exception error);

    boolean onResourceReady(Object resource);
}
