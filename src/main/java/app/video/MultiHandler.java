/*
 * Bundles unrelated callbacks behind one class: each method casts the shared `target` field to the
 * one type it needs and, where it switches on `kind`, picks a branch from that number. The
 * constructor used must therefore pair a `kind` with a matching `target`, or the first callback
 * that casts it fails with a ClassCastException. The UI callbacks adjust padding for window
 * insets, slide views away on swipe, and build an update dialog or a startup retry on the main or
 * splash screen. Other methods decode image data URLs, copy a stream into a file through a pooled
 * buffer, join items with a separator, and create digests or delegates. The remaining methods
 * receive Matroska elements one at a time and fill in a MatroskaSource: startElement opens a track
 * or section, the typed setters store values on it, and readElementData runs a block-reading state
 * machine whose state is kept in that source between calls.
 */
package app.video;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galtenix.parser.R;
import com.galtenix.parser.view.ImageViewerActivity;
import com.galtenix.parser.view.MainActivity;
import com.galtenix.parser.view.SplashActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Each interface method reads `target` as one fixed type, such as UpdateHost,
 * SwipeDismissBehavior, MatroskaSource, SplashActivity or String. A single instance is only usable
 * for the callbacks whose type matches what its constructor stored.
 */
public final class MultiHandler implements ViewInsetsListener, BackPressHandler, ResultReceiverCallback, MenuCallback, ElementReader, ValueWriter, StartupListener, NavigationListener, DialogListener, ElementSink, ElementParser, StreamCallback {
    /**
     * Read by showUpdateDialog and onStartupCheck (28 or anything else), createDelegate (12 or
     * anything else) and createDigest (5, 6 or anything else). The shown methods never read the
     * other values set by the constructors.
     */
    public int kind;
    /**
     * The object every callback casts and acts on; its real type has to match the callbacks this
     * instance is used for.
     */
    public Object target;

    /**
     * Sets kind 13 and wraps this handler in a HandlerRef, so the target refers back to its own
     * owner.
     */
    public MultiHandler() {
        this.kind = 13;
        this.target = new HandlerRef(this);
    }

    /**
     * For any kind other than 15, the target becomes an inner handler of kind 11 that points back
     * to this one. For kind 15 it becomes a fresh default handler of kind 13. For example, new
     * MultiHandler(12) gets an inner kind-11 handler, which createDelegate then wraps in a
     * ReceiverDelegate.
     */
    public MultiHandler(int kind) {
        this.kind = kind;
        if (kind != 15) {
            this.target = new MultiHandler(11, this);
        } else {
            this.target = new MultiHandler();
        }
    }

    /**
     * Stores both values without checks; the caller is responsible for matching the target's type
     * to the methods that will cast it.
     */
    public MultiHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 with a MatroskaSource target is what the element callbacks further down expect, since
     * each of them casts `target` to MatroskaSource.
     */
    public MultiHandler(MatroskaSource matroskaSource) {
        this(0, matroskaSource);
    }

    /**
     * Configures the given behavior instead of keeping it. The getClass call throws
     * NullPointerException for a null argument before any field is written.
     */
    public MultiHandler(SwipeDismissBehavior swipeDismissBehavior) {
        this.kind = 24;
        swipeDismissBehavior.getClass();
        // Each fraction is clamped into [0, 1]: max(0, 0.1) = 0.1 and min(0.1, 1) = 0.1, so the
        // fade starts at 0.1 and, on the next line, ends at 0.6 of the swipe distance.
        swipeDismissBehavior.alphaStartSwipeDistance = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        swipeDismissBehavior.alphaEndSwipeDistance = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        // Direction 0 is the value swipeDismissView reads to decide which way the view leaves.
        swipeDismissBehavior.swipeDirection = 0;
    }

    /**
     * Kind 19 with the toggle group as target.
     */
    public MultiHandler(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(19, materialButtonToggleGroup);
    }

    /**
     * Stores the separator string that appendJoined puts between items; getClass makes a null
     * separator fail here rather than later during a join.
     */
    public MultiHandler(String str) {
        this.kind = 25;
        str.getClass();
        this.target = str;
    }

