/*
 * Handles taps on list rows and links; the type chosen at construction selects the target and
 * payload. Type 0 is a download record. A record whose status matches opens its output: in the
 * video player, the audio player, the image viewer or another app through a view intent.
 * Otherwise, on the downloads screen outside edit mode, it opens a bottom sheet with continue and
 * delete actions. Type 1 opens a URL in MainActivity, type 2 re-parses a history entry, and any
 * other type opens a URL from SplashActivity.
 */
package app.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galtenix.parser.R;
import com.galtenix.parser.view.AudioPlayerActivity;
import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.ImageViewerActivity;
import com.galtenix.parser.view.MainActivity;
import com.galtenix.parser.view.ParseHistoryActivity;
import com.galtenix.parser.view.ParseResultActivity;
import com.galtenix.parser.view.SplashActivity;
import com.galtenix.parser.view.VideoPlayerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The constructor fixes the type together with the matching target and payload; onClick casts them
 * without checking, so they must agree with the type.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * RecordAdapter for types 0 and 2, MainActivity for type 1, SplashActivity for any other type.
     */
    public final Object target;
    /**
     * A DownloadItem for type 0, a HistoryItem for type 2, and a URL string otherwise.
     */
    public final Serializable payload;
    public final int type;

    public ActionClickListener(int type, Serializable payload, Object target) {
        super();
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View anchor) {
        switch(this.type) {
            case 0: {
                RecordAdapter adapter = (RecordAdapter)this.target;
                DownloadItem task = (DownloadItem)this.payload;
                adapter.getClass();
                // The status decides between opening the finished output and, in the else branch
                // below, offering the record's action sheet.
                if(StringDecoder.decode("", "").equals(task.getStatus())) {
                    if(StringDecoder.decode("", "").equals(task.getStatus())) {
                        String outputPath = task.getOutputPath();
                        String outputUri = task.getOutputUri();
                        String fileType = task.getType();
                        String filePath = null;
                        // A local file is preferred only if it still exists on disk; otherwise
                        // outputUri is used. When neither is available, filePath stays null and
                        // the tap does nothing.
                        if(outputPath != null && !outputPath.isEmpty()) {
                            File outputFile = new File(outputPath);
                            if(outputFile.exists()) {
                                filePath = outputFile.getAbsolutePath();
                            }
                        }
                        if(filePath == null && outputUri != null && !outputUri.isEmpty()) {
                            filePath = outputUri;
                        }
                        if(filePath != null) {
                            Context context = adapter.context;
                            // Three type values go to the video player. Only when the player is
                            // opened from the downloads screen does it get EXTRA_NO_DOWNLOAD,
                            // since the file is already downloaded.
                            if(StringDecoder.decode("", "").equals(fileType) || (StringDecoder.decode("", "").equals(fileType) || StringDecoder.decode("", "").equals(fileType))) {
                                if(context instanceof DownloadManagerActivity) {
                                    String title = task.getTitle();
                                    Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                                    videoIntent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_URL, filePath);
                                    videoIntent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_TITLE, title);
                                    videoIntent.putExtra(VideoPlayerActivity.EXTRA_NO_DOWNLOAD, true);
                                    context.startActivity(videoIntent);
                                    return;
                                }
                                String title = task.getTitle();
                                Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                                videoIntent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_URL, filePath);
                                videoIntent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_TITLE, title);
                                context.startActivity(videoIntent);
                                return;
                            }
                            // Audio outputs go to the audio player with an empty author.
                            if(StringDecoder.decode("", "").equals(fileType)) {
                                String title = task.getTitle();
                                Context audioContext = adapter.context;
                                String author = "";
                                String urlKey = AudioPlayerActivity.EXTRA_URL;
                                Intent audioIntent = new Intent(audioContext, AudioPlayerActivity.class);
                                audioIntent.putExtra(AudioPlayerActivity.EXTRA_URL, filePath);
                                audioIntent.putExtra(AudioPlayerActivity.EXTRA_TITLE, title);
                                audioIntent.putExtra(AudioPlayerActivity.EXTRA_AUTHOR, author);
                                audioContext.startActivity(audioIntent);
                                return;
                            }
                            // Types other than the two handled in the else branch are given to
                            // another app through a view intent.
                            if(!StringDecoder.decode("", "").equals(fileType) && !StringDecoder.decode("", "").equals(fileType)) {
                                Uri contentUri = null;
                                // A parsed outputUri is tried first. Only if there is none is a
                                // content URI built for the local file, with FileProvider under
                                // the package name plus a suffix. A failure in either step leaves
                                // the URI null.
                                if(outputUri != null && !outputUri.isEmpty()) {
                                    try {
                                        contentUri = Uri.parse(outputUri);
                                    }
                                    catch(Exception ignored) {
                                    }
                                }
                                if(contentUri == null && outputPath != null && !outputPath.isEmpty()) {
                                    try {
                                        File localFile = new File(outputPath);
                                        if(localFile.exists()) {
                                            contentUri = FileProvider.getUriForFile(context, localFile, context.getPackageName() + StringDecoder.decode("", ""));
                                        }
                                    }
                                    catch(Exception ignored) {
                                    }
                                }
                                // If no URI could be made, or no activity accepts the intent, the
                                // exception is swallowed and the tap does nothing.
                                if(contentUri != null) {
                                    String action = StringDecoder.decode("", "");
                                    Context viewContext = adapter.context;
                                    String mimeData = "";
                                    String mimeKey = "";
                                    Intent viewIntent = new Intent(action);
                                    String taskType = task.getType();
                                    // The MIME type is picked as an encoded pair by task type and
                                    // then by substrings of the lower-cased type; the pair is only
                                    // decoded when it is set on the intent.
                                    if(StringDecoder.decode("", "").equals(taskType) || StringDecoder.decode("", "").equals(taskType)) {
                                        mimeData = "";
                                        mimeKey = "";
                                    }
                                    else if(StringDecoder.decode("", "").equals(taskType)) {
                                        mimeData = "";
                                        mimeKey = "";
                                    }
                                    else if(taskType != null) {
                                        String lowerType = taskType.toLowerCase();
                                        if(lowerType.contains(StringDecoder.decode("", "")) || lowerType.contains(StringDecoder.decode("", "")) || lowerType.contains(StringDecoder.decode("", ""))) {
                                            mimeData = "";
                                            mimeKey = "";
                                        }
                                        else {
                                            mimeData = "";
                                            mimeKey = "";
                                        }
                                    }
                                    else {
                                        mimeData = "";
                                        mimeKey = "";
                                    }
                                    viewIntent.setDataAndType(contentUri, StringDecoder.decode(mimeData, mimeKey));
                                    // The receiving app needs this grant to read a content URI it
                                    // does not own.
                                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    try {
                                        viewContext.startActivity(viewIntent);
                                        return;
                                    }
                                    catch(Exception ignored) {
                                    }
                                }
                            }
                            else {
                                // The image viewer gets a one-item list. For one type, the
                                // original image path or URI replaces the output path when it is
                                // set.
                                ArrayList imageUrls = new ArrayList();
                                if(StringDecoder.decode("", "").equals(fileType)) {
                                    String originalImagePath = task.getOriginalImagePath();
                                    if(originalImagePath != null && !originalImagePath.isEmpty()) {
                                        filePath = originalImagePath;
                                    }
                                    else {
                                        String originalImageUri = task.getOriginalImageUri();
                                        if(originalImageUri != null && !originalImageUri.isEmpty()) {
                                            filePath = originalImageUri;
                                        }
                                    }
                                }
                                imageUrls.add(filePath);
                                ArrayList videoUrls = null;
                                // For one type, a companion video is searched in order: original
                                // path, original URI, then the extra URL. If all are empty,
                                // videoUrls stays null and the viewer gets no video.
                                if(StringDecoder.decode("", "").equals(fileType)) {
                                    String originalVideo = task.getOriginalVideoPath();
                                    if(originalVideo == null || originalVideo.isEmpty()) {
                                        originalVideo = task.getOriginalVideoUri();
                                        if(originalVideo == null || originalVideo.isEmpty()) {
                                            originalVideo = task.getExtraUrl();
                                        }
                                    }
                                    if(originalVideo != null && !originalVideo.isEmpty()) {
                                        videoUrls = new ArrayList();
                                        videoUrls.add(originalVideo);
                                    }
                                }
                                // Opens the viewer at index 0, the only image in the list.
                                ImageViewerActivity.start(adapter.context, imageUrls, 0, task.getTitle(), task.getPlatform(), videoUrls, null);
                                return;
                            }
                        }
                    }
                }
                else if(adapter.context instanceof DownloadManagerActivity) {
                    // The action sheet is only offered on the downloads screen and not while the
                    // screen is in edit mode, where row taps are used for selection.
                    DownloadManagerActivity activity = (DownloadManagerActivity)adapter.context;
                    if(!activity.editMode) {
                        TypedValue typedValue = new TypedValue();
                        // Uses the theme's bottomSheetDialogTheme if the attribute resolves,
                        // otherwise the library's light bottom-sheet theme.
                        int themeId = activity.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, typedValue, true) ? typedValue.resourceId : R.style.Theme_Design_Light_BottomSheetDialog;
                        UpdateHost dialog = new UpdateHost(activity, themeId);
                        dialog.cancelable = true;
                        dialog.canceledOnTouchOutside = true;
                        dialog.behaviorCallback = new UpdateHostBehaviorCallback(dialog);
                        dialog.getBehavior().setState(1);
                        dialog.edgeToEdge = dialog.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge}).getBoolean(0, false);
                        dialog.edgeToEdge = dialog.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge}).getBoolean(0, false);
                        View sheetView = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_download_record_actions, null);
                        TextView continueButton = (TextView)sheetView.findViewById(R.id.btn_continue);
                        TextView deleteButton = (TextView)sheetView.findViewById(R.id.btn_delete);
                        if(continueButton != null) {
                            // Font padding, padding and translation are reset so each label sits
                            // centred in its button.
                            continueButton.setIncludeFontPadding(false);
                            continueButton.setPadding(0, 0, 0, 0);
                            continueButton.setGravity(Gravity.CENTER);
                            continueButton.setTranslationY(0.0f);
                        }
                        if(deleteButton != null) {
                            deleteButton.setIncludeFontPadding(false);
                            deleteButton.setPadding(0, 0, 0, 0);
                            deleteButton.setGravity(Gravity.CENTER);
                            deleteButton.setTranslationY(0.0f);
                        }
                        if(continueButton != null) {
                            // Both actions get the same dialog and task; kind 0 continues and kind
                            // 1 deletes.
                            continueButton.setOnClickListener(new RecordActionClickListener(activity, dialog, task, 0));
                        }
                        if(deleteButton != null) {
                            deleteButton.setOnClickListener(new RecordActionClickListener(activity, dialog, task, 1));
                        }
                        dialog.setContentView(sheetView);
                        dialog.show();
                    }
                }
                break;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity)this.target;
                String url = (String)this.payload;
                mainActivity.openUrl(url);
                return;
            }
            // A history row is re-parsed from its origin URL, or from its video URL when the
            // origin is empty. It only acts when the adapter's context is ParseHistoryActivity,
            // and shows a message when both URLs are empty.
            case 2: {
                RecordAdapter historyAdapter = (RecordAdapter)this.target;
                HistoryItem historyItem = (HistoryItem)this.payload;
                Context historyContext = historyAdapter.context;
                if(historyContext instanceof ParseHistoryActivity) {
                    ParseHistoryActivity historyActivity = (ParseHistoryActivity)historyContext;
                    historyActivity.getClass();
                    if(historyItem != null) {
                        String url = historyItem.getOriginUrl();
                        if(url == null || url.isEmpty()) {
                            url = historyItem.getVideoUrl();
                        }
                        if(url != null && !url.isEmpty()) {
                            ParseResultActivity.start(historyActivity, url);
                            return;
                        }
                        UiUtils.showMessage(historyActivity, StringDecoder.decode("", ""));
                    }
                }
                break;
            }
            // Every type other than 0, 1 and 2 lands here.
            default: {
                ((SplashActivity)this.target).openUrl(((String)this.payload));
            }
        }
    }
}
