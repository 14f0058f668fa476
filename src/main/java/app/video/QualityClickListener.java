/*
 * Handles a pick in the download button's quality dialog. It closes the dialog and maps the picked
 * row to a quality. Kind 0 passes that quality with the stream list to the screen's bulk download.
 * Any other kind downloads one video, falling back to the parse result's primary video when the
 * quality has no link.
 */
package app.video;

import android.content.DialogInterface;

import com.galtenix.parser.view.ParseResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The quality choice of the result screen's download button, by kind. 0: several videos, each
 * downloaded in the chosen quality (or its best); 1: one video, downloaded in the chosen quality.
 */
public final class QualityClickListener implements DialogInterface.OnClickListener {
    public final ParseResultActivity activity;
    public final ArrayList qualities;
    public final String title;
    public final List streams;
    public final int kind;

    public QualityClickListener(ParseResultActivity activity, ArrayList qualities, String title, int kind) {
        this.activity = activity;
        this.qualities = qualities;
        this.title = title;
        this.streams = null;
        this.kind = kind;
    }

    public QualityClickListener(ParseResultActivity activity, ArrayList qualities, List streams, int kind) {
        this.activity = activity;
        this.qualities = qualities;
        this.title = null;
        this.streams = streams;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // A row outside the list gives a null quality, which downloadVideos receives as is and the
        // single-video branch treats as having no link.
        VideoInfo.Quality chosen = which >= 0 && which < qualities.size() ? (VideoInfo.Quality) qualities.get(which) : null;
        switch (kind) {
            case 0:
                // streams is set only by the second constructor; with the title constructor it is
                // null here.
                activity.downloadVideos(streams, chosen);
                return;
            default: {
                VideoInfo info = activity.parseResult;
                String url = chosen != null ? chosen.getUrl() : null;
                if (ParseResultActivity.isBlank(url)) {
                    VideoInfo.VideoStream stream = ParseResultActivity.getPrimaryVideo(info);
                    url = stream != null ? stream.getUrl() : null;
                }
                // With neither link there is nothing to download, so the pick ends silently.
                if (ParseResultActivity.isBlank(url)) {
                    return;
                }
                DownloadHelper.downloadVideo(activity, url.trim(), title, info != null ? info.getReferer() : null,
                        info != null ? info.getPlatform() : null, new QualityDownloadCallback(activity));
            }
        }
    }
}
