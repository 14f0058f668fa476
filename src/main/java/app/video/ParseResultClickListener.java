/*
 * Handles a click on the parse result screen by running one action chosen by a fixed integer code.
 * Each action reads the activity's current videoInfo and calls back into ParseResultActivity
 * helpers for clipboard copies, downloads, mode switches, the image viewer or music playback. Most
 * actions first check that videoInfo and the field they need are present, and otherwise show a
 * toast. Downloads run only after checkStoragePermission passes, and a video with several
 * qualities opens a sorted choice dialog whose QualityClickListener carries the choice further.
 * The default branch lazily builds a player stored on the activity and toggles music, sharing
 * musicPlaying, playMusicButton and uiHandler with the activity.
 */
package app.video;


import android.content.Intent;
import android.view.View;

import com.galtenix.parser.R;
import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.ImageViewerActivity;
import com.galtenix.parser.view.ParseResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ParseResultClickListener implements View.OnClickListener {

    /**
     * Integer action code for the listener.
     *
     */
    public final int actionId;

    /**
     * Reference to the {@link ParseResultActivity}
     * instance.
     *
     */
    public final ParseResultActivity activity;


    /**
     * Initializes a new ParseResultClickListener with the given activity and action code.
     *
     * @param activity the ParseResultActivity instance
     * @param actionId the action code identifying which action this listener handles
     */
    public ParseResultClickListener( ParseResultActivity activity, int actionId) {
        this.actionId = actionId;

        this.activity = activity;
    }

    /**
     * Codes 0 to 19 each select a fixed action, and any other code falls to the default branch,
     * which toggles music playback. Every branch returns, so exactly one action runs per click.
     */
    @Override
    public final void onClick(View view) {
        final ParseResultActivity activity = this.activity;
        switch (actionId) {
            case 0:
                activity.finish();
                return;
            // Code 1 opens the download manager screen with one boolean extra set to true.
            case 1:
                Intent intent = new Intent( activity,  DownloadManagerActivity.class);
                intent.putExtra(StringDecoder.decode("", ""), true);
                activity.startActivity(intent);
                return;
            // Codes 2 and 12 both start the primary video.
            case 2:
                activity.playPrimaryVideo();
                return;
            // Code 3 copies the music URL when videoInfo, its music and a non-blank URL from
            // getMusicUrl are all present; a toast follows in both outcomes, with a different
            // message for each.
            case 3:
                String musicMessage;
                VideoInfo videoInfo = activity.videoInfo;
                if (videoInfo != null && videoInfo.getMusic() != null && !ParseResultActivity.isBlank(ParseResultActivity.getMusicUrl(activity.videoInfo.getMusic()))) {
                    activity.copyToClipboard(ParseResultActivity.getMusicUrl(activity.videoInfo.getMusic()));
                    musicMessage = StringDecoder.decode("", "");
                } else {
                    musicMessage = StringDecoder.decode("", "");
                }
                UiUtils.showToast(activity, musicMessage);
                return;
            // Code 4 queues the music track as a download task. It uses the same presence checks
            // as code 3 and shows a toast when they fail.
            case 4:
                VideoInfo videoInfo2 = activity.videoInfo;
                if (videoInfo2 != null && videoInfo2.getMusic() != null && !ParseResultActivity.isBlank(ParseResultActivity.getMusicUrl(activity.videoInfo.getMusic()))) {
                    // When permission is not granted this branch returns without showing anything
                    // itself.
                    if (activity.checkStoragePermission()) {
                        VideoInfo.Music music = activity.videoInfo.getMusic();
                        String musicUrl = ParseResultActivity.getMusicUrl(music);
                        String songTitle = music.getTitle();
                        String platform = activity.videoInfo.getPlatform();
                        ParseResultCallback musicCallback = new ParseResultCallback(activity, 4);
                        String errorMessage;
                        if (musicUrl != null && !musicUrl.isEmpty()) {
                            try {
                                long currentTimeMillis = System.currentTimeMillis();
                                // The task id joins a decoded prefix, the current time in
                                // milliseconds, a decoded separator and a random UUID with a
                                // decoded substring removed. The same timestamp also becomes the
                                // task's creation time, so the id and createTime always agree.
                                String taskId = StringDecoder.decode("", "") + currentTimeMillis
                                        + StringDecoder.decode("", "")
                                        + UUID.randomUUID().toString().replace(StringDecoder.decode("", ""), "");
                                DownloadItem task = new DownloadItem();
                                task.setId(taskId);
                                // A missing song title falls back to a decoded default so the task
                                // never carries a null title.
                                task.setTitle(songTitle == null ? StringDecoder.decode("", "") : songTitle);
                                task.setUrl(musicUrl);
                                task.setPlatform(DownloadHelper.resolvePlatform(platform, musicUrl, null));
                                task.setType(StringDecoder.decode("", ""));
                                task.setStatus(StringDecoder.decode("", ""));
                                task.setProgress(0);
                                task.setCreateTime(currentTimeMillis);
                                // The task is handed to the shared DownloadTaskManager singleton,
                                // and then the callback's no-argument method is invoked before
                                // returning.
                                DownloadTaskManager.getInstance().addTask(activity, task);
                                musicCallback.onFailure();
                                return;
                            } catch (Exception e) {
                                // Any exception while building or adding the task is turned into a
                                // message that ends with the exception text, and that message is
                                // passed to the callback's string method.
                                errorMessage = StringDecoder.decode("", "") + e.getMessage();
                            }
                        } else {
                            errorMessage = StringDecoder.decode("", "");
                        }
                        musicCallback.onSuccess(errorMessage);
                    }
                } else {
                    UiUtils.showToast(activity, StringDecoder.decode("", ""));
                }
                return;
            // Code 5 copies the cover URL when it is non-blank, then shows a toast in both
            // outcomes.
            case 5:
                String coverMessage;
                VideoInfo videoInfo3 = activity.videoInfo;
                if (videoInfo3 != null && !ParseResultActivity.isBlank(videoInfo3.getCoverUrl())) {
                    activity.copyToClipboard(activity.videoInfo.getCoverUrl());
                    coverMessage = StringDecoder.decode("", "");
                } else {
                    coverMessage = StringDecoder.decode("", "");
                }
                UiUtils.showToast(activity, coverMessage);
                return;
            // Code 6 downloads the cover image after the permission check. If the title is null, a
            // decoded default name is used instead.
            case 6:
                VideoInfo videoInfo4 = activity.videoInfo;
                if (videoInfo4 != null && !ParseResultActivity.isBlank(videoInfo4.getCoverUrl())) {
                    if (activity.checkStoragePermission()) {
                        String coverUrl = activity.videoInfo.getCoverUrl();
                        String title = activity.videoInfo.getTitle();
                        if (title == null) {
                            title = StringDecoder.decode("", "");
                        }
                        ParseResultCallback callback = new ParseResultCallback(activity, 1);
                        android.content.Context context = activity;
                        // The cover is fetched with DownloadHelper.downloadFile, passing 0L as the
                        // fifth argument, and the result is reported through ParseResultCallback
                        // mode 1.
                        DownloadHelper.downloadFile(context, coverUrl, title, activity.videoInfo.getPlatform(), 0L, callback);
                    }
                } else {
                    UiUtils.showToast(activity, StringDecoder.decode("", ""));
                }
                return;
            // Code 7 opens the image viewer on the cover alone. When the cover also appears in the
            // image list, it attaches the live video URL and play API found at that image's
            // position.
            case 7:
                VideoInfo videoInfo5 = activity.videoInfo;
                if (videoInfo5 != null && !ParseResultActivity.isBlank(videoInfo5.getCoverUrl())) {
                    ArrayList images = new ArrayList();
                    images.add(activity.videoInfo.getCoverUrl());
                    ArrayList liveVideoUrls = null;
                    ArrayList apis = null;
                    if (activity.videoInfo.getImages() != null && activity.videoInfo.getLiveVideoUrls() != null) {
                        // currentIndex stays -1 when the cover is not in the image list; in that
                        // case neither list is built, and the viewer receives nulls for both.
                        int currentIndex = -1;
                        int i = 0;
                        while (true) {
                            if (i >= activity.videoInfo.getImages().size()) {
                                break;
                            }
                            String img = activity.videoInfo.getImages().get(i);
                            if (activity.videoInfo.getCoverUrl().equals(img)) {
                                currentIndex = i;
                                break;
                            }
                            i++;
                        }
                        // For example, with images [a, b, c] and cover b, currentIndex is 1, so
                        // live URL 1 is used if that list has at least two entries and the entry
                        // is non-empty.
                        if (currentIndex >= 0 && currentIndex < activity.videoInfo.getLiveVideoUrls().size()) {
                            String currUrl = activity.videoInfo.getLiveVideoUrls().get(currentIndex);
                            if (currUrl != null && !currUrl.isEmpty()) {
                                liveVideoUrls = new ArrayList();
                                liveVideoUrls.add(currUrl);
                            }
                        }
                        // The API lookup sits inside the block that requires both images and live
                        // video URLs, so no play API is attached when either of those lists is
                        // null.
                        if (activity.videoInfo.getLiveVideoPlayApis() != null && currentIndex >= 0 && currentIndex < activity.videoInfo.getLiveVideoPlayApis().size()) {
                            String currApi = activity.videoInfo.getLiveVideoPlayApis().get(currentIndex);
                            if (currApi != null && !currApi.isEmpty()) {
                                apis = new ArrayList();
                                apis.add(currApi);
                            }
                        }
                    }
                    // The viewer always gets a one-element image list that starts at position 0.
                    ImageViewerActivity.start(activity, images, 0, activity.videoInfo.getTitle(), activity.videoInfo.getPlatform(), liveVideoUrls, apis);
                }
                return;
            // Codes 8 to 11 switch display modes; the boolean arguments pick the variant and are
            // passed on unchanged.
            case 8:
                activity.switchDouyinMode(false, false);
                return;
            case 9:
                activity.switchDouyinMode(true, false);
                return;
            case 10:
                activity.switchWechatMode(false);
                return;
            case 11:
                activity.switchWechatMode(true);
                return;
            case 12:
                activity.playPrimaryVideo();
                return;
            // Code 13 copies one cleaned URL per stream to the clipboard, one URL per line.
            case 13:
                VideoInfo videoInfo6 = activity.videoInfo;
                if (videoInfo6 == null) {
                    UiUtils.showToast(activity, activity.getString(R.string.no_video_url));
                    return;
                }
                List streams = ParseResultActivity.getVideoList(videoInfo6);
                if (streams != null && !streams.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (VideoInfo.VideoStream videoStream : (List<VideoInfo.VideoStream>) streams) {
                        // Each stream contributes only its best-quality URL, and streams whose URL
                        // is blank are skipped.
                        String vUrl = ParseResultActivity.selectBestQualityUrl(videoStream);
                        if (!ParseResultActivity.isBlank(vUrl)) {
                            VideoInfo info = activity.videoInfo;
                            String cleanedUrl = null;
                            if (vUrl != null) {
                                String trimmed = vUrl.trim();
                                if (!trimmed.isEmpty()) {
                                    // A URL that starts with either of two decoded prefixes is
                                    // kept as it is.
                                    if (trimmed.startsWith(StringDecoder.decode("", "")) || trimmed.startsWith(StringDecoder.decode("", ""))) {
                                        cleanedUrl = trimmed;
                                    } else {
                                        String platform2 = info == null ? null : info.getPlatform();
                                        // URL resolution runs only when the platform contains a
                                        // decoded marker and the URL starts with one of three
                                        // other decoded prefixes. Any other URL is kept trimmed
                                        // and unchanged.
                                        if (platform2 != null && platform2.contains(StringDecoder.decode("", "")) && (trimmed.startsWith(StringDecoder.decode("", "")) || trimmed.startsWith(StringDecoder.decode("", "")) || trimmed.startsWith(StringDecoder.decode("", "")))) {
                                            String resolved = activity.resolveUrl(trimmed);
                                            // If resolution returns null or blank, cleanedUrl
                                            // stays null and the fallback below decides what
                                            // happens.
                                            if (resolved != null && !resolved.trim().isEmpty()) {
                                                cleanedUrl = resolved.trim();
                                            }
                                        } else {
                                            cleanedUrl = trimmed;
                                        }
                                    }
                                }
                            }
                            // Fallback: when cleaning produced nothing, the raw URL is still used
                            // if it starts with one of the two accepted prefixes; otherwise the
                            // stream is skipped.
                            if (!ParseResultActivity.isBlank(cleanedUrl)) {
                                cleanedUrl = cleanedUrl.trim();
                            } else if (vUrl.trim().startsWith(StringDecoder.decode("", "")) || vUrl.trim().startsWith(StringDecoder.decode("", ""))) {
                                cleanedUrl = vUrl.trim();
                            } else {
                                continue;
                            }
                            sb.append(cleanedUrl);
                            sb.append("\n");
                        }
                    }
                    // The final trim drops the trailing newline. An empty result falls through to
                    // the no-URL toast below.
                    String result = sb.toString().trim();
                    if (!result.isEmpty()) {
                        activity.copyToClipboard(result);
                        UiUtils.showToast(activity, StringDecoder.decode("", ""));
                        return;
                    }
                }
                UiUtils.showToast(activity, activity.getString(R.string.no_video_url));
                return;
            // Code 14 downloads the video. It requires a non-blank videoUrl, storage permission
            // and a non-empty stream list, in that order.
            case 14:
                VideoInfo cachedVideoInfo = activity.videoInfo;
                if (cachedVideoInfo == null || ParseResultActivity.isBlank(cachedVideoInfo.getVideoUrl())) {
                    UiUtils.showToast(activity, activity.getString(R.string.no_video_url));
                    return;
                }
                if (!activity.checkStoragePermission()) {
                    return;
                }
                List allStreams = ParseResultActivity.getVideoList(activity.videoInfo);
                if (allStreams == null || allStreams.isEmpty()) {
                    UiUtils.showToast(activity, activity.getString(R.string.no_video_url));
                    return;
                }
                // The list is known to be non-empty here, so this branch handles exactly one
                // stream.
                if (allStreams.size() <= 1) {
                    VideoInfo.VideoStream soleStream = (VideoInfo.VideoStream) allStreams.get(0);
                    if (soleStream != null) {
                        List singleStreamQualities = soleStream.getQualityList();
                        if (singleStreamQualities == null || singleStreamQualities.isEmpty()) {
                            // When the stream has no qualities of its own, the quality list of the
                            // whole videoInfo is used instead.
                            singleStreamQualities = ParseResultActivity.getQualityList(activity.videoInfo);
                        }
                        // With more than one quality, the user picks from a dialog whose labels
                        // follow the sorted order, so a label's position matches its entry in
                        // choicesList.
                        if (singleStreamQualities != null && singleStreamQualities.size() > 1) {
                            ArrayList choicesList = new ArrayList(singleStreamQualities);
                            if (choicesList.size() > 1) {
                                choicesList.sort(new QualityComparator(1, activity));
                            }
                            CharSequence[] choices = ParseResultActivity.buildQualityLabels(choicesList);
                            VideoInfo titleInfo = activity.videoInfo;
                            String streamTitle = titleInfo != null ? titleInfo.getTitle() : null;
                            AlertDialogBuilder builder = new AlertDialogBuilder(activity).setTitle(StringDecoder.decode("", ""));
                            // Mode 1 of the listener receives the video title in this branch.
                            QualityClickListener ident = new QualityClickListener(activity, choicesList, streamTitle, 1);
                            DialogParams params = builder.params;
                            params.items = choices;
                            params.onClickListener = ident;
                            // A dismiss button with a null listener simply closes the dialog.
                            builder.setDismissButton(StringDecoder.decode("", ""), null);
                            builder.show();
                        } else {
                            // With exactly one quality, that quality's URL is downloaded directly.
                            // If it is blank, the stream's own URL is used, and if that is blank
                            // too nothing happens.
                            if (singleStreamQualities != null && singleStreamQualities.size() == 1) {
                                VideoInfo.Quality soleQuality = (VideoInfo.Quality) singleStreamQualities.get(0);
                                String vUrl2 = soleQuality != null ? soleQuality.getUrl() : null;
                                if (ParseResultActivity.isBlank(vUrl2)) {
                                    vUrl2 = soleStream.getUrl();
                                }
                                if (ParseResultActivity.isBlank(vUrl2)) {
                                    return;
                                }
                                VideoInfo info2 = activity.videoInfo;
                                String videoTitle = info2 != null ? info2.getTitle() : null;
                                VideoInfo info3 = activity.videoInfo;
                                String videoReferer = info3 != null ? info3.getReferer() : null;
                                VideoInfo info4 = activity.videoInfo;
                                DownloadHelper.downloadVideo(activity, vUrl2, videoTitle, videoReferer, info4 != null ? info4.getPlatform() : null, new QualityDownloadCallback(activity));
                                return;
                            }
                            // With no quality list at all, the stream's best-quality URL is used,
                            // falling back to the stream URL. StreamDownloadCallback is used here
                            // instead of QualityDownloadCallback.
                            String vUrl3 = ParseResultActivity.selectBestQualityUrl(soleStream);
                            if (ParseResultActivity.isBlank(vUrl3)) {
                                vUrl3 = soleStream.getUrl();
                            }
                            if (ParseResultActivity.isBlank(vUrl3)) {
                                return;
                            }
                            VideoInfo info5 = activity.videoInfo;
                            String videoTitle = info5 != null ? info5.getTitle() : null;
                            VideoInfo info6 = activity.videoInfo;
                            String videoReferer = info6 != null ? info6.getReferer() : null;
                            VideoInfo info7 = activity.videoInfo;
                            DownloadHelper.downloadVideo(activity, vUrl3, videoTitle, videoReferer, info7 != null ? info7.getPlatform() : null, new StreamDownloadCallback(activity));
                        }
                        // Also reached when the single stream is null, in which case nothing is
                        // downloaded.
                        return;
                    }
                } else {
                    // With several streams, the quality choices come from the primary video,
                    // falling back to the video-wide list.
                    VideoInfo.VideoStream selectedStream = ParseResultActivity.getPrimaryVideo(activity.videoInfo);
                    List streamQualities = selectedStream != null ? selectedStream.getQualityList() : null;
                    if (streamQualities == null || streamQualities.isEmpty()) {
                        streamQualities = ParseResultActivity.getQualityList(activity.videoInfo);
                    }
                    if (streamQualities != null && streamQualities.size() > 1) {
                        ArrayList qualityChoices = new ArrayList(streamQualities);
                        if (qualityChoices.size() > 1) {
                            qualityChoices.sort(new QualityComparator(1, activity));
                        }
                        CharSequence[] qualityLabels = ParseResultActivity.buildQualityLabels(qualityChoices);
                        AlertDialogBuilder qualityBuilder = new AlertDialogBuilder(activity).setTitle(StringDecoder.decode("", ""));
                        // Mode 0 of the listener receives the full stream list instead of a title.
                        QualityClickListener qualityListener = new QualityClickListener(activity, qualityChoices, allStreams, 0);
                        DialogParams qualityParams = qualityBuilder.params;
                        qualityParams.items = qualityLabels;
                        qualityParams.onClickListener = qualityListener;
                        qualityBuilder.setDismissButton(StringDecoder.decode("", ""), null);
                        qualityBuilder.show();
                        return;
                    }
                    // With one or no quality, every stream is downloaded at once, with null as the
                    // second argument.
                    activity.downloadVideos(allStreams, null);
                }
                return;
            // Code 15 copies every image URL, each followed by the play API or live video URL at
            // the same position when one exists.
            case 15:
                String imagesMessage;
                VideoInfo videoInfo7 = activity.videoInfo;
                if (videoInfo7 != null && videoInfo7.getImages() != null && !activity.videoInfo.getImages().isEmpty()) {
                    List<String> imageList = activity.videoInfo.getImages();
                    // Play APIs take precedence, and live video URLs are used only when the API
                    // list is null or empty.
                    List<String> apiList = (activity.videoInfo.getLiveVideoPlayApis() == null || activity.videoInfo.getLiveVideoPlayApis().isEmpty()) ? activity.videoInfo.getLiveVideoUrls() : activity.videoInfo.getLiveVideoPlayApis();
                    StringBuilder resultBuilder = new StringBuilder();
                    // For example, images [p, q] with APIs [x] produce the lines p, normalized x
                    // and q; an image with no entry at its position simply gets no second line.
                    for (int idx = 0; idx < imageList.size(); idx++) {
                        String imgUrl = imageList.get(idx);
                        if (!ParseResultActivity.isBlank(imgUrl)) {
                            resultBuilder.append(imgUrl.trim());
                            resultBuilder.append("\n");
                        }
                        if (apiList != null && idx < apiList.size()) {
                            String apiUrl = apiList.get(idx);
                            if (!ParseResultActivity.isBlank(apiUrl)) {
                                // Only API entries go through normalizePlayApiUrl; image URLs are
                                // only trimmed.
                                resultBuilder.append(ParseResultActivity.normalizePlayApiUrl(apiUrl));
                                resultBuilder.append("\n");
                            }
                        }
                    }
                    // If every entry was blank, nothing is copied and a different toast message is
                    // shown.
                    String allUrls = resultBuilder.toString().trim();
                    if (allUrls.isEmpty()) {
                        imagesMessage = StringDecoder.decode("", "");
                    } else {
                        activity.copyToClipboard(allUrls);
                        imagesMessage = StringDecoder.decode("", "");
                    }
                } else {
                    imagesMessage = StringDecoder.decode("", "");
                }
                UiUtils.showToast(activity, imagesMessage);
                return;
            // Codes 16 and 17 both download all images.
            case 16:
                activity.downloadAllImages();
                return;
            case 17:
                activity.downloadAllImages();
                return;
            // Code 18 copies the activity's articleText when it is non-blank. A null videoInfo
            // gives its own message, and a blank text gives another.
            case 18:
                String articleMessage;
                VideoInfo videoInfo8 = activity.videoInfo;
                if (videoInfo8 == null) {
                    articleMessage = StringDecoder.decode("", "");
                } else {
                    String currentUrl = activity.articleText;
                    if (currentUrl != null && !currentUrl.trim().isEmpty()) {
                        activity.copyToClipboard(activity.articleText);
                        articleMessage = StringDecoder.decode("", "");
                    } else {
                        articleMessage = StringDecoder.decode("", "");
                    }
                }
                UiUtils.showToast(activity, articleMessage);
                return;
            // Code 19 copies the title when it is non-blank.
            case 19:
                String titleMessage;
                VideoInfo videoInfo9 = activity.videoInfo;
                if (videoInfo9 != null && !ParseResultActivity.isBlank(videoInfo9.getTitle())) {
                    activity.copyToClipboard(activity.videoInfo.getTitle());
                    titleMessage = StringDecoder.decode("", "");
                } else {
                    titleMessage = StringDecoder.decode("", "");
                }
                UiUtils.showToast(activity, titleMessage);
                return;
            // Any other code toggles music playback, provided a non-blank music URL exists.
            default:
                VideoInfo videoInfo10 = activity.videoInfo;
                if (videoInfo10 != null && videoInfo10.getMusic() != null && !ParseResultActivity.isBlank(ParseResultActivity.getMusicUrl(activity.videoInfo.getMusic()))) {
                    // The player is created once and kept on the activity, so the
                    // MusicPlayerListener is attached only on that first click.
                    if (activity.exoPlayer == null) {
                        final ExoPlayerImpl exo = new PlayerBuilder(activity).build();
                        exo.listeners.add(new MusicPlayerListener(activity));
                        activity.exoPlayer = exo;
                    }
                    // While music is playing, a click pauses it, restores the play icon and clears
                    // every pending callback and message on uiHandler, including the runnable
                    // posted when playback started.
                    if (activity.musicPlaying) {
                        PlayerBase playerBase = activity.exoPlayer;
                        if (playerBase != null) {
                            playerBase.pause();

                            activity.musicPlaying = false;
                            activity.playMusicButton.setImageResource(R.drawable.ic_play_small);

                            activity.uiHandler.removeCallbacksAndMessages(null);
                        }
                    } else if (activity.exoPlayer != null) {
                        VideoInfo info8 = activity.videoInfo;
                        if (info8 != null && info8.getMusic() != null) {
                            String musicUrl2 = ParseResultActivity.getMusicUrl(activity.videoInfo.getMusic());
                            if (ParseResultActivity.isBlank(musicUrl2)) {
                                // A blank URL here only produces a toast with a decoded message.
                                musicUrl2 = StringDecoder.decode("", "");
                            } else {

                                try {
                                    final MediaItem mi = MediaItem.fromUri(musicUrl2);
                                    activity.exoPlayer.setMediaItem(mi);
                                    activity.exoPlayer.prepare();
                                    activity.exoPlayer.play();

                                    activity.musicPlaying = true;
                                    activity.playMusicButton.setImageResource(R.drawable.ic_pause_circle);
                                    activity.musicPlayerContainer.setVisibility(View.VISIBLE);

                                    // After playback starts, a ReloadRunnable with code 14 is
                                    // posted to uiHandler; pausing removes it again.
                                    activity.uiHandler.post( new ReloadRunnable(14, activity));
                                    return;
                                } catch (Exception e) {

                                    // A failure to start playback is shown as a toast whose
                                    // message ends with the exception text.
                                    musicUrl2 = StringDecoder.decode("", "") + e.getMessage();
                                }
                            }
                            UiUtils.showToast(activity, musicUrl2);
                        }
                    }
                } else {
                    UiUtils.showToast(activity, StringDecoder.decode("", ""));
                }
                return;
        }
    }
}