    /**
     * Accepts only strings that begin with "data:image", splits at the first comma, and needs the
     * header before the comma to end with ";base64". For example, "data:image/png;base64,XYZ"
     * splits into header "data:image/png;base64" and payload "XYZ". Only the payload is decoded,
     * with default Base64 flags. Android's Base64.decode itself throws IllegalArgumentException
     * for malformed input, so every failure surfaces as that one exception type.
     */
    public static ByteArrayInputStream decodeImageDataUrl(String str) {
        if (!str.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        // 44 is the character code of ',', so this finds the first comma; any later commas stay in
        // the payload.
        int indexOf = str.indexOf(44);
        if (indexOf == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        if (str.substring(0, indexOf).endsWith(";base64")) {
            return new ByteArrayInputStream(Base64.decode(str.substring(indexOf + 1), 0));
        }
        throw new IllegalArgumentException("Not a base64 image data URL.");
    }

    /**
     * Rebuilds the bottom sheet's inset padding each time insets change and returns the insets
     * unchanged so other listeners still see them. The UpdateHost target owns the InsetsPadding
     * field and the behavior's callback list.
     */
    @Override
    public final ViewInsets onApplyWindowInsets(View view, ViewInsets windowInsets) {
        // The previous padding callback is removed from the bottom sheet first; without this,
        // every insets change would add another stale callback that keeps applying old insets.
        InsetsPadding insetsPadding = ((UpdateHost) this.target).insetsPadding;
        if (insetsPadding != null) {
            ((UpdateHost) this.target).bottomSheet.callbacks.remove(insetsPadding);
        }
        UpdateHost updateHost = (UpdateHost) this.target;
        // A new padding object is built from the host's context and the current insets, then
        // attached to the host's window.
        updateHost.insetsPadding = new InsetsPadding(updateHost.context, windowInsets);
        ((UpdateHost) this.target).insetsPadding.attach(((UpdateHost) this.target).getWindow());
        UpdateHost currentHost = (UpdateHost) this.target;
        BottomSheetBehavior bottomSheetBehavior = currentHost.bottomSheet;
        InsetsPadding currentPadding = currentHost.insetsPadding;
        ArrayList arrayList = bottomSheetBehavior.callbacks;
        // The contains check keeps the callback list free of duplicates if the same object is
        // already registered.
        if (!arrayList.contains(currentPadding)) {
            arrayList.add(currentPadding);
        }
        return windowInsets;
    }

    @Override
    public final void showMessage(String str) {
        UiUtils.show((ImageViewerActivity) this.target, str);
    }

    /**
     * Adds the system insets to the padding held in the passed state, mutating that state in
     * place, then applies it to the view. Start and end are mirrored for right-to-left layouts,
     * and top is left alone. Example in left-to-right with start inset 10, end inset 20, state
     * start 4 and end 6: start becomes 14 and end 26. In right-to-left the same numbers give start
     * 24 and end 16.
     */
    @Override
    public final ViewInsets applyInsetsPadding(View view, ViewInsets windowInsets, InsetsPaddingState insetsPaddingState) {
        insetsPaddingState.bottom = windowInsets.getBottomInset() + insetsPaddingState.bottom;
        WeakHashMap weakHashMap = ViewTags.tags;
        // Layout direction 1 is read as right-to-left here.
        boolean isRtl = ViewLayoutHelper.getLayoutDirection(view) == 1;
        int startInset = windowInsets.getStartInset();
        int endInset = windowInsets.getEndInset();
        insetsPaddingState.start += isRtl ? endInset : startInset;
        int end = insetsPaddingState.end;
        // startInset is reused to hold the inset that belongs on the view's end side: the end
        // inset in left-to-right layouts, and the start inset otherwise.
        if (!isRtl) {
            startInset = endInset;
        }
        insetsPaddingState.end = end + startInset;
        ViewLayoutHelper.setPadding(view, insetsPaddingState.start, insetsPaddingState.top, insetsPaddingState.end, insetsPaddingState.bottom);
        return windowInsets;
    }

    /**
     * Dismisses the view at once, without animation, by shifting it a full width sideways and
     * making it invisible. It returns false, leaving the view untouched, when the behavior refuses
     * the view.
     */
    @Override
    public final boolean swipeDismissView(View view) {
        if (((SwipeDismissBehavior) this.target).canSwipeDismissView(view)) {
            WeakHashMap weakHashMap = ViewTags.tags;
            boolean isRtl = ViewLayoutHelper.getLayoutDirection(view) == 1;
            int direction = ((SwipeDismissBehavior) this.target).swipeDirection;
            boolean dismissToLeft;
            // The view leaves to the left for direction 0 in right-to-left or direction 1 in
            // left-to-right. Every other combination sends it right; for example, direction 0 in
            // left-to-right offsets it by +width.
            if ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) {
                dismissToLeft = true;
            } else {
                dismissToLeft = false;
            }
            view.offsetLeftAndRight(dismissToLeft ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            ((SwipeDismissBehavior) this.target).getClass();
            return true;
        }
        return false;
    }

    /**
     * Intentionally does nothing for this handler.
     */
    @Override
    public final void onReset() {
    }

    /**
     * Passes every result code straight to the ProfileInstallReceiver target. For codes 6, 7 and 8
     * the payload is cast to Throwable, so any other payload type with those codes throws
     * ClassCastException before the code is forwarded.
     */
    @Override
    public final void onReceiveResult(int code, Object obj) {
        if (code == 6 || code == 7 || code == 8) {
            Throwable error = (Throwable) obj;
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    /**
     * Checks the remote update config and, if it holds a newer version, builds and shows a
     * non-cancelable update dialog. Kind 28 runs on MainActivity, and every other kind runs the
     * same logic on SplashActivity. When no dialog is shown, the main screen shows a short
     * message, while the splash screen either finishes or moves on to the main activity.
     */
    @Override
    public final void showUpdateDialog() {
        switch (this.kind) {
            case 28:
                MainActivity mainActivity = (MainActivity) this.target;
                String homeTag = MainActivity.F_TAG;
                mainActivity.getClass();
                AppConfig appConfig = ConfigManager.config;
                // A missing config, update section or version string skips the comparison, and
                // control drops to the message after the switch case.
                if (appConfig != null) {
                    AppConfig.UpdateConfig updateConfig = appConfig.getUpdateConfig();
                    if (updateConfig != null) {
                        String updateType = updateConfig.getUpdateType();
                        // One update type skips the version check entirely and goes straight to
                        // the message at the end of this case.
                        if (!StringDecoder.decode("", "").equals(updateType)) {
                            String version = updateConfig.getVersion();
                            String currentVersion = mainActivity.versionName;
                            if (!TextUtils.isEmpty(version)) {
                                // An empty installed version is replaced by a decoded default
                                // before parsing, so the comparison always has two arrays to work
                                // with.
                                if (TextUtils.isEmpty(currentVersion)) {
                                    currentVersion = StringDecoder.decode("", "");
                                }
                                int[] latestParts = MainActivity.parseIntArray(version);
                                int[] currentParts = MainActivity.parseIntArray(currentVersion);
                                // Arrays of different lengths are compared over the longer length.
                                int partCount = Math.max(latestParts.length, currentParts.length);
                                // Compare the version part by part; missing parts count as 0.
                                for (int index = 0; index < partCount; index++) {
                                    int latest = index < latestParts.length ? latestParts[index] : 0;
                                    int current = index < currentParts.length ? currentParts[index] : 0;
                                    // The first part that differs decides the result. If
                                    // latestParts were [1,2,10] and currentParts [1,2,9], index 2
                                    // gives 10 > 9 and the dialog is built. [1,3] against
                                    // [1,3,0,1] reaches index 3, where 0 < 1 breaks out, and equal
                                    // versions finish the loop; both of those cases end without a
                                    // dialog.
                                    if (latest > current) {
                                        MainActivity host = (MainActivity) this.target;
                                        host.getClass();
                                        AppConfig currentConfig = ConfigManager.config;
                                        // The config is read again before building; if it has
                                        // vanished, the method returns with neither a dialog nor a
                                        // message.
                                        if (currentConfig != null && currentConfig.getUpdateConfig() != null) {
                                            AppConfig.UpdateConfig dialogConfig = currentConfig.getUpdateConfig();
                                            Dialog dialog = new Dialog(host, R.style.ThemeOverlay_GalteNix_Dialog);
                                            View dialogView = LayoutInflater.from(host).inflate(R.layout.dialog_update_new, null);
                                            dialog.setContentView(dialogView);
                                            if (dialog.getWindow() != null) {
                                                // A transparent window background lets the inflated
                                                // layout supply the dialog's visible shape.
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                            }
                                            TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
                                            TextView subtitleView = (TextView) dialogView.findViewById(R.id.tv_subtitle);
                                            TextView contentView = (TextView) dialogView.findViewById(R.id.tv_content);
                                            Button updateButton = (Button) dialogView.findViewById(R.id.btn_update);
                                            Button internalButton = (Button) dialogView.findViewById(R.id.btn_update_internal);
                                            Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
                                            View progressLayout = dialogView.findViewById(R.id.layout_download_progress);
                                            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_download);
                                            TextView progressText = (TextView) dialogView.findViewById(R.id.tv_download_progress);
                                            updateButton.setTextColor(Color.WHITE);
                                            WeakHashMap weakHashMap = ViewTags.tags;
                                            ViewUtils.setAccessibilityDelegate(updateButton, null);
                                            String title = dialogConfig.getTitle();
                                            // An empty title falls back to a decoded default
                                            // string.
                                            if (TextUtils.isEmpty(title)) {
                                                title = StringDecoder.decode("", "");
                                            }
                                            titleView.setText(title);
                                            String subTitle = dialogConfig.getSubTitle();
                                            // GONE, not INVISIBLE, so an absent subtitle takes no
                                            // space in the layout.
                                            if (!TextUtils.isEmpty(subTitle)) {
                                                subtitleView.setVisibility(View.VISIBLE);
                                                subtitleView.setText(subTitle);
                                            } else {
                                                subtitleView.setVisibility(View.GONE);
                                            }
                                            contentView.setText(dialogConfig.getChangelog());
                                            String dialogUpdateType = dialogConfig.getUpdateType();
                                            String updateMethod = dialogConfig.getUpdateMethod();
                                            // With cancelable off, back and outside taps cannot
                                            // close the dialog; only the buttons wired below can.
                                            dialog.setCancelable(false);
                                            // The forced flag picks the cancel button's action and
                                            // is also passed to both download actions.
                                            boolean forced = StringDecoder.decode("", "").equals(dialogUpdateType);
                                            if (forced) {
                                                cancelButton.setText(StringDecoder.decode("", ""));
                                                cancelButton.setEnabled(true);
                                                cancelButton.setOnClickListener(new MainDialogAction(host, dialog, 2));
                                            } else {
                                                cancelButton.setText(StringDecoder.decode("", ""));
                                                cancelButton.setEnabled(true);
                                                cancelButton.setOnClickListener(new IndexedDialogAction(8, dialog));
                                            }
                                            String webUrl = dialogConfig.getWebUrl();
                                            String apkUrl = dialogConfig.getApkUrl();
                                            // There are three layouts, chosen by update method.
                                            // The first shows two buttons: a web link and an
                                            // in-app download in mode 0. The second shows a single
                                            // button that downloads in mode 1. Any other value
                                            // gives one button handled by UpdateLinkAction, which
                                            // receives both URLs.
                                            if (StringDecoder.decode("", "").equals(updateMethod)) {
                                                updateButton.setText(StringDecoder.decode("", ""));
                                                internalButton.setVisibility(View.VISIBLE);
                                                internalButton.setText(StringDecoder.decode("", ""));
                                                internalButton.setBackgroundResource(R.drawable.bg_button_primary_pink);
                                                ViewUtils.setAccessibilityDelegate(internalButton, null);
                                                internalButton.setTextColor(Color.WHITE);
                                                updateButton.setOnClickListener(new ActionClickListener(1, webUrl, host));
                                                // Every view the download needs (progress area, bar,
                                                // text and all three buttons) is handed over, so the
                                                // action can update the dialog while a download
                                                // runs.
                                                internalButton.setOnClickListener(new MainDownloadAction(host, apkUrl, progressLayout, progressBar, progressText,
                                                        updateButton, internalButton, cancelButton, forced, dialog, 0));
                                            } else if (StringDecoder.decode("", "").equals(updateMethod)) {
                                                updateButton.setText(StringDecoder.decode("", ""));
                                                internalButton.setVisibility(View.GONE);
                                                updateButton.setOnClickListener(new MainDownloadAction(host, apkUrl, progressLayout, progressBar, progressText,
                                                        updateButton, internalButton, cancelButton, forced, dialog, 1));
                                            } else {
                                                updateButton.setText(StringDecoder.decode("", ""));
                                                internalButton.setVisibility(View.GONE);
                                                updateButton.setOnClickListener(new UpdateLinkAction(host, webUrl, apkUrl, 1));
                                            }
                                            // Text color is applied to the update button again
                                            // after the branch, so each layout ends with the same
                                            // styling.
                                            updateButton.setTextColor(Color.WHITE);
                                            ViewUtils.setAccessibilityDelegate(updateButton, null);
                                            // The window size is set only after show(). Width is
                                            // 88% of the screen (1080 px gives 950) and height -2
                                            // is WRAP_CONTENT.
                                            dialog.show();
                                            if (dialog.getWindow() != null) {
                                                dialog.getWindow().setLayout((int) (host.getResources().getDisplayMetrics().widthPixels * 0.88f), -2);
                                                return;
                                            }
                                        }
                                        // Returning here after a newer version was found stops the
                                        // code from falling through to the message below.
                                        return;
                                    }
                                    // An older remote part ends the comparison, because lower
                                    // parts can no longer make the remote version newer.
                                    if (latest < current) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when there is no config, the type skips the check, the version is empty,
                // or no part is newer.
                UiUtils.show((MainActivity) this.target, StringDecoder.decode("", ""));
                break;
            default:
                SplashActivity splashActivity = (SplashActivity) this.target;
                HttpClient singletonHelper = SplashActivity.SINGLETON_HELPER;
                splashActivity.getClass();
                AppConfig splashConfig = ConfigManager.config;
                if (splashConfig != null) {
                    AppConfig.UpdateConfig splashUpdateConfig = splashConfig.getUpdateConfig();
                    if (splashUpdateConfig != null) {
                        String splashUpdateType = splashUpdateConfig.getUpdateType();
                        // Same checks as the main-screen branch, but every path that shows no
                        // dialog leads to the exit-or-continue step at the end of this case.
                        if (!StringDecoder.decode("", "").equals(splashUpdateType)) {
                            String splashVersion = splashUpdateConfig.getVersion();
                            String installedVersion = splashActivity.versionName;
                            if (!TextUtils.isEmpty(splashVersion)) {
                                if (TextUtils.isEmpty(installedVersion)) {
                                    installedVersion = StringDecoder.decode("", "");
                                }
                                int[] latestParts = SplashActivity.parseVersionParts(splashVersion);
                                int[] installedParts = SplashActivity.parseVersionParts(installedVersion);
                                int partCount = Math.max(latestParts.length, installedParts.length);
                                // Compare the version part by part; missing parts count as 0.
                                for (int index = 0; index < partCount; index++) {
                                    int latest = index < latestParts.length ? latestParts[index] : 0;
                                    int installed = index < installedParts.length ? installedParts[index] : 0;
                                    if (latest > installed) {
                                        SplashActivity host = (SplashActivity) this.target;
                                        host.getClass();
                                        AppConfig currentConfig = ConfigManager.config;
                                        if (currentConfig != null && currentConfig.getUpdateConfig() != null) {
                                            AppConfig.UpdateConfig dialogConfig = currentConfig.getUpdateConfig();
                                            Dialog dialog = new Dialog(host, R.style.ThemeOverlay_GalteNix_Dialog);
                                            View dialogView = LayoutInflater.from(host).inflate(R.layout.dialog_update_new, null);
                                            dialog.setContentView(dialogView);
                                            if (dialog.getWindow() != null) {
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                            }
                                            TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
                                            TextView subtitleView = (TextView) dialogView.findViewById(R.id.tv_subtitle);
                                            TextView contentView = (TextView) dialogView.findViewById(R.id.tv_content);
                                            Button updateButton = (Button) dialogView.findViewById(R.id.btn_update);
                                            Button internalButton = (Button) dialogView.findViewById(R.id.btn_update_internal);
                                            Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
                                            View progressLayout = dialogView.findViewById(R.id.layout_download_progress);
                                            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_download);
                                            TextView progressText = (TextView) dialogView.findViewById(R.id.tv_download_progress);
                                            updateButton.setTextColor(Color.WHITE);
                                            WeakHashMap weakHashMap = ViewTags.tags;
                                            ViewUtils.setAccessibilityDelegate(updateButton, null);
                                            String title = dialogConfig.getTitle();
                                            if (TextUtils.isEmpty(title)) {
                                                title = StringDecoder.decode("", "");
                                            }
                                            titleView.setText(title);
                                            String subTitle = dialogConfig.getSubTitle();
                                            if (!TextUtils.isEmpty(subTitle)) {
                                                subtitleView.setVisibility(View.VISIBLE);
                                                subtitleView.setText(subTitle);
                                            } else {
                                                subtitleView.setVisibility(View.GONE);
                                            }
                                            contentView.setText(dialogConfig.getChangelog());
                                            String dialogUpdateType = dialogConfig.getUpdateType();
                                            String updateMethod = dialogConfig.getUpdateMethod();
                                            // As on the main screen, only the buttons can close
                                            // this dialog.
                                            dialog.setCancelable(false);
                                            boolean forced = StringDecoder.decode("", "").equals(dialogUpdateType);
                                            if (forced) {
                                                cancelButton.setText(StringDecoder.decode("", ""));
                                                cancelButton.setEnabled(true);
                                                // The cancel actions differ only in their last
                                                // argument: 0 when the update is forced, 1
                                                // otherwise.
                                                cancelButton.setOnClickListener(new SplashDialogAction(host, dialog, 0));
                                            } else {
                                                cancelButton.setText(StringDecoder.decode("", ""));
                                                cancelButton.setEnabled(true);
                                                cancelButton.setOnClickListener(new SplashDialogAction(host, dialog, 1));
                                            }
                                            String webUrl = dialogConfig.getWebUrl();
                                            String apkUrl = dialogConfig.getApkUrl();
                                            if (StringDecoder.decode("", "").equals(updateMethod)) {
                                                updateButton.setText(StringDecoder.decode("", ""));
                                                internalButton.setVisibility(View.VISIBLE);
                                                internalButton.setText(StringDecoder.decode("", ""));
                                                internalButton.setBackgroundResource(R.drawable.bg_button_primary_pink);
                                                ViewUtils.setAccessibilityDelegate(internalButton, null);
                                                internalButton.setTextColor(Color.WHITE);
                                                // Same three button layouts as the main branch,
                                                // built with the splash actions and
                                                // ActionClickListener mode 3.
                                                updateButton.setOnClickListener(new ActionClickListener(3, webUrl, host));
                                                internalButton.setOnClickListener(new SplashDownloadAction(host, apkUrl, progressLayout, progressBar, progressText,
                                                        updateButton, internalButton, cancelButton, forced, dialog, 0));
                                            } else if (StringDecoder.decode("", "").equals(updateMethod)) {
                                                updateButton.setText(StringDecoder.decode("", ""));
                                                internalButton.setVisibility(View.GONE);
                                                updateButton.setOnClickListener(new SplashDownloadAction(host, apkUrl, progressLayout, progressBar, progressText,
                                                        updateButton, internalButton, cancelButton, forced, dialog, 1));
                                            } else {
                                                updateButton.setText(StringDecoder.decode("", ""));
                                                internalButton.setVisibility(View.GONE);
                                                updateButton.setOnClickListener(new UpdateLinkAction(host, webUrl, apkUrl, 2));
                                            }
                                            updateButton.setTextColor(Color.WHITE);
                                            ViewUtils.setAccessibilityDelegate(updateButton, null);
                                            dialog.show();
                                            if (dialog.getWindow() != null) {
                                                dialog.getWindow().setLayout((int) (host.getResources().getDisplayMetrics().widthPixels * 0.88f), -2);
                                            }
                                            // Return whether or not a window was available; the
                                            // dialog's buttons now decide what happens next.
                                            return;
                                        }
                                        // If the config disappeared between the check and the
                                        // build, startup continues to the main activity instead of
                                        // stalling.
                                        host.launchMainActivity();
                                        return;
                                    }
                                    if (latest < installed) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // No newer version: a pending exit request shows a message and finishes the splash
                // screen; otherwise startup goes on to the main activity.
                SplashActivity current = (SplashActivity) this.target;
                if (current.exitRequested) {
                    UiUtils.show(current, StringDecoder.decode("", ""));
                    ((SplashActivity) this.target).finish();
                } else {
                    current.launchMainActivity();
                }
                break;
        }
    }

    /**
     * Shows a fixed decoded message on the ImageViewerActivity target.
     */
    @Override
    public final void showPrompt() {
        UiUtils.show((ImageViewerActivity) this.target, StringDecoder.decode("", ""));
    }

    /**
     * Copies the whole input stream into the file through a 64 KiB buffer borrowed from the
     * ByteArrayPool target, and returns true only after a complete copy and close. For example, a
     * 150,000-byte stream takes at least three reads, such as 65,536, 65,536 and 18,928 bytes,
     * before read returns -1. The input stream is read but never closed here, so the caller still
     * owns it.
     */
    @Override
    public final boolean encodeStreamToFile(Object obj, File file, EncodeOptions encodeOptions) {
        InputStream inputStream = (InputStream) obj;
        byte[] buffer = (byte[]) ((ByteArrayPool) this.target).get(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            // A file that cannot be opened raises FileNotFoundException, an IOException, so the
            // method returns false and writes nothing.
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside the try means a failed flush on close also counts as a failure.
            outputStream.close();
            success = true;
        } catch (IOException e) {
            Log.isLoggable("StreamEncoder", 3);
        } finally {
            // The second close on the success path has no effect, because closing an already
            // closed stream does nothing; on the failure path it releases the file handle.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            ((ByteArrayPool) this.target).put(buffer);
        }
        return success;
    }

    /**
     * Maps the selected bottom-navigation item to one of three fragments on the MainActivity
     * behind the host's callback and switches to it. It returns false after a switch or when no
     * callback is set, and true only for an item id outside the three.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuWrapper menuWrapper, MenuItem menuItem) {
        NavHost navHost = (NavHost) this.target;
        int navHostId = NavHost.navHostId;
        navHost.getClass();
        Object host = this.target;
        if (((NavHost) host).callback != null) {
            ActivityCallback callback = (ActivityCallback) ((NavHost) host).callback;
            callback.getClass();
            String homeTag = MainActivity.F_TAG;
            MainActivity activity = callback.activity;
            activity.getClass();
            int itemId = menuItem.getItemId();
            PageFragment fragment;
            if (itemId == R.id.nav_home) {
                fragment = activity.homeFragment;
            } else if (itemId == R.id.nav_tools) {
                fragment = activity.toolsFragment;
            } else {
                // An unknown item returns before any fragment switch.
                if (itemId != R.id.nav_mine) {
                    return true;
                }
                fragment = activity.mineFragment;
            }
            activity.switchFragment(fragment);
        }
        return false;
    }

    @Override
    public final void onMenuClosed(MenuWrapper menuWrapper) {
    }

    /**
     * Kind 28 only shows a message on the main screen. On the splash screen the first call retries
     * once, 600 ms later. Any later call either finishes the activity, when an exit was requested,
     * or shows a non-cancelable alert with two choices.
     */
    @Override
    public final void onStartupCheck() {
        switch (this.kind) {
            case 28:
                UiUtils.show((MainActivity) this.target, StringDecoder.decode("", ""));
                break;
            default:
                SplashActivity splashActivity = (SplashActivity) this.target;
                // The retried flag limits the automatic retry to a single attempt; it is set
                // before posting, so a fast second call does not queue another retry.
                if (!splashActivity.retried) {
                    splashActivity.retried = true;
                    splashActivity.mainHandler.postDelayed(new DeferredTask(26, splashActivity), 600L);
                } else if (splashActivity.exitRequested) {
                    UiUtils.show(splashActivity, StringDecoder.decode("", ""));
                    ((SplashActivity) this.target).finish();
                } else {
                    String message = StringDecoder.decode("", "");
                    // The alert is built only while the activity is alive, since showing a dialog
                    // on a finishing or destroyed activity fails.
                    if (!splashActivity.isFinishing() && !splashActivity.isDestroyed()) {
                        TextView textView = splashActivity.statusText;
                        if (textView != null) {
                            textView.setText(StringDecoder.decode("", ""));
                        }
                        // Cancelable is false, so the user has to pick one of the two actions.
                        AlertDialogBuilder builder = new AlertDialogBuilder(splashActivity).setTitle(StringDecoder.decode("", ""));
                        AlertParams params = builder.params;
                        params.message = message;
                        params.cancelable = false;
                        builder.setPositiveButton(StringDecoder.decode("", ""), new SplashAlertAction(splashActivity, 0));
                        builder.setNegativeButton(StringDecoder.decode("", ""), new SplashAlertAction(splashActivity, 1));
                        builder.show();
                    }
                }
                break;
        }
    }

    /**
     * The target must be a MultiHandler, as set by the int constructor. Kind 12 wraps it in a
     * ReceiverDelegate with mode 1, and every other kind in a DefaultDelegate.
     */
    @Override
    public final DelegateSpec createDelegate(DelegateFactory delegateFactory) {
        switch (this.kind) {
            case 12:
                return new ReceiverDelegate(1, (MultiHandler) this.target);
            default:
                return new DefaultDelegate((MultiHandler) this.target);
        }
    }

    /**
     * Kinds 5 and 6 build objects from the parts stored in a PairSource or ParamHolder target.
     * Every other kind returns a SHA-256 digest wrapper.
     */
    @Override
    public final Object createDigest() {
        switch (this.kind) {
            case 5:
                PairSource pairSource = (PairSource) this.target;
                return new PairSink((PrimaryKey) pairSource.keyA, (KeyB) pairSource.keyB);
            case 6:
                ParamHolder paramHolder = (ParamHolder) this.target;
                return new ParamSet((SharedParam) paramHolder.k1, (SharedParam) paramHolder.k2, (SharedParam) paramHolder.k3,
                        (SharedParam) paramHolder.k4, (PrimaryParam) paramHolder.paramA, (SecondaryParam) paramHolder.paramB,
                        (KeyB) paramHolder.keyB);
            default:
                try {
                    return new DigestAdapter(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    // Java platforms are required to support SHA-256, so this checked exception is
                    // only rewrapped as unchecked.
                    throw new RuntimeException(e);
                }
        }
    }

    /**
     * Appends the items with the separator string from `target` between them, never before the
     * first or after the last. For example, "a", 1 and "b" with "," give "a,1,b". An empty
     * iterator appends nothing, and a null item throws NullPointerException after the earlier
     * items are already written.
     */
    public final void appendJoined(StringBuilder sb, Iterator it) {
        try {
            if (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                ((Appendable) sb).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (it.hasNext()) {
                    ((Appendable) sb).append((String) this.target);
                    Object part = it.next();
                    Objects.requireNonNull(part);
                    ((Appendable) sb).append(part instanceof CharSequence ? (CharSequence) part : part.toString());
                }
            }
        } catch (IOException e) {
            // A StringBuilder never throws IOException, so reaching this line would mean a broken
            // invariant rather than an I/O failure.
            throw new AssertionError(e);
        }
    }

    /**
     * Handles a binary element of `size` bytes, either storing its bytes in the current track or
     * source, or skipping them. Ids 161 and 163 carry block data, which runs the state machine
     * below. The other ids fill single fields, and any id not listed throws. Each branch has to
     * consume or skip exactly `size` bytes, so the input stays lined up with the next element.
     */
    public final void readElementData(int id, int size, ElementInput elementInput) throws IOException {
        MatroskaSource matroskaSource = (MatroskaSource) this.target;
        SparseArray<TrackInfo> sparseArray = matroskaSource.tracks;
        if (id != 161 && id != 163) {
            if (id != 165) {
                if (id != 16877) {
                    if (id != 16981) {
                        if (id != 18402) {
                            if (id != 21419) {
                                if (id != 25506) {
                                    if (id != 30322) {
                                        throw MediaParseException.create("Unexpected id: " + id, null);
                                    }
                                    // ensureTrack is called before each write to currentTrack.
                                    // Each byte array is stored before it is filled, so a failed
                                    // read leaves a zero-filled array in the field.
                                    matroskaSource.ensureTrack(id);
                                    byte[] projectionData = new byte[size];
                                    matroskaSource.currentTrack.projectionPrivate = projectionData;
                                    elementInput.readFully(projectionData, 0, size);
                                    return;
                                }
                                matroskaSource.ensureTrack(id);
                                byte[] codecData = new byte[size];
                                matroskaSource.currentTrack.codecPrivate = codecData;
                                elementInput.readFully(codecData, 0, size);
                                return;
                            }
                            // SeekID values are at most four bytes. They are right-aligned in a
                            // zeroed four-byte scratch buffer, so reading it as a big-endian
                            // unsigned int gives the value. For example, size 2 with bytes 0x12
                            // 0x34 gives scratch [0,0,0x12,0x34] and 4660.
                            if (size < 0 || size > 4) {
                                throw MediaParseException.create("Invalid SeekID size: " + size, null);
                            }
                            ParsableByteBuffer parsableByteBuffer = matroskaSource.scratch;
                            Arrays.fill(parsableByteBuffer.data, (byte) 0);
                            int start = 4 - size;
                            byte[] scratchData = parsableByteBuffer.data;
                            elementInput.readFully(scratchData, start, size);
                            parsableByteBuffer.setPosition(0);
                            // The unsigned value is cast to int, so four-byte values above
                            // Integer.MAX_VALUE become negative.
                            matroskaSource.pendingId = (int) parsableByteBuffer.readUnsignedInt();
                            return;
                        }
                        // The key is read before ensureTrack, unlike the other branches, and is
                        // wrapped in EncryptionData with fixed mode arguments.
                        byte[] encryptionKey = new byte[size];
                        elementInput.readFully(encryptionKey, 0, size);
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.encryption = new EncryptionData(1, 0, 0, encryptionKey);
                        return;
                    }
                    matroskaSource.ensureTrack(id);
                    byte[] keyId = new byte[size];
                    matroskaSource.currentTrack.contentKeyId = keyId;
                    elementInput.readFully(keyId, 0, size);
                    return;
                }
                matroskaSource.ensureTrack(id);
                TrackInfo trackInfo = matroskaSource.currentTrack;
                int fourCc = trackInfo.fourCc;
                // Only tracks with these two fourCc values keep block-addition data; for any other
                // track the bytes are skipped so the read position stays correct.
                if (fourCc == 1685485123 || fourCc == 1685480259) {
                    byte[] additionData = new byte[size];
                    trackInfo.blockAdditionData = additionData;
                    elementInput.readFully(additionData, 0, size);
                    return;
                } else {
                    elementInput.skip(size);
                    return;
                }
            }
            // Extra block data is handled only while a block is in progress (state 2). It is kept
            // in strippedBuffer, resized to `size`, only when addId is 4 and the block track's
            // codec-id check passes; otherwise it is skipped.
            if (matroskaSource.state == 2) {
                TrackInfo blockTrackInfo = sparseArray.get(matroskaSource.blockTrack);
                if (matroskaSource.addId == 4 && "".equals(blockTrackInfo.codecId)) {
                    ParsableByteBuffer strippedBuffer = matroskaSource.strippedBuffer;
                    strippedBuffer.reset(size);
                    byte[] strippedData = strippedBuffer.data;
                    elementInput.readFully(strippedData, 0, size);
                } else {
                    elementInput.skip(size);
                }
            }
            return;
        }
        // The block state machine uses three states. State 0 reads the track number, state 1 reads
        // the header and lace sizes, and state 2 reads the frames. All of them are kept in
        // matroskaSource, so a repeated call carries on from the saved state and frameIndex.
        int blockState = matroskaSource.state;
        ParsableByteBuffer blockHeader = matroskaSource.blockHeader;
        if (blockState == 0) {
            VarintDecoder varintReader = matroskaSource.varint;
            // The track number is a varint of at most 8 bytes, and its byte length is kept as
            // headerLength, which later size calculations subtract.
            matroskaSource.blockTrack = (int) varintReader.readVarint(elementInput, false, true, 8);
            matroskaSource.headerLength = varintReader.length;
            // blockTimeUs is reset to Long.MIN_VALUE + 1 for each new block; id 155 in
            // setLongElement later overwrites it.
            matroskaSource.blockTimeUs = -9223372036854775807L;
            matroskaSource.state = 1;
            blockHeader.reset(0);
        }
        TrackInfo track = sparseArray.get(matroskaSource.blockTrack);
        // A block for an unknown track is skipped whole. Element size minus the varint already
        // read is skipped, so size 100 with a 1-byte varint skips 99, and the state returns to 0.
        if (track == null) {
            elementInput.skip(size - matroskaSource.headerLength);
            matroskaSource.state = 0;
            return;
        }
        // Fails fast with NullPointerException if the track has no output.
        track.output.getClass();
        if (matroskaSource.state == 1) {
            // Three header bytes hold a two-byte relative time and a flags byte. Lacing is bits
            // 1–2 of the flags: flags 0x86 give (0x86 & 6) >> 1 = 3.
            matroskaSource.readBlockHeader(elementInput, 3);
            int lacing = (blockHeader.data[2] & 6) >> 1;
            // Without lacing there is one frame holding everything after the header. For example,
            // size 500 with a 1-byte varint gives 500 − 1 − 3 = 496.
            if (lacing == 0) {
                matroskaSource.frameCount = 1;
                int[] sizes = matroskaSource.laceSizes;
                if (sizes == null) {
                    sizes = new int[1];
                } else if (sizes.length < 1) {
                    sizes = new int[Math.max(sizes.length * 2, 1)];
                }
                matroskaSource.laceSizes = sizes;
                sizes[0] = size - matroskaSource.headerLength - 3;
            } else {
                matroskaSource.readBlockHeader(elementInput, 4);
                // With lacing, a fourth header byte stores the frame count minus one, so a byte
                // value of 2 means 3 frames.
                int frameCount = (blockHeader.data[3] & 0xff) + 1;
                matroskaSource.frameCount = frameCount;
                int[] sizes = matroskaSource.laceSizes;
                if (sizes == null) {
                    sizes = new int[frameCount];
                } else if (sizes.length < frameCount) {
                    // The array grows to the larger of double its length and frameCount; old
                    // entries are dropped because every needed slot is rewritten below.
                    sizes = new int[Math.max(sizes.length * 2, frameCount)];
                }
                matroskaSource.laceSizes = sizes;
                if (lacing == 2) {
                    int total = size - matroskaSource.headerLength - 4;
                    int count = matroskaSource.frameCount;
                    // Fixed-size lacing splits the payload evenly with integer division. 300 bytes
                    // over 3 frames gives 100 each, and any remainder is dropped.
                    Arrays.fill(sizes, 0, count, total / count);
                } else if (lacing == 1) {
                    // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte.
                    int offset = 4;
                    int frame = 0;
                    int totalSize = 0;
                    int last;
                    while (true) {
                        last = matroskaSource.frameCount - 1;
                        if (frame >= last) {
                            break;
                        }
                        matroskaSource.laceSizes[frame] = 0;
                        while (true) {
                            int next = offset + 1;
                            // readBlockHeader is called with the index just past the byte about to
                            // be read, so that byte is in blockHeader.data before it is inspected.
                            matroskaSource.readBlockHeader(elementInput, next);
                            int value = blockHeader.data[offset] & 0xff;
                            // Bytes add up until one is below 255: bytes 255 then 45 give a frame
                            // size of 300.
                            int laceSize = matroskaSource.laceSizes[frame] += value;
                            offset = next;
                            if (value != 255) {
                                totalSize += laceSize;
                                frame++;
                                break;
                            }
                        }
                    }
                    // The last frame gets the rest of the element. For example, size 1000, a
                    // 1-byte varint, and lace bytes [255,45] and [100] give offset 7 and total
                    // 400, so the last frame is 1000 − 1 − 7 − 400 = 592.
                    matroskaSource.laceSizes[last] = size - matroskaSource.headerLength - offset - totalSize;
                } else {
                    if (lacing != 3) {
                        throw MediaParseException.create("Unexpected lacing value: " + lacing, null);
                    }
                    // EBML lacing: the first size is a varint, later ones are signed differences to the previous size.
                    int offset = 4;
                    int frame = 0;
                    int totalSize = 0;
                    int last;
                    while (true) {
                        last = matroskaSource.frameCount - 1;
                        if (frame >= last) {
                            break;
                        }
                        matroskaSource.laceSizes[frame] = 0;
                        int next = offset + 1;
                        matroskaSource.readBlockHeader(elementInput, next);
                        // A zero first byte has no length marker bit, so the varint width cannot
                        // be found.
                        if (blockHeader.data[offset] == 0) {
                            throw MediaParseException.create("No valid varint length mask found", null);
                        }
                        int width = 0;
                        long value;
                        while (true) {
                            if (width >= 8) {
                                value = 0L;
                                offset = next;
                                break;
                            }
                            // The width is the number of zero bits before the first set bit,
                            // scanning from the high bit; that marker bit is cleared from the
                            // value.
                            int mask = 1 << (7 - width);
                            if ((blockHeader.data[offset] & mask) == 0) {
                                width++;
                                continue;
                            }
                            int end = next + width;
                            matroskaSource.readBlockHeader(elementInput, end);
                            value = blockHeader.data[offset] & 0xff & ~mask;
                            for (; next < end; next++) {
                                value = (value << 8) | (blockHeader.data[next] & 0xff);
                            }
                            if (frame > 0) {
                                // Sizes after the first are signed differences, stored with a bias
                                // of 2^(7·width+6) − 1. One byte 0xBF gives 63 − 63 = 0, and 0x80
                                // gives −63; two-byte values use a bias of 8191.
                                value -= (1L << (width * 7 + 6)) - 1L;
                            }
                            offset = end;
                            break;
                        }
                        // The check runs before the cast to int, so a corrupt size is rejected
                        // instead of wrapping.
                        if (value < -2147483648L || value > 2147483647L) {
                            throw MediaParseException.create("EBML lacing sample size out of range.", null);
                        }
                        int laceSize = (int) value;
                        int[] laceSizes = matroskaSource.laceSizes;
                        if (frame != 0) {
                            // Each difference is added to the previous frame's size: a first frame
                            // of 300 and a difference of −20 give 280.
                            laceSize += laceSizes[frame - 1];
                        }
                        laceSizes[frame] = laceSize;
                        totalSize += laceSize;
                        frame++;
                    }
                    matroskaSource.laceSizes[last] = size - matroskaSource.headerLength - offset - totalSize;
                }
            }
            byte[] headerData = blockHeader.data;
            // Byte 0 is sign-extended, so the relative time is a signed 16-bit value: bytes 0xFF
            // 0xF6 give −256 | 246 = −10. It is scaled and added to the cluster time set through
            // id 231.
            int relativeTime = (headerData[0] << 8) | (headerData[1] & 0xff);
            long clusterTime = matroskaSource.clusterTimeUs;
            matroskaSource.frameTimeUs = matroskaSource.scaleTime(relativeTime) + clusterTime;
            // The flag is 1 for tracks of type 2, or for id 163 blocks whose flags byte has bit
            // 0x80 set. Id 161 blocks on other track types get 0.
            matroskaSource.keyframeFlag = track.trackType != 2 && (id != 163 || (blockHeader.data[2] & 0x80) != 128) ? 0 : 1;
            matroskaSource.state = 2;
            matroskaSource.frameIndex = 0;
        }
        // For id 163, each frame is committed as soon as it is read, at frameTimeUs + frameIndex ×
        // defaultDuration / 1000. For example, a defaultDuration of 40,000,000 adds 80,000 for
        // frame 2. The state returns to 0 after the last frame.
        if (id == 163) {
            while (true) {
                int index = matroskaSource.frameIndex;
                if (index >= matroskaSource.frameCount) {
                    matroskaSource.state = 0;
                    return;
                }
                int frameSize = matroskaSource.readFrame(elementInput, track, matroskaSource.laceSizes[index], false);
                long frameTime = matroskaSource.frameTimeUs;
                matroskaSource.commitSample(track, matroskaSource.frameIndex * track.defaultDuration / 1000 + frameTime, matroskaSource.keyframeFlag, frameSize, 0);
                matroskaSource.frameIndex++;
            }
        } else {
            // For id 161, frames are read but not committed here. The size returned for each frame
            // overwrites its lace entry, and the state stays at 2.
            while (true) {
                int index = matroskaSource.frameIndex;
                if (index >= matroskaSource.frameCount) {
                    return;
                }
                int[] laceSizes = matroskaSource.laceSizes;
                laceSizes[index] = matroskaSource.readFrame(elementInput, track, laceSizes[index], true);
                matroskaSource.frameIndex++;
            }
        }
    }

    /**
     * Stores floating-point values. Id 181 is truncated to an int sample rate, id 17545 is stored
     * raw as a long duration, and the colour-mastering and projection ids become float fields of
     * the current track. Other ids are ignored.
     */
    public final void setDoubleElement(int id, double value) throws MediaParseException {
        MatroskaSource matroskaSource = (MatroskaSource) this.target;
        if (id != 181) {
            if (id != 17545) {
                switch (id) {
                    case 21969:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.primaryRedX = (float) value;
                        break;
                    case 21970:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.primaryRedY = (float) value;
                        break;
                    case 21971:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.primaryGreenX = (float) value;
                        break;
                    case 21972:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.primaryGreenY = (float) value;
                        break;
                    case 21973:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.primaryBlueX = (float) value;
                        break;
                    case 21974:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.primaryBlueY = (float) value;
                        break;
                    case 21975:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.whitePointX = (float) value;
                        break;
                    case 21976:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.whitePointY = (float) value;
                        break;
                    case 21977:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.maxLuminance = (float) value;
                        break;
                    case 21978:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.minLuminance = (float) value;
                        break;
                    default:
                        switch (id) {
                            case 30323:
                                matroskaSource.ensureTrack(id);
                                matroskaSource.currentTrack.projectionYaw = (float) value;
                                break;
                            case 30324:
                                matroskaSource.ensureTrack(id);
                                matroskaSource.currentTrack.projectionPitch = (float) value;
                                break;
                            case 30325:
                                matroskaSource.ensureTrack(id);
                                matroskaSource.currentTrack.projectionRoll = (float) value;
                                break;
                            default:
                                matroskaSource.getClass();
                                break;
                        }
                }
            } else {
                // The duration is stored without scaleTime and without a track check, since it
                // belongs to the source rather than a track.
                matroskaSource.duration = (long) value;
                return;
            }
        } else {
            matroskaSource.ensureTrack(id);
            matroskaSource.currentTrack.sampleRate = (int) value;
        }
    }

    /**
     * Stores integer values and rejects unsupported settings. The header and encoding ids whose
     * values aren't supported throw MediaParseException, track ids write into currentTrack after
     * ensureTrack, and source ids update parse state that readElementData and startElement rely
     * on. Ids not listed are ignored.
     */
    public final void setLongElement(int id, long value) throws MediaParseException {
        MatroskaSource matroskaSource = (MatroskaSource) this.target;
        matroskaSource.getClass();
        // Only encoding order 0 and scope 1 are accepted; any other value stops parsing.
        if (id == 20529) {
            if (value != 0) {
                throw MediaParseException.create("ContentEncodingOrder " + value + " not supported", null);
            }
            return;
        }
        if (id == 20530) {
            if (value != 1) {
                throw MediaParseException.create("ContentEncodingScope " + value + " not supported", null);
            }
            return;
        }
        switch (id) {
            case 131:
                matroskaSource.ensureTrack(id);
                matroskaSource.currentTrack.trackType = (int) value;
                break;
            case 136:
                matroskaSource.ensureTrack(id);
                matroskaSource.currentTrack.isDefault = value == 1;
                break;
            case 155:
                // Scaled the same way as the cluster and cue times, so all of them share one time
                // unit.
                matroskaSource.blockTimeUs = matroskaSource.scaleTime(value);
                break;
            case 159:
                matroskaSource.ensureTrack(id);
                matroskaSource.currentTrack.channelCount = (int) value;
                break;
            case 176:
                matroskaSource.ensureTrack(id);
                matroskaSource.currentTrack.pixelWidth = (int) value;
                break;
            case 179:
                // Each cue time is scaled and appended to timeIndex, which startElement id
                // 475249515 creates fresh.
                matroskaSource.requireParent(id);
                matroskaSource.timeIndex.appendLong(matroskaSource.scaleTime(value));
                break;
            case 186:
                matroskaSource.ensureTrack(id);
                matroskaSource.currentTrack.pixelHeight = (int) value;
                break;
            case 215:
                matroskaSource.ensureTrack(id);
                matroskaSource.currentTrack.trackNumber = (int) value;
                break;
            case 231:
                // The cluster base time that readElementData adds to each block's relative time.
                matroskaSource.clusterTimeUs = matroskaSource.scaleTime(value);
                break;
            case 238:
                // Read by readElementData id 165 to decide whether extra block data is kept.
                matroskaSource.addId = (int) value;
                break;
            case 241:
                // Only the first position in each cue point is recorded, keeping positionIndex the
                // same length as timeIndex. startElement id 187 clears the flag for the next cue
                // point.
                if (!matroskaSource.cuePointRecorded) {
                    matroskaSource.requireParent(id);
                    matroskaSource.positionIndex.appendLong(value);
                    matroskaSource.cuePointRecorded = true;
                    break;
                }
                break;
            case 251:
                // Cleared again, together with discardPadding, by startElement id 160.
                matroskaSource.inBlockGroup = true;
                break;
            default:
                switch (id) {
                    case 16871:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.fourCc = (int) value;
                        break;
                    case 16980:
                        if (value != 3) {
                            throw MediaParseException.create("ContentCompAlgo " + value + " not supported", null);
                        }
                        break;
                    case 17029:
                        // Only read versions 1 and 2 are accepted for this id, and only the single
                        // listed value for each neighbouring validation id.
                        if (value < 1 || value > 2) {
                            throw MediaParseException.create("DocTypeReadVersion " + value + " not supported", null);
                        }
                        break;
                    case 17143:
                        if (value != 1) {
                            throw MediaParseException.create("EBMLReadVersion " + value + " not supported", null);
                        }
                        break;
                    case 18401:
                        if (value != 5) {
                            throw MediaParseException.create("ContentEncAlgo " + value + " not supported", null);
                        }
                        break;
                    case 18408:
                        if (value != 1) {
                            throw MediaParseException.create("AESSettingsCipherMode " + value + " not supported", null);
                        }
                        break;
                    case 21420:
                        // The stored offset is relative to the segment start: segmentStart 48 plus
                        // 4000 gives position 4048. It pairs with the pendingId read from SeekID.
                        matroskaSource.pendingPosition = value + matroskaSource.segmentStart;
                        break;
                    case 21432:
                        // Source values 0, 1, 3 and 15 map to stereo modes 0, 2, 1 and 3. Any
                        // other value leaves the -1 default from startElement.
                        int stereoValue = (int) value;
                        matroskaSource.ensureTrack(id);
                        if (stereoValue != 0) {
                            if (stereoValue != 1) {
                                if (stereoValue != 3) {
                                    if (stereoValue == 15) {
                                        matroskaSource.currentTrack.stereoMode = 3;
                                        break;
                                    }
                                } else {
                                    matroskaSource.currentTrack.stereoMode = 1;
                                    break;
                                }
                            } else {
                                matroskaSource.currentTrack.stereoMode = 2;
                                break;
                            }
                        } else {
                            matroskaSource.currentTrack.stereoMode = 0;
                            break;
                        }
                        break;
                    case 21680:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.displayWidth = (int) value;
                        break;
                    case 21682:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.displayHeight = (int) value;
                        break;
                    case 21690:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.displayUnit = (int) value;
                        break;
                    case 21930:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.isForced = value == 1;
                        break;
                    case 21938:
                        matroskaSource.ensureTrack(id);
                        TrackInfo trackInfo = matroskaSource.currentTrack;
                        trackInfo.hasColorInfo = true;
                        // Setting the bit depth also marks the track as having colour info.
                        trackInfo.colourBits = (int) value;
                        break;
                    case 21998:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.maxBlockAddition = (int) value;
                        break;
                    case 22186:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.codecDelay = value;
                        break;
                    case 22203:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.seekPreRoll = value;
                        break;
                    case 25188:
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.bitDepth = (int) value;
                        break;
                    case 30114:
                        matroskaSource.discardPadding = value;
                        break;
                    case 30321:
                        matroskaSource.ensureTrack(id);
                        // Projection types 0–3 are copied as they are; any other value keeps the
                        // -1 default.
                        int projectionValue = (int) value;
                        if (projectionValue != 0) {
                            if (projectionValue != 1) {
                                if (projectionValue != 2) {
                                    if (projectionValue == 3) {
                                        matroskaSource.currentTrack.projectionType = 3;
                                        break;
                                    }
                                } else {
                                    matroskaSource.currentTrack.projectionType = 2;
                                    break;
                                }
                            } else {
                                matroskaSource.currentTrack.projectionType = 1;
                                break;
                            }
                        } else {
                            matroskaSource.currentTrack.projectionType = 0;
                            break;
                        }
                        break;
                    case 2352003:
                        matroskaSource.ensureTrack(id);
                        // Truncated to int and used by readElementData to space the frames of a
                        // laced block.
                        matroskaSource.currentTrack.defaultDuration = (int) value;
                        break;
                    case 2807729:
                        // Stored raw.
                        matroskaSource.timecodeScale = value;
                        break;
                    default:
                        switch (id) {
                            case 21945:
                                matroskaSource.ensureTrack(id);
                                // Source range 1 becomes 2 and 2 becomes 1; other values keep the
                                // -1 default.
                                int rangeValue = (int) value;
                                if (rangeValue != 1) {
                                    if (rangeValue == 2) {
                                        matroskaSource.currentTrack.colourRange = 1;
                                    }
                                    break;
                                } else {
                                    matroskaSource.currentTrack.colourRange = 2;
                                    break;
                                }
                            case 21946:
                                matroskaSource.ensureTrack(id);
                                // ColorTable returns -1 for values it has no mapping for, and
                                // those leave the default in place.
                                int primaries = ColorTable.primaries((int) value);
                                if (primaries != -1) {
                                    matroskaSource.currentTrack.colourPrimaries = primaries;
                                    break;
                                }
                                break;
                            case 21947:
                                matroskaSource.ensureTrack(id);
                                // Unlike the primaries branch, a transfer value marks colour info
                                // present even when it has no mapping.
                                matroskaSource.currentTrack.hasColorInfo = true;
                                int transfer = ColorTable.transfer((int) value);
                                if (transfer != -1) {
                                    matroskaSource.currentTrack.transferCharacteristics = transfer;
                                    break;
                                }
                                break;
                            case 21948:
                                matroskaSource.ensureTrack(id);
                                matroskaSource.currentTrack.maxCll = (int) value;
                                break;
                            case 21949:
                                matroskaSource.ensureTrack(id);
                                matroskaSource.currentTrack.maxFall = (int) value;
                                break;
                        }
                }
                break;
        }
    }

    /**
     * Runs when an element begins, before its children or data, and resets or sets up state for
     * that element. requireStarted is checked first for every element. Ids not matched below need
     * no setup and return without effect.
     */
    public final void startElement(int id, long contentPosition, long contentSize) throws MediaParseException {
        MatroskaSource matroskaSource = (MatroskaSource) this.target;
        JsonParser.requireStarted(matroskaSource.output);
        if (id != 160) {
            if (id != 174) {
                if (id != 187) {
                    if (id != 19899) {
                        if (id != 20533) {
                            if (id != 21968) {
                                if (id != 408125543) {
                                    if (id != 475249515) {
                                        // Handled only until the seek map has been sent once. When
                                        // the source is seekable and a cues position is known,
                                        // pendingEnd is set and the map is sent later; otherwise
                                        // an UnseekableMap with the current duration is emitted
                                        // right away. Because clusterEmitted stays false in the
                                        // first case, the next element with this id repeats the
                                        // check.
                                        if (id == 524531317 && !matroskaSource.clusterEmitted) {
                                            if (matroskaSource.seekable && matroskaSource.cuesPosition != -1) {
                                                matroskaSource.pendingEnd = true;
                                                return;
                                            }
                                            matroskaSource.output.setCallback(new UnseekableMap(matroskaSource.durationUs));
                                            matroskaSource.clusterEmitted = true;
                                            return;
                                        }
                                        return;
                                    }
                                    // Time and position indexes start empty (capacity 2) for each
                                    // new cue section, so the two stay paired by index.
                                    matroskaSource.timeIndex = new ExpandableBuffer(2);
                                    matroskaSource.positionIndex = new ExpandableBuffer(2);
                                    return;
                                }
                                long segmentStart = matroskaSource.segmentStart;
                                // A second segment at a different position is rejected; meeting
                                // the same segment again, at the same position, is allowed.
                                if (segmentStart != -1 && segmentStart != contentPosition) {
                                    throw MediaParseException.create("Multiple Segment elements not supported", null);
                                }
                                matroskaSource.segmentStart = contentPosition;
                                matroskaSource.segmentSize = contentSize;
                                return;
                            }
                            matroskaSource.ensureTrack(id);
                            matroskaSource.currentTrack.hasColorInfo = true;
                            return;
                        }
                        matroskaSource.ensureTrack(id);
                        matroskaSource.currentTrack.hasContentEncodings = true;
                        return;
                    }
                    // Both are cleared so a seek entry never pairs an id with a position left over
                    // from the previous entry.
                    matroskaSource.pendingId = -1;
                    matroskaSource.pendingPosition = -1L;
                    return;
                }
                matroskaSource.cuePointRecorded = false;
                return;
            }
            // Each new track entry starts from these defaults: -1 means a value was not given, and
            // colour light levels 1000 and 200, one channel and an 8000 sample rate are assumed.
            // Later ensureTrack writes go to this new object, because it replaces the previous
            // currentTrack.
            TrackInfo trackInfo = new TrackInfo();
            trackInfo.pixelWidth = -1;
            trackInfo.pixelHeight = -1;
            trackInfo.colourBits = -1;
            trackInfo.displayWidth = -1;
            trackInfo.displayUnit = 0;
            trackInfo.displayHeight = -1;
            trackInfo.projectionType = -1;
            trackInfo.projectionYaw = 0.0f;
            trackInfo.projectionPitch = 0.0f;
            trackInfo.projectionRoll = 0.0f;
            trackInfo.projectionPrivate = null;
            trackInfo.stereoMode = -1;
            trackInfo.hasColorInfo = false;
            trackInfo.colourPrimaries = -1;
            trackInfo.colourRange = -1;
            trackInfo.transferCharacteristics = -1;
            trackInfo.maxCll = 1000;
            trackInfo.maxFall = 200;
            trackInfo.primaryRedX = -1.0f;
            trackInfo.primaryRedY = -1.0f;
            trackInfo.primaryGreenX = -1.0f;
            trackInfo.primaryGreenY = -1.0f;
            trackInfo.primaryBlueX = -1.0f;
            trackInfo.primaryBlueY = -1.0f;
            trackInfo.whitePointX = -1.0f;
            trackInfo.whitePointY = -1.0f;
            trackInfo.maxLuminance = -1.0f;
            trackInfo.minLuminance = -1.0f;
            trackInfo.channelCount = 1;
            trackInfo.bitDepth = -1;
            trackInfo.sampleRate = 8000;
            trackInfo.codecDelay = 0L;
            trackInfo.seekPreRoll = 0L;
            trackInfo.isDefault = true;
            trackInfo.language = "";
            matroskaSource.currentTrack = trackInfo;
            return;
        }
        // Resets block-group state so values from the previous group don't carry over.
        matroskaSource.inBlockGroup = false;
        matroskaSource.discardPadding = 0L;
    }

    /**
     * Stores text values: id 134 sets the codec id, 21358 the track name and 2274716 the language,
     * each after ensureTrack. Id 17026 only validates the document type and throws for values it
     * does not accept, such as anything other than "matroska" and its one other permitted value.
     * Any other id is ignored.
     */
    public final void setStringElement(String str, int id) throws MediaParseException {
        MatroskaSource matroskaSource = (MatroskaSource) this.target;
        matroskaSource.getClass();
        if (id == 134) {
            matroskaSource.ensureTrack(id);
            matroskaSource.currentTrack.codecId = str;
            return;
        }
        if (id == 17026) {
            if (!"".equals(str) && !"matroska".equals(str)) {
                throw MediaParseException.create("DocType " + str + " not supported", null);
            }
            return;
        }
        if (id == 21358) {
            matroskaSource.ensureTrack(id);
            matroskaSource.currentTrack.name = str;
            return;
        }
        if (id == 2274716) {
            matroskaSource.ensureTrack(id);
            matroskaSource.currentTrack.language = str;
        }
    }
}
