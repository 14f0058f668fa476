/*
 * Shows the stored download history in a list and lets the user enter an edit mode to select
 * several records and restart or delete them in one go. History records live in the
 * preference-backed controller. reloadDownloads compares the raw stored history string with the
 * last one seen and only queues a RefreshTask on the single background thread when it has changed.
 * Selection state lives in selectedIds, which updateSelectionUi reads to size the toolbar and
 * bottom bar. removeTask cancels downloads through the DownloadManager singleton, can delete
 * files, and removes the records. onResume schedules refreshRunnable after one second, and onPause
 * and onDestroy remove it.
 */
package com.galtenix.parser.view;

import app.video.DownloadToolbarClickListener;
import app.video.AlertDialogBuilder;
import app.video.BaseActivity;
import app.video.CompoundButtonTintCompat;
import app.video.ConfirmCallback;
import app.video.ConfirmClickListener;
import app.video.DownloadManager;
import app.video.DownloadItem;
import app.video.JsonParser;
import app.video.ParserUtils;
import app.video.RecordAdapter;
import app.video.RefreshTask;
import app.video.ReloadRunnable;
import app.video.StringDecoder;
import app.video.UiUtils;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.parser.R;
import com.galtenix.parser.controller.DownloadHistoryController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManagerActivity extends BaseActivity {
    /**
     * A single thread runs queued loads one after another in submission order; onDestroy shuts it
     * down.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public RecordAdapter downloadAdapter;
    public DownloadHistoryController preferenceStore;
    public boolean editMode = false;
    public LinearLayout normalToolbar, editToolbar, bottomActionBar, emptyView;
    public TextView editButton, cancelEditButton, selectedCountText, selectAllButton, batchDeleteButton;
    public TextView batchDownloadButton;
    public View batchActionDivider;
    public RecyclerView downloadList;
    /**
     * Ids of the records ticked in edit mode; cleared each time edit mode is entered or left.
     */
    public final HashSet selectedIds = new HashSet();
    /**
     * In-memory records scanned by findInList; findInList returns null while this is null.
     */
    public List downloads = new ArrayList();
    public boolean isLoading = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raw history string from the last reload that queued a task; reloadDownloads compares it with
     * the stored value to skip unchanged history.
     */
    public String lastStateKey;
    /**
     * Goes up by one on every reload that queues a task, and the new value is passed to that task.
     */
    public int loadSequence;
    /**
     * Posted on the main handler from onResume and removed in onPause and onDestroy.
     */
    public final ReloadRunnable refreshRunnable = new ReloadRunnable(13, this);

    public static final int NO_FLAG;

    static {
        NO_FLAG = 0;
        StringDecoder.decode("", "");
    }

    /**
     * Null, empty and nonexistent paths are ignored, and any exception is swallowed. File.delete
     * removes a directory only if it is empty.
     */
    public static void deletePath(String filePath) {
        if (filePath != null) {
            try {
                if (!filePath.isEmpty()) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Returns the id with one of two decoded suffixes cut off, or null when neither suffix matches
     * or the id is null or empty; removeTask treats a non-null result as the group's base id.
     */
    public static String stripSuffix(String taskId) {
        if (taskId != null && !taskId.isEmpty()) {
            if (taskId.endsWith(StringDecoder.decode("", ""))) {
                return taskId.substring(0, taskId.length() - StringDecoder.decode("", "").length());
            } else if (taskId.endsWith(StringDecoder.decode("", ""))) {
                return taskId.substring(0, taskId.length() - StringDecoder.decode("", "").length());
            } else {
                // Null here marks an id that is not a suffixed companion id.
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the dialog body in code: a checkbox that starts unchecked, then the message below it.
     * The checkbox is handed to the positive button's listener together with the callback.
     */
    public final void showConfirmDialog(String title, String message, ConfirmCallback callback) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 24 dp in pixels; for example a density of 2.0 gives 48 px on the left, top and right,
        // with no bottom padding.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);

        CheckBox deleteFileCheckBox = new CheckBox(this);
        deleteFileCheckBox.setText(StringDecoder.decode("", ""));
        deleteFileCheckBox.setChecked(false);
        try {
            // Tint failures are ignored so the dialog still shows with the default checkbox look.
            CompoundButtonTintCompat.setButtonTintList(deleteFileCheckBox, ColorStateList.valueOf(getResources().getColor(R.color.primary)));
        } catch (Exception ignored) {
        }
        // Only the left padding is cleared, so the checkbox lines up with the message text; the
        // other three sides keep their values.
        deleteFileCheckBox.setPadding(0, deleteFileCheckBox.getPaddingTop(), deleteFileCheckBox.getPaddingRight(), deleteFileCheckBox.getPaddingBottom());
        layout.addView(deleteFileCheckBox);

        TextView messageView = new TextView(this);
        messageView.setText(message);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
        messageView.setLayoutParams(messageParams);
        layout.addView(messageView);

        AlertDialogBuilder builder = new AlertDialogBuilder(this).setTitle(title).setView(layout);
        builder.setPositiveButton(StringDecoder.decode("", ""), new ConfirmClickListener(callback, 0, deleteFileCheckBox));
        builder.setNegativeButton(StringDecoder.decode("", ""), null);
        builder.show();
    }

    /**
     * Works out the selection count, which bottom-bar buttons to show, and their weights and
     * enabled state.
     */
    public final void updateSelectionUi() {
        int selectionCount = selectedIds.size();
        selectedCountText.setText(StringDecoder.decode("", "") + selectionCount + StringDecoder.decode("", ""));
        boolean hasSelectionInMenu = selectionCount > 0;
        bottomActionBar.setVisibility(hasSelectionInMenu ? View.VISIBLE : View.GONE);

        // Batch download is offered only if at least one selected task is in a restartable state
        boolean allowBatchDownload = false;
        if (hasSelectionInMenu) {
            if (!selectedIds.isEmpty()) {
                // Iterates over a snapshot copy of the selection, so changes to selectedIds during
                // the loop cannot break the iteration.
                Iterator iterator = new ArrayList(selectedIds).iterator();
                while (iterator.hasNext()) {
                    String id = (String) iterator.next();
                    // Looks in the loaded list first and falls back to the stored history. Ids
                    // found in neither are skipped.
                    DownloadItem task = findInList(id);
                    if (task == null) {
                        task = findInStore(id);
                    }
                    if (task == null) {
                        continue;
                    }
                    String status = task.getStatus();
                    // Any one task whose status matches none of the three decoded statuses is
                    // enough to enable batch download, so the loop stops at the first match.
                    if (!StringDecoder.decode("", "").equals(status) && !StringDecoder.decode("", "").equals(status) && !StringDecoder.decode("", "").equals(status)) {
                        allowBatchDownload = true;
                        break;
                    }
                }
            }
        }
        if (batchDownloadButton != null) {
            batchDownloadButton.setVisibility(allowBatchDownload ? View.VISIBLE : View.GONE);
            batchDownloadButton.setEnabled(allowBatchDownload);
            batchDownloadButton.setAlpha(allowBatchDownload ? 1.0F : 0.5F);
        }

        if (batchActionDivider != null) {
            // The divider between the two batch buttons is shown only when batch download is
            // visible.
            batchActionDivider.setVisibility(!allowBatchDownload ? View.GONE : View.VISIBLE);
        }

        if (batchDeleteButton != null) {
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) batchDeleteButton.getLayoutParams();
                if (params != null) {
                    // The delete button takes weight 2.0 while batch download is hidden and 1.0
                    // while it is shown.
                    params.weight = allowBatchDownload ? 1.0F : 2.0F;
                    batchDeleteButton.setLayoutParams(params);
                }
            } catch (Exception ignored) {
            }
        }

        // With no selection the delete button stays enabled=false at half opacity; with one or
        // more selected items it is enabled at full opacity.
        batchDeleteButton.setEnabled(hasSelectionInMenu);
        batchDeleteButton.setAlpha(hasSelectionInMenu ? 1.0F : 0.5F);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);

        // Created before any view lookup because reloadDownloads at the end of onCreate reads its
        // stored history.
        preferenceStore = new DownloadHistoryController(this);

        ImageButton backButton = findViewById(R.id.btn_back);
        normalToolbar = findViewById(R.id.toolbar_normal);
        editToolbar = findViewById(R.id.toolbar_edit);
        bottomActionBar = findViewById(R.id.bottom_action_bar);
        editButton = findViewById(R.id.btn_edit);
        cancelEditButton = findViewById(R.id.btn_cancel_edit);
        selectedCountText = findViewById(R.id.tv_selected_count);
        selectAllButton = findViewById(R.id.btn_select_all);
        batchDownloadButton = findViewById(R.id.btn_batch_download);
        batchDeleteButton = findViewById(R.id.btn_batch_delete);
        batchActionDivider = findViewById(R.id.view_batch_action_divider);
        downloadList = findViewById(R.id.rv_downloads);
        emptyView = findViewById(R.id.empty_view);

        downloadList.setLayoutManager(new LinearLayoutManager(this));

        // Each button gets the same listener class with its own index, 0 to 5, which tells the
        // listener which action to run.
        backButton.setOnClickListener(new DownloadToolbarClickListener(this, 0));
        editButton.setOnClickListener(new DownloadToolbarClickListener(this, 1));
        cancelEditButton.setOnClickListener(new DownloadToolbarClickListener(this, 2));
        selectAllButton.setOnClickListener(new DownloadToolbarClickListener(this, 3));

        // The batch download button is optional in the layout, so it gets a listener only when
        // present.
        if (batchDownloadButton != null) {
            batchDownloadButton.setOnClickListener(new DownloadToolbarClickListener(this, 4));
        }

        batchDeleteButton.setOnClickListener(new DownloadToolbarClickListener(this, 5));

        // The adapter is still null at this point, so this first reload always queues a load.
        reloadDownloads();
    }

    /**
     * Resets the task's status and error, then dispatches on its type to one of three
     * DownloadManager start methods. showToast controls whether the outcome is reported to the
     * user.
     */
    public final void startDownload(DownloadItem task, boolean showToast) {
        if (task == null) return;
        String sourceUrl = task.getUrl();
        // A null or blank URL aborts before the task's status is touched.
        if (sourceUrl == null || sourceUrl.trim().isEmpty()) {
            if (showToast) {
                UiUtils.showToast(this, StringDecoder.decode("", ""));
            }
            return;
        }

        try {
            task.setStatus(StringDecoder.decode("", ""));
            task.setErrorMessage(null);
            // Progress outside 0 to 100 restarts at 0; for example 150 or -1 become 0, while 40 is
            // kept.
            if (task.getProgress() < 0 || task.getProgress() > 100) {
                task.setProgress(0);
            }
            String type = task.getType();
            if (StringDecoder.decode("", "").equals(type)) {
                DownloadManager.getInstance().startPrimaryDownload(this, task);
            } else if (StringDecoder.decode("", "").equals(type)) {
                DownloadManager.getInstance().startSecondaryDownload(this, task);
            } else {
                DownloadManager.getInstance().startDefaultDownload(this, task);
            }
            if (showToast) {
                UiUtils.showToast(this, StringDecoder.decode("", ""));
            }
        } catch (Exception e) {
            if (showToast) {
                UiUtils.showToast(this, StringDecoder.decode("", ""));
            }
        }
    }

    /**
     * Only URIs whose scheme matches the decoded scheme, ignoring case, are deleted through the
     * ContentResolver. Parse or delete failures are swallowed.
     */
    public final void deleteUri(String uriString) {
        if (uriString != null) {
            try {
                if (!uriString.isEmpty()) {
                    Uri uri = Uri.parse(uriString);
                    if (uri != null && StringDecoder.decode("", "").equalsIgnoreCase(uri.getScheme())) {
                        getContentResolver().delete(uri, null, null);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each of the four output slots is tried both as a content URI and as a file path, then the
     * temp directory is removed recursively. Null or empty values are skipped, so partly filled
     * tasks are fine.
     */
    public final void deleteTaskFiles(DownloadItem task) {
        if (task == null) return;
        deleteUri(task.getOutputUri());
        deleteUri(task.getOriginalImageUri());
        deleteUri(task.getOriginalVideoUri());
        deleteUri(task.getMergedLiveUri());
        deletePath(task.getOutputPath());
        deletePath(task.getOriginalImagePath());
        deletePath(task.getOriginalVideoPath());
        deletePath(task.getMergedLivePath());
        try {
            if (task.getTempDir() != null && !task.getTempDir().isEmpty()) {
                JsonParser.deleteRecursively(new File(task.getTempDir()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles grouped tasks and single tasks separately. For a group, one call on any member
     * clears all three ids in the DownloadManager and in the store.
     */
    public final void removeTask(DownloadItem task, boolean deleteFiles) {
        if (task == null) return;
        // Non-null only when the id carries one of the companion suffixes; this gives the group's
        // base id.
        String logicalId = stripSuffix(task.getId());

        // Grouped tasks are stored under a base id plus two suffixed companion ids
        if (StringDecoder.decode("", "").equals(task.getType()) || logicalId != null) {
            // A task of the grouped type whose own id has no suffix is itself the base.
            if (logicalId == null) {
                logicalId = task.getId();
            }
            // The three records are looked up before they are removed, since their file locations
            // are lost once removeById runs. A missing companion yields null, which
            // deleteTaskFiles ignores.
            DownloadItem imageTask = findInStore(logicalId);
            DownloadItem videoTask = findInStore(ParserUtils.builderOf(logicalId).append(StringDecoder.decode("", "")).toString());
            DownloadItem mergeTask = findInStore(ParserUtils.builderOf(logicalId).append(StringDecoder.decode("", "")).toString());

            // Cancellation happens before any file is deleted or record removed, as in the
            // single-task path below.
            DownloadManager.getInstance().cancel(logicalId);
            DownloadManager.getInstance().cancel(ParserUtils.builderOf(logicalId).append(StringDecoder.decode("", "")).toString());
            DownloadManager.getInstance().cancel(ParserUtils.builderOf(logicalId).append(StringDecoder.decode("", "")).toString());

            if (deleteFiles) {
                deleteTaskFiles(imageTask);
                deleteTaskFiles(videoTask);
                deleteTaskFiles(mergeTask);
            }

            // All three ids are removed even if some were never stored.
            preferenceStore.removeById(logicalId);
            preferenceStore.removeById(ParserUtils.builderOf(logicalId).append(StringDecoder.decode("", "")).toString());
            preferenceStore.removeById(ParserUtils.builderOf(logicalId).append(StringDecoder.decode("", "")).toString());
            return;
        }

        // Plain tasks take the same steps for their one id: cancel, optionally delete files, then
        // remove the record.
        DownloadManager.getInstance().cancel(task.getId());

        if (deleteFiles) {
            deleteTaskFiles(task);
        }
        preferenceStore.removeById(task.getId());
    }

    /**
     * Clears the selection so edit mode starts with zero items. updateSelectionUi then sets the
     * count text and the hidden bottom bar for that empty selection.
     */
    public final void enterEditMode() {
        editMode = true;
        selectedIds.clear();
        normalToolbar.setVisibility(View.GONE);
        editToolbar.setVisibility(View.VISIBLE);
        bottomActionBar.setVisibility(View.GONE);
        selectAllButton.setText(StringDecoder.decode("", ""));
        updateSelectionUi();

        // The adapter may not exist yet before the first load finishes, hence the null check.
        if (downloadAdapter != null) {
            downloadAdapter.setSelectionMode(true);
        }
    }

    /**
     * Mirrors enterEditMode; the selection is dropped, not kept for the next edit session.
     */
    public final void exitEditMode() {
        editMode = false;
        selectedIds.clear();
        normalToolbar.setVisibility(View.VISIBLE);
        editToolbar.setVisibility(View.GONE);
        bottomActionBar.setVisibility(View.GONE);
        selectAllButton.setText(StringDecoder.decode("", ""));
        updateSelectionUi();

        if (downloadAdapter != null) {
            downloadAdapter.setSelectionMode(false);
        }
    }

    /**
     * Linear scan returning the first record with a matching id, or null.
     */
    public final DownloadItem findInList(String taskId) {
        if (taskId != null && downloads != null) {
            Iterator iterator = downloads.iterator();
            while (iterator.hasNext()) {
                DownloadItem task = (DownloadItem) iterator.next();
                if (task != null && taskId.equals(task.getId())) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Reads the whole stored history on every call and scans it linearly. Empty or null ids, and
     * any error while reading, give null.
     */
    public final DownloadItem findInStore(String taskId) {
        if (taskId != null) {
            try {
                if (!taskId.isEmpty()) {
                    List allTasks = preferenceStore.getHistory();
                    Iterator iterator = allTasks.iterator();
                    while (iterator.hasNext()) {
                        DownloadItem task = (DownloadItem) iterator.next();
                        if (task != null && taskId.equals(task.getId())) {
                            return task;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Reads the raw history string and compares it with lastStateKey, queuing a background
     * RefreshTask only when it differs.
     */
    public final void reloadDownloads() {
        String currentHistoryJson = null;
        try {
            DownloadHistoryController controller = preferenceStore;
            // Holds both the controller's monitor and the shared class lock while reading the raw
            // preference string.
            synchronized (controller) {
                synchronized (DownloadHistoryController.lock) {
                    currentHistoryJson = controller.prefs.getString(DownloadHistoryController.historyKey, null);
                }
            }
        } catch (Exception ignored) {
        }
        // Skip reloading when the stored history has not changed since the last load
        boolean areStatesEqual = false;
        // The shortcut is used only once an adapter exists. Two nulls count as equal; for example
        // stored "X" and lastStateKey "X" skips the reload, while stored "Y" goes on.
        if (downloadAdapter != null) {
            if (currentHistoryJson == null && lastStateKey == null) {
                areStatesEqual = true;
            } else if (currentHistoryJson != null && currentHistoryJson.equals(lastStateKey)) {
                areStatesEqual = true;
            }
        }
        if (areStatesEqual) {
            return;
        }

        // The key is recorded before the background task runs, so a second call with the same
        // history is skipped even if the first load has not finished.
        lastStateKey = currentHistoryJson;
        // For example, loadSequence 4 becomes 5 and the task receives 5.
        int currentLoadId = ++loadSequence;
        ioExecutor.execute(new RefreshTask(currentLoadId, 3, this));
    }

    @Override
    public final void onBackPressed() {
        // In edit mode Back only leaves edit mode and keeps the activity open.
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(refreshRunnable);
        try {
            // shutdownNow interrupts a running task and discards queued ones.
            ioExecutor.shutdownNow();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Keeps the delayed runnable from firing while the activity is paused; onResume posts it
        // again.
        mainHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads right away on every resume; the unchanged-history check keeps this cheap.
        reloadDownloads();
        mainHandler.removeCallbacks(refreshRunnable);
        // Removing first ensures at most one pending post of the runnable, even if onResume runs
        // again before it fires.
        mainHandler.postDelayed(refreshRunnable, 1000L);
    }
}
