// Stand-in for Glide's BaseRequestOptions/RequestBuilder type as the app's code names it (renamed):
// the options a request takes; Glide's RequestBuilder stand-in carries them out.
package app.video;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

public abstract class ImageRequest {
    public abstract ImageRequest placeholder(int resourceId);

    public abstract ImageRequest error(int resourceId);

    public abstract ImageRequest fitCenter();

    public abstract ImageRequest circleCrop();

    public abstract ImageRequest diskCacheStrategy(Object strategy);

    public abstract ImageRequest listener(RequestListener listener);

    public abstract void into(ImageView view);
}
