/*
 * Click listener for media on the result screen that keeps either one video stream or the whole
 * image list in a single Object field. The public constructor that is called fixes the real type
 * of media, and kind must agree with it, because onClick casts media according to kind: 0 means a
 * VideoStream, and any other value means a List.
 */
package app.video;

import android.view.View;

import com.galtenix.parser.view.ParseResultActivity;

import java.util.List;

/** Taps on the result page's media: 0 a video card (plays that video), 1 an image of the strip (opens the viewer there). */
public final class MediaClickListener implements View.OnClickListener {
    public final ParseResultActivity activity;
    public final Object media;
    public final int index;
    public final int kind;

    public MediaClickListener(ParseResultActivity activity, VideoInfo.VideoStream video, int index, int kind) {
        this(activity, (Object) video, index, kind);
    }

    public MediaClickListener(ParseResultActivity activity, List images, int index, int kind) {
        this(activity, (Object) images, index, kind);
    }

    /**
     * Shared by both public constructors; the Object cast in their this(...) calls selects this
     * overload.
     */
    private MediaClickListener(ParseResultActivity activity, Object media, int index, int kind) {
        this.activity = activity;
        this.media = media;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The label is the string from StringDecoder followed by index + 1, so index 0 is
                // shown as 1.
                activity.playVideo((VideoInfo.VideoStream) media, StringDecoder.decode("", "") + (index + 1));
                return;
            default:
                // Passes the tapped position together with the full list.
                activity.openImageViewer(index, (List) media);
                return;
        }
    }
}
