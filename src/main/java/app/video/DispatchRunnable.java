/*
 * Wraps one deferred action as a Runnable so that a single class can be posted to executors,
 * handlers or threads in place of many small callbacks. The constructor captures an owner and a
 * payload, and run() switches on the integer kind, casts both to the types that branch expects,
 * and works on them. The branches cover several kinds of work: chaining serial tasks, applying
 * player playback-info and surface changes, emitting analytics events, opening sessions and
 * refreshing a timeline. Others show a home-screen announcement dialog, schedule profile
 * installation, wait for a downloading file to settle, hand back a web-view cookie, open a shared
 * link and report export results. The object holds no state beyond its three final fields, so the
 * caller must pair the kind with matching owner and payload types.
 */
package app.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.galtenix.parser.R;
import com.galtenix.parser.view.DouyinCookiePrewarmActivity;
import com.galtenix.parser.view.LivePhotoComposeActivity;
import com.galtenix.parser.view.MainActivity;
import com.galtenix.parser.view.ParseResultActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 21 have their own branch, and any other value falls
     * into the announcement-dialog branch.
     */
    public final int kind;
    /**
     * Cast to a kind-specific type in run(), so an owner that does not match the kind fails with
     * ClassCastException when the runnable executes, not when it is built.
     */
    public final Object owner;
    /**
     * Second kind-specific argument, also cast in run(); its meaning (task, event, file, URL,
     * exception and so on) depends entirely on kind.
     */
    public final Object payload;

    public DispatchRunnable(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 runs a queued task and then asks the serial executor for the next one.
                SerialExecutor executor = (SerialExecutor) this.owner;
                Runnable runnable = (Runnable) this.payload;
                // Dereferencing the executor makes a null owner fail here with
                // NullPointerException before the task runs.
                executor.getClass();
                try {
                    runnable.run();
                    return;
                } finally {
                    // Running scheduleNext in finally keeps the serial queue moving even when the
                    // task throws; without it one failing task would stall every later task.
                    executor.scheduleNext();
                }
            case 1:
                ((FontCallback) this.owner).onTypefaceLoaded((Typeface) this.payload);
                return;
            case 2:
                SectionInfo sectionInfo = (SectionInfo) this.owner;
                ((ResultCallback) this.payload).accept(sectionInfo.getSection());
                return;
            case 3:
                ExoPlayerImpl player = (ExoPlayerImpl) this.owner;
                PlaybackInfoUpdate update = (PlaybackInfoUpdate) this.payload;
                // Starts as the sentinel -9223372036854775807L, and stays that way unless a
                // position discontinuity computes a real start time below.
                long windowStartTimeMs = -9223372036854775807L;
                boolean positionDiscontinuity = true;
                // Updates arrive in batches; playback info is applied only once the pending count
                // drops to zero. For example, pending 3 with update.count 2 leaves 1, and only the
                // speed and discontinuity are recorded; a later update with count 1 brings it to 0
                // and applies everything.
                player.pendingOperationCount -= update.count;
                if (update.hasDiscontinuity) {
                    player.pendingDiscontinuityPositionUs = update.positionUs;
                    // Set on the player instead of a local so that a discontinuity seen in an
                    // earlier partial batch still counts when the final batch arrives.
                    player.hasPendingDiscontinuity = true;
                }
                if (update.hasSpeedUpdate) {
                    player.playbackSpeed = update.speed;
                }
                if (player.pendingOperationCount == 0) {
                    CallState timeline = update.periodInfo.timelineState;
                    // Moving from a non-empty to an empty timeline drops the saved resume window
                    // and position, since they no longer point at anything.
                    if (!player.playbackInfo.timelineState.isEmpty() && timeline.isEmpty()) {
                        player.resumeWindowIndex = -1;
                        player.resumePositionUs = 0;
                    }
                    if (!timeline.isEmpty()) {
                        List asList = Arrays.asList(((CompositeCallState) timeline).children);
                        // The composite timeline must have one child per playlist entry, so that
                        // the loop below can pair children and entries by index.
                        JsonHelper.check(asList.size() == player.playlist.size());
                        for (int i = 0; i < asList.size(); i++) {
                            ((PlaylistEntry) player.playlist.get(i)).callState = (CallState) asList.get(i);
                        }
                    }
                    if (player.hasPendingDiscontinuity) {
                        // No position discontinuity is reported when the media id is unchanged and
                        // the update's positionUs equals the current info's windowSequence.
                        if (update.periodInfo.mediaId.equals(player.playbackInfo.mediaId) && update.periodInfo.positionUs == player.playbackInfo.windowSequence) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            // With an empty timeline or an ad, the period position is used as is;
                            // otherwise the period's offset in its window is added. For example,
                            // positionUs 2000000 plus positionInWindowUs 500000 gives 2500000.
                            if (timeline.isEmpty() || update.periodInfo.mediaId.isAd()) {
                                windowStartTimeMs = update.periodInfo.positionUs;
                            } else {
                                MediaPeriodInfo mediaPeriodInfo = update.periodInfo;
                                TimelineWindow window = mediaPeriodInfo.mediaId;
                                long startPositionUs = mediaPeriodInfo.positionUs;
                                Object uid = window.uid;
                                Period period = player.period;
                                timeline.getPeriod(uid, period);
                                windowStartTimeMs = startPositionUs + period.positionInWindowUs;
                            }
                        }
                    } else {
                        windowStartTimeMs = -9223372036854775807L;
                        positionDiscontinuity = false;
                    }
                    // Cleared before updatePlaybackInfo so that a later batch does not report the
                    // same discontinuity again.
                    player.hasPendingDiscontinuity = false;
                    player.updatePlaybackInfo(update.periodInfo, 1, player.playbackSpeed, positionDiscontinuity, player.pendingDiscontinuityPositionUs, windowStartTimeMs, -1, false);
                }
                return;
            case 4:
                MessageHandler messageHandler = (MessageHandler) this.owner;
                PlayerMessage message = (PlayerMessage) this.payload;
                // Dereferencing the handler makes a null owner fail here before the message is
                // delivered.
                messageHandler.getClass();
                try {
                    synchronized (message) {
                    }
                    try {
                        message.target.deliver(message.messageType, message.payload);
                        return;
                    } finally {
                        // The message is marked processed in finally, so it is marked even when
                        // delivery throws.
                        message.markProcessed(true);
                    }
                } catch (PlaybackError e) {
                    PlayerLog.error("Unexpected error delivering message on external thread.", e);
                    // After logging, the checked PlaybackError is rethrown unchecked, because
                    // run() cannot declare it.
                    throw new RuntimeException(e);
                }
            case 5:
                EventHolder holder = (EventHolder) this.owner;
                String value = (String) this.payload;
                // Kind 5 emits analytics event 1012 carrying the string payload, through the
                // collector of the player that the holder references.
                DefaultAnalyticsCollector holder2 = (DefaultAnalyticsCollector) ((PlayerRef) holder.playerRef).player.analytics;
                ActionSource meta = holder2.createSource();
                StatusAction action1 = new StatusAction(meta, value, 0);
                holder2.dispatchEvent(meta, 1012, action1);
                return;
            case 6:
                ServiceSession serviceSession = (ServiceSession) this.owner;
                ActivityRef ref = (ActivityRef) this.payload;
                Scheduler scheduler = serviceSession.scheduler;
                // A session is opened only while the scheduler has active users and this session
                // has not been released; otherwise the request is dropped silently.
                if (scheduler.activeCount != 0 && !serviceSession.released) {
                    Looper looper = scheduler.looper;
                    looper.getClass();
                    serviceSession.session = scheduler.open(looper, serviceSession.source, ref, false);
                    // Registering the session with the scheduler follows open(), so only sessions
                    // that were actually opened are tracked.
                    scheduler.sessions.add(serviceSession);
                }
                return;
            case 7:
                PageLoader pageLoader = (PageLoader) this.owner;
                Uri uri = (Uri) this.payload;
                // The pending flag is cleared before handleUri runs, so handleUri can schedule
                // another load without this one still marking the loader busy.
                pageLoader.pending = false;
                pageLoader.handleUri(uri);
                return;
            case 8:
                DownloadRequest request = (DownloadRequest) this.owner;
                DownloadService downloadService = (DownloadService) this.payload;
                DownloadService.restore(downloadService, request.target.mode);
                return;
            case 9:
                TimelineHolder timelineHolder = (TimelineHolder) this.owner;
                TaskCallback taskCallback = (TaskCallback) this.payload;
                // Any pending timeline replaces the callback with a SeekMap built on the sentinel
                // duration; otherwise the callback itself becomes the timeline.
                timelineHolder.timeline = timelineHolder.pendingTimeline == null ? taskCallback : new SeekMap(-9223372036854775807L);
                // When the new source has no duration but one was known before, the timeline is
                // wrapped so that the holder's earlier duration can still be used.
                if (taskCallback.getDurationUs() == -9223372036854775807L && timelineHolder.durationUs != -9223372036854775807L) {
                    timelineHolder.timeline = new TimelineWrapper(timelineHolder, timelineHolder.timeline);
                }
                long durationUs = timelineHolder.timeline.getDurationUs();
                timelineHolder.durationUs = durationUs;
                boolean dynamic = true;
                // Dynamic only when not streaming and the callback reports the sentinel duration;
                // for example, a callback with duration 10000000 makes it static, with stage 1.
                if (timelineHolder.streaming || taskCallback.getDurationUs() != -9223372036854775807L) {
                    dynamic = false;
                }
                timelineHolder.isDynamic = dynamic;
                timelineHolder.playbackStage = dynamic ? 7 : 1;
                timelineHolder.listener.onTimelineChanged(durationUs, taskCallback.isSeekable(), timelineHolder.isDynamic);
                // notifyChanged runs only before preparation; once prepared, the listener call
                // above is the only notice.
                if (!timelineHolder.prepared) {
                    timelineHolder.notifyChanged();
                    return;
                }
                return;
            case 10:
            default:
                MainActivity homeActivity = (MainActivity) this.owner;
                AppConfig.Announcement announcement = (AppConfig.Announcement) this.payload;
                String homeTag = MainActivity.F_TAG;
                // Nothing is shown for a finishing or destroyed activity, because a dialog cannot
                // be attached to a dead window, or when no announcement is given.
                if (!homeActivity.isFinishing() && !homeActivity.isDestroyed() && announcement != null) {
                    Dialog dialog = new Dialog(homeActivity, R.style.ThemeOverlay_GalteNix_Dialog);
                    View dialogView = LayoutInflater.from(homeActivity).inflate(R.layout.dialog_gonggao, null);
                    dialog.setContentView(dialogView);
                    if (dialog.getWindow() != null) {
                        // A transparent background lets the inflated layout's own shape show
                        // instead of the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    TextView titleText = (TextView) dialogView.findViewById(R.id.tv_title);
                    TextView contentText = (TextView) dialogView.findViewById(R.id.tv_content);
                    Button primaryButton = (Button) dialogView.findViewById(R.id.btn_primary);
                    Button secondaryButton = (Button) dialogView.findViewById(R.id.btn_secondary);
                    String title = announcement.getTitle();
                    // Blank title, button text and display mode fall back to values from
                    // StringDecoder.e, so the views below never get an empty label from the
                    // config.
                    if (TextUtils.isEmpty(title)) {
                        title = StringDecoder.e("", "");
                    }
                    titleText.setText(title);
                    contentText.setText(announcement.getContent());
                    String primaryButtonText = announcement.getPrimaryButtonText();
                    if (TextUtils.isEmpty(primaryButtonText)) {
                        primaryButtonText = StringDecoder.e("", "");
                    }
                    primaryButton.setText(primaryButtonText);
                    primaryButton.setTextColor(Color.WHITE);
                    ViewHelper.applyStyle(primaryButton, null);
                    // A primary label equal to this StringDecoder value gets the outlined pink
                    // style in place of white text.
                    if (StringDecoder.e("", "").equals(primaryButtonText)) {
                        primaryButton.setBackgroundResource(R.drawable.bg_button_outline_pink);
                        ViewHelper.applyStyle(primaryButton, null);
                        primaryButton.setTextColor(homeActivity.getResources().getColor(R.color.primary));
                    }
                    String displayMode = announcement.getDisplayMode();
                    if (TextUtils.isEmpty(displayMode)) {
                        displayMode = StringDecoder.e("", "");
                    }
                    String secondaryButtonText = announcement.getSecondaryButtonText();
                    String secondaryButtonUrl = announcement.getSecondaryButtonUrl();
                    // The first matching display mode shows a secondary button with a fixed label
                    // that dismisses the dialog through DismissClickListener with mode 0.
                    if (StringDecoder.e("", "").equals(displayMode)) {
                        primaryButton.setText(StringDecoder.e("", ""));
                        secondaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setText(StringDecoder.e("", ""));
                        secondaryButton.setBackgroundResource(R.drawable.bg_button_outline_pink);
                        ViewHelper.applyStyle(secondaryButton, null);
                        secondaryButton.setTextColor(homeActivity.getResources().getColor(R.color.primary));
                        secondaryButton.setOnClickListener(new DismissClickListener(homeActivity, dialog, 0));
                    } else if (StringDecoder.e("", "").equals(displayMode)) {
                        primaryButton.setText(StringDecoder.e("", ""));
                        secondaryButton.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(secondaryButtonText)) {
                            secondaryButtonText = StringDecoder.e("", "");
                        }
                        secondaryButton.setText(secondaryButtonText);
                        secondaryButton.setBackgroundResource(R.drawable.bg_button_outline_pink);
                        ViewHelper.applyStyle(secondaryButton, null);
                        secondaryButton.setTextColor(homeActivity.getResources().getColor(R.color.primary));
                        secondaryButton.setOnClickListener(new UrlClickListener(homeActivity, dialog, secondaryButtonUrl));
                    } else if (TextUtils.isEmpty(secondaryButtonText)) {
                        secondaryButton.setVisibility(View.GONE);
                    } else {
                        secondaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setText(secondaryButtonText);
                        // The comparison result also goes to SecondaryClickListener, so the same
                        // check picks both the button style and what a click does.
                        boolean equals = StringDecoder.e("", "").equals(secondaryButtonText);
                        if (equals) {
                            secondaryButton.setBackgroundResource(R.drawable.bg_button_outline_pink);
                            ViewHelper.applyStyle(secondaryButton, null);
                            secondaryButton.setTextColor(homeActivity.getResources().getColor(R.color.primary));
                        } else {
                            secondaryButton.setTextColor(homeActivity.getResources().getColor(R.color.primary));
                            ViewHelper.applyStyle(secondaryButton, null);
                        }
                        secondaryButton.setOnClickListener(new SecondaryClickListener(homeActivity, dialog, equals, secondaryButtonUrl));
                    }
                    dialog.setCancelable(true);
                    // Set after the display-mode branches, so the primary button dismisses with
                    // mode 1 in every mode, replacing nothing those branches set.
                    primaryButton.setOnClickListener(new DismissClickListener(homeActivity, dialog, 1));
                    dialog.setOnDismissListener(new DismissListener(homeActivity));
                    dialog.show();
                    if (dialog.getWindow() != null) {
                        // Layout is sized after show() so the window exists; width is 88% of the
                        // screen, for example 1080 px gives 950, and -2 wraps the height to the
                        // content.
                        dialog.getWindow().setLayout((int) (homeActivity.getResources().getDisplayMetrics().widthPixels * 0.88f), -2);
                        return;
                    }
                    return;
                }
                return;
            case 11:
                ListenerOwner listenerOwner = (ListenerOwner) this.owner;
                EventPayload event = (EventPayload) this.payload;
                EventDispatcher dispatcher = listenerOwner.dispatcher;
                dispatcher.getClass();
                dispatcher.target.dispatch(event);
                return;
            case 12:
                PlayerCallback errorCallback = (PlayerCallback) this.owner;
                Exception currentThrowableRef = (Exception) this.payload;
                errorCallback.getClass();
                PlayerRef ref2 = (PlayerRef) errorCallback.listener;
                DefaultAnalyticsCollector holder22 = (DefaultAnalyticsCollector) ref2.player.analytics;
                ActionSource meta2 = holder22.createSource();
                ErrorAction action12 = new ErrorAction(meta2, currentThrowableRef, 0);
                holder22.dispatchEvent(meta2, 1030, action12);
                return;
            case 13:
                PlayerCallback stateCallback = (PlayerCallback) this.owner;
                EventPayload payload = (EventPayload) this.payload;
                stateCallback.getClass();
                PlayerRef ref3 = (PlayerRef) stateCallback.listener;
                ExoPlayerImpl exoPlayer = ref3.player;
                exoPlayer.lastState = payload;
                ActivityResultCallback action13 = new ActivityResultCallback(8, payload);
                exoPlayer.eventDispatcher.send(25, action13);
                return;
            case 14:
                PlayerCallback nameCallback = (PlayerCallback) this.owner;
                String packageName = (String) this.payload;
                nameCallback.getClass();
                PlayerRef ref4 = (PlayerRef) nameCallback.listener;
                DefaultAnalyticsCollector holder23 = (DefaultAnalyticsCollector) ref4.player.analytics;
                ActionSource meta3 = holder23.createSource();
                StatusAction action22 = new StatusAction(meta3, packageName, 1);
                holder23.dispatchEvent(meta3, 1019, action22);
                return;
            case 15:
                VideoSurfaceHolder holder3 = (VideoSurfaceHolder) this.owner;
                SurfaceTexture textureObj = (SurfaceTexture) this.payload;
                SurfaceTexture oldTexture = holder3.surfaceTexture;
                Surface oldSurface = holder3.surface;
                Surface newSurface = new Surface(textureObj);
                holder3.surfaceTexture = textureObj;
                holder3.surface = newSurface;
                for (PlayerRef surfaceListener : (CopyOnWriteArrayList<PlayerRef>) holder3.listeners) {
                    surfaceListener.player.setVideoSurface(newSurface);
                }
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                return;
            case 16:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.owner;
                Context context = (Context) this.payload;
                profileInstallerInitializer.getClass();
                // On API 28 and later the handler comes from HandlerFactory.createAsync; earlier
                // versions use a plain main-looper handler.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? HandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the install runs between 5000 and 5999 ms after
                // this branch runs.
                int randomDelay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new InstallTask(context, 1), randomDelay + 5000);
                return;
            case 17:
                CountDownLatch latch = (CountDownLatch) this.owner;
                File downLoadingFile = (File) this.payload;
                int remuxerFlag = MediaRemuxer.ZERO;
                long lastLength = -1;
                int stableCount = 0;
                // Release the latch once the file length has stayed the same for three checks.
                try {
                    // The first non-zero length only sets lastLength, so counting starts on the
                    // next read. For a file that stops at 4096 bytes, reads give stableCount 1, 2,
                    // then 3, and the latch is released about three seconds after the size was
                    // first seen.
                    while (latch.getCount() > 0 && !Thread.currentThread().isInterrupted()) {
                        // A missing or empty file neither advances nor resets the count, so a file
                        // that briefly reads as absent keeps its progress.
                        if (downLoadingFile.exists() && downLoadingFile.length() > 0) {
                            long length = downLoadingFile.length();
                            if (length == lastLength) {
                                stableCount++;
                                if (stableCount >= 3) {
                                    StringDecoder.e("", "");
                                    latch.countDown();
                                    return;
                                }
                            } else {
                                stableCount = 0;
                                lastLength = length;
                            }
                        }
                        Thread.sleep(1000);
                    }
                } catch (Exception ignored) {
                }
                return;
            case 18:
                PageWebViewClient webViewClient = (PageWebViewClient) this.owner;
                String pageUrl = (String) this.payload;
                int cookieFlag = PageWebViewClient.cookieFlag;
                webViewClient.getClass();
                // The cookie for a StringDecoder-supplied URL is tried first, and the loaded
                // page's own URL is used only when that one is blank.
                String cookie = CookieManager.getInstance().getCookie(StringDecoder.e("", ""));
                if (cookie == null || cookie.trim().isEmpty()) {
                    cookie = CookieManager.getInstance().getCookie(pageUrl);
                }
                BaseActivity activity = webViewClient.host;
                // With no usable cookie the activity stays open and only updates its tip text, so
                // the user can keep interacting with the page.
                if (cookie == null || cookie.trim().isEmpty()) {
                    DouyinCookiePrewarmActivity douyinCookiePrewarmActivity = (DouyinCookiePrewarmActivity) activity;
                    douyinCookiePrewarmActivity.tipView.setText(StringDecoder.e("", ""));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.e("", ""), cookie);
                DouyinCookiePrewarmActivity douyinCookiePrewarmActivity2 = (DouyinCookiePrewarmActivity) activity;
                // The result is set before the web view is released and the activity finished, so
                // the caller receives the cookie in the returned intent.
                douyinCookiePrewarmActivity2.setResult(Activity.RESULT_OK, intent);
                String extraUrl = DouyinCookiePrewarmActivity.EXTRA_URL;
                douyinCookiePrewarmActivity2.releaseWebView();
                douyinCookiePrewarmActivity2.finish();
                return;
            case 19:
                HomeFragment homeFragment = (HomeFragment) this.owner;
                String content = (String) this.payload;
                Pattern pattern = HomeFragment.pattern;
                // Shared content is ignored until the fragment reports it is ready.
                if (homeFragment.isReady()) {
                    String sharedContent = HomeFragment.extractLink(content);
                    if (sharedContent != null && !sharedContent.trim().isEmpty()) {
                        String sharedUrl = sharedContent.trim();
                        // Comparing against lastParsedUrl keeps the same shared link from opening
                        // the result screen twice in a row; a different link replaces it.
                        if (!sharedUrl.equals(homeFragment.lastParsedUrl)) {
                            homeFragment.lastParsedUrl = sharedUrl;
                            ParseResultActivity.start(homeFragment.getHostActivity(), sharedUrl);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 20:
                LivePhotoComposeActivity composeActivity = (LivePhotoComposeActivity) this.owner;
                File videoFile = (File) this.payload;
                TextView statusText = composeActivity.statusText;
                // The status view may be null, so only the toast is guaranteed; the label shows
                // the success text followed by the exported file's absolute path.
                if (statusText != null) {
                    statusText.setText(composeActivity.getString(R.string.tools_export_success) + "\n" + videoFile.getAbsolutePath());
                }
                ToastUtil.show(composeActivity, composeActivity.getString(R.string.tools_export_success));
                return;
            case 21:
                LivePhotoComposeActivity exportActivity = (LivePhotoComposeActivity) this.owner;
                Exception exception = (Exception) this.payload;
                TextView exceptionStatusText = exportActivity.statusText;
                if (exceptionStatusText != null) {
                    // The failure text is followed directly by the exception message, both in the
                    // status view and in the toast.
                    exceptionStatusText.setText(exportActivity.getString(R.string.tools_export_failed) + exception.getMessage());
                }
                ToastUtil.show(exportActivity, exportActivity.getString(R.string.tools_export_failed) + exception.getMessage());
                return;
        }
    }
}
