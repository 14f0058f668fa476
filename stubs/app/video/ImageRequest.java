// Stand-in for Glide's RequestBuilder under the name ParseResultActivity casts to; the work is in com.bumptech.glide.RequestBuilder.
package app.video;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class ImageRequest extends RequestBuilder {
    public ImageRequest(RequestManager manager) {
        super(manager);
    }
}
