/*
 * Backs a RecyclerView that shows one of two row kinds, fixed by the constructor used: download
 * tasks when viewType is 0, or parse history entries otherwise. onCreateViewHolder inflates the
 * matching row layout and caches its child views in a holder. onBindViewHolder then fills those
 * views from the item at the position, choosing labels, tag backgrounds, cover images and size
 * text. It also wires click, long-click and checkbox listeners from selectionMode and the type of
 * the hosting context. For download tasks, setItems runs a Myers diff between the old and new
 * lists and dispatches per-item insert, remove, move and change events; for history rows it swaps
 * the list and redraws everything. History rows without a cover URL call fetchCover, which queues
 * a background fetch and records the item id in requestedIds so repeated binds don't queue it
 * again.
 */
package app.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.parser.R;
import com.galtenix.parser.controller.DownloadHistoryController;
import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.ParseHistoryActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the list and mode state that both row kinds share; every overridden method branches on
 * viewType, so one instance only ever serves one row kind.
 */
public final class RecordAdapter extends TaskRunner {

    /**
     * 0 selects download-record rows; any other value selects history rows. The history
     * constructor sets 1 and the download constructor sets 0.
     */
    public final int viewType;
    /**
     * Used for Glide requests, content resolver lookups and instanceof checks that reach the
     * hosting activity's selection sets; inflation uses the parent's context instead.
     */
    public final Context context;
    /**
     * Raw list whose element type depends on viewType: DownloadItem for 0, HistoryItem otherwise.
     * Binding casts each element without checking, so a list of the wrong kind fails with
     * ClassCastException.
     */
    public List items;
    /**
     * When true and the context is the matching activity, rows show a checkbox and row clicks go
     * to the selection handler instead of the item action.
     */
    public boolean selectionMode;
    /**
     * Declared as Object; the history constructor stores a HashSet that fetchCover casts to Set,
     * while the download constructor stores its controller here. fetchCover is only called from
     * the history branch of binding.
     */
    public final Object requestedIds;

    /**
     * History-mode constructor. The empty list assigned first is replaced by the argument, so
     * passing null leaves items null and getItemCount reports zero rows.
     */
    public RecordAdapter(Context context, ArrayList items) {
        super();
        this.viewType = 1;
        this.items = new ArrayList();
        this.selectionMode = false;
        this.requestedIds = new HashSet();
        this.context = context;
        this.items = items;
    }

    /**
     * Null-aware string equality: (null, null) gives true, ("a", null) or (null, "a") gives false,
     * otherwise String.equals decides. The adapter parameter is not read.
     */
    public static boolean equalsNullable(RecordAdapter adapter, String actual, String expected) {
        boolean bothNull = actual == null && expected == null ? true : false;
        if(actual == null) {
            return bothNull;
        }

        return expected == null ? false : actual.equals(expected);
    }

    @Override
    public final int getItemCount() {
        // Both branches return the same count; a null list yields 0 so the RecyclerView shows no
        // rows rather than throwing on size().
        switch(this.viewType) {
            case 0: {
                return this.items == null ? 0 : this.items.size();
            }
            default: {
                return this.items == null ? 0 : this.items.size();
            }
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        Context context = this.context;
        switch(this.viewType) {
            case 0: {
                RecordViewHolder holder = (RecordViewHolder)viewHolder;
                DownloadItem task = (DownloadItem)this.items.get(position);
                String title = task.getTitle();
                // A title that is null or only whitespace is replaced by a fallback label.
                if(title == null || title.trim().isEmpty()) {
                    title = StringDecoder.decode("", "");
                }

                holder.title.setText(title);
                TextView typeTag = holder.typeTag;
                // findViewById returns null when the inflated layout lacks that id, so optional
                // views like the type tag are checked before use.
                if(typeTag != null) {
                    String type = task.getType();
                    String typeText;
                    // Exact type matches are tried first; for any other non-null type, a
                    // lowercased substring test picks between two labels, and a null type gets its
                    // own label.
                    if(StringDecoder.decode("", "").equals(type)) {
                        typeText = StringDecoder.decode("", "");
                    }
                    else if(StringDecoder.decode("", "").equals(type)) {
                        typeText = StringDecoder.decode("", "");
                    }
                    else if(StringDecoder.decode("", "").equals(type)) {
                        typeText = StringDecoder.decode("", "");
                    }
                    else if(type != null) {
                        // toLowerCase() without an argument uses the default locale, so the
                        // substring tests follow the device's case rules.
                        String lowerType = type.toLowerCase();
                        if(lowerType.contains(StringDecoder.decode("", "")) || lowerType.contains(StringDecoder.decode("", "")) || lowerType.contains(StringDecoder.decode("", ""))) {
                            typeText = StringDecoder.decode("", "");
                        }
                        else {
                            typeText = StringDecoder.decode("", "");
                        }
                    }
                    else {
                        typeText = StringDecoder.decode("", "");
                    }

                    typeTag.setText(typeText);
                    int tagBackground;
                    // The background is chosen from the label text, not the raw type, so any label
                    // other than the two matched here gets the video background.
                    if(StringDecoder.decode("", "").equals(typeText)) {
                        tagBackground = R.drawable.bg_tag_image;
                    }
                    else if(StringDecoder.decode("", "").equals(typeText)) {
                        tagBackground = R.drawable.bg_tag_audio;
                    }
                    else {
                        tagBackground = R.drawable.bg_tag_video;
                    }

                    typeTag.setBackgroundResource(tagBackground);
                }

                TextView platform = holder.platform;
                if(platform != null) {
                    // Starts from the task's platform name or a fallback, then overrides it when
                    // the name, URL or referer contains known markers; the first branch wins when
                    // both would match.
                    String platformName = task.getPlatform();
                    if(platformName == null || platformName.trim().isEmpty()) {
                        platformName = StringDecoder.decode("", "");
                    }

                    // Null URL and referer become "" so the contains() checks below cannot throw.
                    String url = task.getUrl() != null ? task.getUrl() : "";
                    String referer = task.getReferer() != null ? task.getReferer() : "";
                    if(platformName.contains(StringDecoder.decode("", "")) || url.contains(StringDecoder.decode("", "")) || referer.contains(StringDecoder.decode("", "")) || url.contains(StringDecoder.decode("", "")) || referer.contains(StringDecoder.decode("", ""))) {
                        platformName = StringDecoder.decode("", "");
                    }
                    else if(platformName.contains(StringDecoder.decode("", "")) || url.contains(StringDecoder.decode("", "")) || url.contains(StringDecoder.decode("", "")) || url.contains(StringDecoder.decode("", "")) || url.contains(StringDecoder.decode("", "")) || referer.contains(StringDecoder.decode("", ""))) {
                        platformName = StringDecoder.decode("", "");
                    }

                    platform.setText(platformName);
                }

                TextView fileSize = holder.fileSize;
                if(fileSize != null) {
                    // Size is shown only for one status value; every other status hides the size
                    // view.
                    if(StringDecoder.decode("", "").equals(task.getStatus())) {
                        String outputPath = task.getOutputPath();
                        long fallbackSize = 0L;
                        // Set once a source has settled the size, even if it reported zero
                        boolean sizeFound = false;
                        // Sources are tried in order until one settles the size: the output file
                        // path, a file-scheme output URI, a content-provider size query, then the
                        // file descriptor's stat size.
                        if(outputPath != null && !outputPath.isEmpty()) {
                            try {
                                File file = new File(outputPath);
                                if(file.exists()) {
                                    // An existing empty file sets sizeFound with a length of 0,
                                    // which stops the later lookups and then hides the view
                                    // because only positive sizes are shown.
                                    fallbackSize = file.length();
                                    sizeFound = true;
                                }
                            }
                            catch(Exception ignored) {
                            }
                        }

                        if(!sizeFound) {
                            String outputUri = task.getOutputUri();
                            if(outputUri != null && !outputUri.isEmpty()) {
                                Uri uri = null;
                                try {
                                    // A parse failure leaves uri null, which skips both URI
                                    // lookups.
                                    uri = Uri.parse(outputUri);
                                }
                                catch(Exception ignored) {
                                }

                                if(uri != null) {
                                    String scheme = uri.getScheme();
                                    // Scheme matching ignores case, so an upper- or lower-case
                                    // scheme is treated alike.
                                    if(scheme != null && StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                                        try {
                                            File file = new File(uri.getPath());
                                            if(file.exists()) {
                                                fallbackSize = file.length();
                                                sizeFound = true;
                                            }
                                        }
                                        catch(Exception ignored) {
                                        }
                                    }

                                    // Reached only when the file-scheme branch did not settle the
                                    // size.
                                    if(!sizeFound && scheme != null && StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                                        try {
                                            ContentResolver resolver = context.getContentResolver();
                                            Cursor cursor = null;
                                            try {
                                                // Queries a single column and looks its index up
                                                // again, since a provider may omit it and
                                                // getColumnIndex then returns -1.
                                                cursor = resolver.query(uri, new String[]{StringDecoder.decode("", "")}, null, null, null);
                                                if(cursor != null && cursor.moveToFirst()) {
                                                    int sizeIndex = cursor.getColumnIndex(StringDecoder.decode("", ""));
                                                    if(sizeIndex >= 0) {
                                                        long querySize = cursor.getLong(sizeIndex);
                                                        // Only positive sizes count; zero or negative leaves
                                                        // sizeFound false so the descriptor fallback is
                                                        // tried next.
                                                        if(querySize > 0L) {
                                                            fallbackSize = querySize;
                                                            sizeFound = true;
                                                        }
                                                    }
                                                }
                                            }
                                            finally {
                                                // Closing in finally releases the cursor even when
                                                // getLong throws.
                                                if(cursor != null) {
                                                    cursor.close();
                                                }
                                            }

                                            if(!sizeFound) {
                                                ParcelFileDescriptor pfd = null;
                                                try {
                                                    // getStatSize returns -1 when the size is unknown,
                                                    // which the positive check below rejects; a size
                                                    // found here only updates fallbackSize, which is all
                                                    // the code after this reads.
                                                    pfd = resolver.openFileDescriptor(uri, StringDecoder.decode("", ""));
                                                    if(pfd != null) {
                                                        long stat = pfd.getStatSize();
                                                        if(stat > 0L) {
                                                            fallbackSize = stat;
                                                        }
                                                    }
                                                }
                                                finally {
                                                    if(pfd != null) {
                                                        try {
                                                            pfd.close();
                                                        }
                                                        catch(Exception ex) {
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        catch(Exception ignored) {
                                        }
                                    }
                                }
                            }
                        }

                        // Each failed or swallowed lookup leaves fallbackSize at 0, which hides
                        // the view.
                        if(fallbackSize > 0L) {
                            // Below 1024 bytes the raw count is used; otherwise the size is
                            // divided by 1024, 1048576 or 1073741824 for KB, MB or GB. Example:
                            // 1536 bytes passes 1.5 to the KB pattern, and 5,000,000 bytes passes
                            // about 4.77 to the MB pattern. Formatting follows the default
                            // locale's decimal separator.
                            String sizeText = fallbackSize > 0L ? (fallbackSize < 1024L ? ParserUtils.format("", "", new StringBuilder().append(fallbackSize)) : (fallbackSize < 0x100000L ? String.format(Locale.getDefault(), StringDecoder.decode("", ""), Double.valueOf(((double)fallbackSize) / 1024.0)) : (fallbackSize < 0x40000000L ? String.format(Locale.getDefault(), StringDecoder.decode("", ""), Double.valueOf(((double)fallbackSize) / 1048576.0)) : String.format(Locale.getDefault(), StringDecoder.decode("", ""), Double.valueOf(((double)fallbackSize) / 1073741824.0))))) : "";
                            fileSize.setText(sizeText);
                            fileSize.setVisibility(View.VISIBLE);
                        }
                        else {
                            fileSize.setVisibility(View.GONE);
                        }
                    }
                    else {
                        fileSize.setVisibility(View.GONE);
                    }
                }

                ImageView cover = holder.cover;
                if(cover != null) {
                    // A type check comes before the status check, so rows of that type always show
                    // the music placeholder whatever their status.
                    if(StringDecoder.decode("", "").equals(task.getType())) {
                        cover.setImageResource(R.drawable.ic_music_placeholder);
                    }
                    else if(StringDecoder.decode("", "").equals(task.getStatus())) {
                        String origOutputPath = task.getOutputPath();
                        String outputUri = task.getOutputUri();
                        // For one type, an original image path or URI takes precedence over the
                        // output; nulling the other source makes the path/URI choice below use
                        // only the original.
                        if(StringDecoder.decode("", "").equals(task.getType())) {
                            if(task.getOriginalImagePath() != null && !task.getOriginalImagePath().isEmpty()) {
                                origOutputPath = task.getOriginalImagePath();
                                outputUri = null;
                            }
                            else if(task.getOriginalImageUri() != null && !task.getOriginalImageUri().isEmpty()) {
                                outputUri = task.getOriginalImageUri();
                                origOutputPath = null;
                            }
                        }

                        boolean isImage = false;
                        if(StringDecoder.decode("", "").equals(task.getType())) {
                            isImage = true;
                        }
                        else if(StringDecoder.decode("", "").equals(task.getType())) {
                            isImage = true;
                        }

                        // A non-empty file path wins over the URI; a path whose file no longer
                        // exists shows the placeholder without starting a Glide request.
                        if(origOutputPath != null && !origOutputPath.isEmpty()) {
                            File coverFile = new File(origOutputPath);
                            if(coverFile.exists()) {
                                // Glide center-crops the image, shows the placeholder while
                                // loading, and falls back to it on error.
                                com.bumptech.glide.GlideApp.with(context).load(coverFile).centerCrop().placeholder(R.drawable.ic_video_placeholder).error(R.drawable.ic_video_placeholder).into(cover);
                            }
                            else {
                                cover.setImageResource(R.drawable.ic_video_placeholder);
                            }
                        }
                        else if(outputUri != null && !outputUri.isEmpty()) {
                            try {
                                Uri coverUri = Uri.parse(outputUri);
                                if(isImage && coverUri != null) {
                                    // Load from the source URL when the stored content looks like a video
                                    boolean loadFromUrl = true;
                                    String mimeType = null;
                                    try {
                                        mimeType = context.getContentResolver().getType(coverUri);
                                    }
                                    catch(Exception ignored) {
                                    }

                                    // When the resolver reports a MIME type starting with the
                                    // prefix, loadFromUrl stays true without checking the URI
                                    // text; otherwise it stays true only if the lowercased URI
                                    // string contains the marker.
                                    if(mimeType == null || !(mimeType.toLowerCase().startsWith(StringDecoder.decode("", "")))) {
                                        try {
                                            String uriText = coverUri.toString();
                                            if(uriText == null || !(uriText.toLowerCase().contains(StringDecoder.decode("", "")))) {
                                                loadFromUrl = false;
                                            }
                                        }
                                        catch(Exception ignored) {
                                            loadFromUrl = false;
                                        }
                                    }

                                    if(loadFromUrl) {
                                        String originalUrl = task.getUrl();
                                        // The source URL is loaded only when it starts with one of
                                        // two prefixes; any other or null URL gets the
                                        // placeholder.
                                        if(originalUrl != null && (originalUrl.startsWith(StringDecoder.decode("", "")) || originalUrl.startsWith(StringDecoder.decode("", "")))) {
                                            com.bumptech.glide.GlideApp.with(context).load(originalUrl).centerCrop().placeholder(R.drawable.ic_video_placeholder).error(R.drawable.ic_video_placeholder).into(cover);
                                        }
                                        else {
                                            cover.setImageResource(R.drawable.ic_video_placeholder);
                                        }
                                    }
                                    else {
                                        // Clearing first makes ImageView reload, because
                                        // setImageURI skips the load when it is given a URI equal
                                        // to the one already set, as happens on a recycled row.
                                        cover.setImageURI(null);
                                        cover.setImageURI(coverUri);
                                    }
                                }
                                else if(isImage) {
                                    cover.setImageURI(null);
                                    cover.setImageURI(coverUri);
                                }
                                else {
                                    // Non-image URIs go through Glide with the same center-crop,
                                    // placeholder and error settings as file covers.
                                    com.bumptech.glide.GlideApp.with(context).load(coverUri).centerCrop().placeholder(R.drawable.ic_video_placeholder).error(R.drawable.ic_video_placeholder).into(cover);
                                }
                            }
                            catch(Exception ignored) {
                                // Any failure while parsing or loading the URI falls back to the
                                // placeholder.
                                cover.setImageResource(R.drawable.ic_video_placeholder);
                            }
                        }
                        else {
                            cover.setImageResource(R.drawable.ic_video_placeholder);
                        }
                    }
                    else {
                        // Statuses other than the one handled above never load a real cover.
                        cover.setImageResource(R.drawable.ic_video_placeholder);
                    }
                }

                TextView time = holder.time;
                if(time != null) {
                    String timeText;
                    // For the first status the row shows the formatted creation time, or a prefix
                    // plus the error message when one is present.
                    if(StringDecoder.decode("", "").equals(task.getStatus())) {
                        String errorMessage = task.getErrorMessage();
                        if(errorMessage == null || errorMessage.isEmpty()) {
                            // A creation time of 0 or less gets a fallback label instead of
                            // formatting the epoch date.
                            if(task.getCreateTime() > 0L) {
                                // A new SimpleDateFormat is built on each bind with the default
                                // locale.
                                timeText = new SimpleDateFormat(StringDecoder.decode("", ""), Locale.getDefault()).format(new Date(task.getCreateTime()));
                            }
                            else {
                                timeText = StringDecoder.decode("", "");
                            }
                        }
                        else {
                            timeText = StringDecoder.decode("", "").concat(errorMessage);
                        }
                    }
                    else if(StringDecoder.decode("", "").equals(task.getStatus())) {
                        timeText = StringDecoder.decode("", "");
                    }
                    else if(!StringDecoder.decode("", "").equals(task.getStatus())) {
                        if(StringDecoder.decode("", "").equals(task.getStatus())) {
                            timeText = StringDecoder.decode("", "");
                        }
                        else {
                            timeText = StringDecoder.decode("", "");
                        }
                    }
                    else {
                        String errorMessage2 = task.getErrorMessage();
                        if(errorMessage2 == null || errorMessage2.isEmpty()) {
                            timeText = StringDecoder.decode("", "");
                        }
                        else {
                            timeText = StringDecoder.decode("", "").concat(errorMessage2);
                        }
                    }

                    time.setText(timeText);
                }

                TextView progress = holder.progress;
                if(progress != null) {
                    // Two statuses show a percentage clamped to 0..100 (130 shows 100, -5 shows
                    // 0); a third status shows fixed text, and every other status hides the view.
                    if(!StringDecoder.decode("", "").equals(task.getStatus()) && !StringDecoder.decode("", "").equals(task.getStatus())) {
                        if(!StringDecoder.decode("", "").equals(task.getStatus())) {
                            progress.setVisibility(View.GONE);
                        }
                        else {
                            progress.setVisibility(View.VISIBLE);
                            progress.setText(StringDecoder.decode("", ""));
                        }
                    }
                    else {
                        progress.setVisibility(View.VISIBLE);
                        progress.setText(ParserUtils.percentBuilder(Math.max(0, Math.min(100, task.getProgress()))).append(StringDecoder.decode("", "")).toString());
                    }
                }

                // The checkbox is used without a null check, so the record layout must contain
                // cb_select.
                CheckBox checkBox = holder.checkBox;
                View itemView = holder.itemView;
                // Selection UI appears only when the host is a DownloadManagerActivity; any other
                // host keeps normal click behavior even in selection mode.
                if(this.selectionMode && (context instanceof DownloadManagerActivity)) {
                    DownloadManagerActivity activity = (DownloadManagerActivity)context;
                    checkBox.setVisibility(View.VISIBLE);
                    // The listener is removed before setChecked so that restoring state on a
                    // recycled row does not fire the previous item's listener and change that
                    // item's selection.
                    checkBox.setOnCheckedChangeListener(null);
                    String taskId = task.getId();
                    // A task with a null id always shows unchecked.
                    boolean selected = taskId == null ? false : activity.selectedIds.contains(taskId);
                    checkBox.setChecked(selected);
                    checkBox.setOnCheckedChangeListener(new SelectionListener(activity, task, 0));
                    itemView.setOnClickListener(new BackClickListener(7, holder));
                }
                else {
                    checkBox.setVisibility(View.GONE);
                    checkBox.setOnCheckedChangeListener(null);
                    // Outside selection mode a click runs the item action; the early return below
                    // keeps the long-click listener that was just set.
                    itemView.setOnClickListener(new ActionClickListener(0, task, this));
                    if(context instanceof DownloadManagerActivity) {
                        DownloadManagerActivity activity = (DownloadManagerActivity)context;
                        itemView.setOnLongClickListener(new HistoryLongClickListener(activity, task, 0));
                        return;
                    }
                }

                // Reached in selection mode or when the host is another activity; clears any
                // long-click listener left on the recycled row.
                itemView.setOnLongClickListener(null);
                return;
            }
            default: {
                // History rows: the cast requires the holder built by the default branch of
                // onCreateViewHolder.
                HistoryViewHolder historyHolder = (HistoryViewHolder)viewHolder;
                HistoryItem item = (HistoryItem)this.items.get(position);
                String title = item.getTitle();
                if(title == null || title.trim().isEmpty()) {
                    title = StringDecoder.decode("", "");
                }

                historyHolder.title.setText(title);
                String platform = item.getPlatform() != null ? item.getPlatform() : "";
                // The platform label is replaced when the raw platform contains either marker; a
                // null platform shows as blank text.
                if((platform.contains(StringDecoder.decode("", ""))) || platform.contains(StringDecoder.decode("", ""))) {
                    platform = StringDecoder.decode("", "");
                }

                historyHolder.platform.setText(platform);
                // No creation time leaves the time text empty rather than showing the epoch date.
                if(item.getCreateTime() > 0L) {
                    historyHolder.time.setText(new SimpleDateFormat(StringDecoder.decode("", ""), Locale.getDefault()).format(new Date(item.getCreateTime())));
                }
                else {
                    historyHolder.time.setText("");
                }

                String coverUrl = item.getCoverUrl();
                if(coverUrl != null) {
                    coverUrl = coverUrl.trim();
                }

                ImageView cover = historyHolder.cover;
                // Only a trimmed, non-empty cover URL is handed to Glide, with a listener that
                // receives this adapter and the item.
                if(coverUrl != null && !coverUrl.isEmpty()) {
                    com.bumptech.glide.GlideApp.with(context).load(coverUrl).listener(new CoverLoadListener(this, item)).into(cover);
                }
                else {
                    // Clearing the drawable stops a recycled row from showing the previous item's
                    // cover while the fetch for this item runs.
                    cover.setImageDrawable(null);
                    this.fetchCover(item);
                }

                CheckBox checkBox = historyHolder.checkBox;
                View itemView = historyHolder.itemView;
                if(this.selectionMode && (context instanceof ParseHistoryActivity)) {
                    ParseHistoryActivity activity = (ParseHistoryActivity)context;
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setOnCheckedChangeListener(null);
                    // The long id is boxed for the lookup in the activity's selection set.
                    boolean selected = activity.selectedItems.contains(item.getId());
                    checkBox.setChecked(selected);
                    checkBox.setOnCheckedChangeListener(new SelectionListener(activity, item, 1));
                    itemView.setOnClickListener(new BackClickListener(9, historyHolder));
                }
                else {
                    checkBox.setVisibility(View.GONE);
                    checkBox.setOnCheckedChangeListener(null);
                    itemView.setOnClickListener(new ActionClickListener(2, item, this));
                    if(context instanceof ParseHistoryActivity) {
                        ParseHistoryActivity activity = (ParseHistoryActivity)context;
                        // As in the download branch, the return keeps this long-click listener;
                        // the clearing below is for other cases only.
                        itemView.setOnLongClickListener(new HistoryLongClickListener(activity, item, 1));
                        return;
                    }
                }

                itemView.setOnLongClickListener(null);
                return;
            }
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(RecyclerView parent) {
        switch(this.viewType) {
            case 0: {
                // attachToRoot is false because RecyclerView attaches rows itself; the parent is
                // still passed so the root gets the correct layout params.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_record, parent, false);
                RecordViewHolder holder = new RecordViewHolder(view);
                holder.checkBox = view.findViewById(R.id.cb_select);
                holder.cover = view.findViewById(R.id.iv_cover);
                holder.title = view.findViewById(R.id.tv_title);
                holder.typeTag = view.findViewById(R.id.tv_type_tag);
                holder.platform = view.findViewById(R.id.tv_platform);
                holder.fileSize = view.findViewById(R.id.tv_file_size);
                holder.time = view.findViewById(R.id.tv_time);
                holder.progress = view.findViewById(R.id.tv_progress_percent);
                return holder;
            }
            default: {
                View historyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
                HistoryViewHolder historyHolder = new HistoryViewHolder(historyView);
                historyHolder.checkBox = historyView.findViewById(R.id.cb_select);
                historyHolder.cover = historyView.findViewById(R.id.iv_cover);
                historyHolder.title = historyView.findViewById(R.id.tv_title);
                historyHolder.platform = historyView.findViewById(R.id.tv_platform);
                historyHolder.time = historyView.findViewById(R.id.tv_time);
                return historyHolder;
            }
        }
    }

    /**
     * Queues a background cover fetch for a history item at most once per id while the id stays in
     * requestedIds.
     */
    public final void fetchCover(HistoryItem item) {
        if(item == null) {
            return;
        }

        long id = item.getId();
        // Ids of zero or below are ignored, so such items never get a fetch.
        if(id <= 0L) {
            return;
        }

        // The id is boxed to a Long for the set lookup; adding it before the URL checks marks it
        // as requested right away.
        if(((Set)this.requestedIds).contains(id)) {
            return;
        }

        ((Set)this.requestedIds).add(id);
        // The origin URL is preferred; a blank one falls back to the video URL.
        String originUrl = item.getOriginUrl();
        if(originUrl == null || originUrl.trim().isEmpty()) {
            originUrl = item.getVideoUrl();
        }

        // With no usable URL the id is removed again, so a later bind can retry once a URL is
        // present.
        if(originUrl == null || originUrl.trim().isEmpty()) {
            ((Set)this.requestedIds).remove(id);
            return;
        }

        String url = originUrl.trim();
        // The callback gets the adapter, id and item; the task runs on the shared CoverFetcher
        // executor rather than the calling thread.
        CoverCallback callback = new CoverCallback(this, id, item);
        CoverFetchTask fetchTask = new CoverFetchTask(callback, url);
        CoverFetcher.EXECUTOR.execute(fetchTask);
    }

    /**
     * Replaces the list. Download mode diffs old against new and dispatches targeted
     * notifications; history mode redraws everything.
     */
    public final void setItems(List newItems) {
        switch(this.viewType) {
            case 0: {
                // A null old list is treated as empty, so every new item is reported as an
                // insertion.
                List oldItems = this.items == null ? new ArrayList() : this.items;
                DiffCallback callback = new DiffCallback(this, oldItems, newItems);
                int oldSize = ((List)callback.oldItems).size();
                int newSize = ((List)callback.newItems).size();
                ArrayList diagonals = new ArrayList();
                ArrayList stack = new ArrayList();
                DiffRange initialRange = new DiffRange();
                initialRange.oldStart = 0;
                initialRange.oldEnd = oldSize;
                initialRange.newStart = 0;
                initialRange.newEnd = newSize;
                stack.add(initialRange);
                // max is half the combined size rounded up. Example: 3 old and 4 new items give (3
                // + 4 + 1) / 2 = 4, so each diagonal array holds 9 slots, indexed at count + k so
                // negative diagonals fit.
                int max = (oldSize + newSize + 1) / 2;
                int arraySize = max * 2 + 1;
                ExpandableBuffer forward = new ExpandableBuffer(arraySize, 5);
                ExpandableBuffer backward = new ExpandableBuffer(arraySize, 5);
                // Holds DiffRange objects that are no longer needed, so later splits can reuse
                // them instead of allocating.
                ArrayList rangePool = new ArrayList();
                // Myers diff: search each range for a middle snake from both ends
                while(!stack.isEmpty()) {
                    // Ranges are popped last-in first-out.
                    DiffRange range = (DiffRange)stack.remove(stack.size() - 1);
                    DiffSnake snake = null;
                    // A range with an empty side cannot hold a matching run, so it skips the
                    // search and goes straight to the pool. Otherwise the forward path is seeded
                    // at oldStart and the backward path at oldEnd.
                    if(range.oldSize() >= 1 && range.newSize() >= 1) {
                        int maxStep = (range.newSize() + range.oldSize() + 1) / 2;
                        ((int[])forward.data)[forward.count + 1] = range.oldStart;
                        ((int[])backward.data)[backward.count + 1] = range.oldEnd;
                        for(int step = 0; step < maxStep; step++) {
                            // When the size difference is odd, the forward and backward paths can
                            // only meet during a forward pass, so overlap is tested there.
                            boolean checkForward = Math.abs(range.oldSize() - range.newSize()) % 2 == 1;
                            int delta = range.oldSize() - range.newSize();
                            for(int k = -step; k <= step; k += 2) {
                                int startX;
                                int x;
                                // On each diagonal k the path extends from whichever neighbor got
                                // further: from k+1 with x unchanged (an insertion) or from k-1
                                // with x+1 (a deletion).
                                if(k != -step && (k == step || forward.getIntAt(k + 1) <= forward.getIntAt(k - 1))) {
                                    startX = forward.getIntAt(k - 1);
                                    x = startX + 1;
                                }
                                else {
                                    startX = forward.getIntAt(k + 1);
                                    x = startX;
                                }

                                // Converts x on diagonal k back to y relative to the range starts;
                                // startY steps back by one when the last move was vertical.
                                int y = x - range.oldStart + range.newStart - k;
                                int startY = step != 0 && x == startX ? y - 1 : y;
                                // Follows the run of matching items as far as the range allows.
                                for(; x < range.oldEnd && y < range.newEnd && callback.areItemsTheSame(x, y); x++, y++) {
                                }

                                ((int[])forward.data)[forward.count + k] = x;
                                if(checkForward) {
                                    int backwardK = delta - k;
                                    // The forward path has met the backward path on the diagonal
                                    // delta - k, so this run is the middle snake.
                                    if(backwardK >= -step + 1 && backwardK <= step - 1 && backward.getIntAt(backwardK) <= x) {
                                        snake = new DiffSnake();
                                        snake.startX = startX;
                                        snake.startY = startY;
                                        snake.endX = x;
                                        snake.endY = y;
                                        snake.reverse = false;
                                        break;
                                    }
                                }
                            }

                            if(snake != null) {
                                break;
                            }

                            // With an even size difference, overlap is tested on the backward pass
                            // instead.
                            boolean checkBackward = (range.oldSize() - range.newSize()) % 2 == 0;
                            int backwardDelta = range.oldSize() - range.newSize();
                            for(int k = -step; k <= step; k += 2) {
                                int startX;
                                int x;
                                // Mirror of the forward choice: the backward path moves left from
                                // k-1 or stays at x from k+1, preferring the neighbor with the
                                // smaller x.
                                if(k != -step && (k == step || backward.getIntAt(k + 1) >= backward.getIntAt(k - 1))) {
                                    startX = backward.getIntAt(k - 1);
                                    x = startX - 1;
                                }
                                else {
                                    startX = backward.getIntAt(k + 1);
                                    x = startX;
                                }

                                // Backward y is measured from the range end; the match check
                                // compares the items just before x and y.
                                int y = range.newEnd - (range.oldEnd - x - k);
                                int startY = step != 0 && x == startX ? y + 1 : y;
                                for(; x > range.oldStart && y > range.newStart && callback.areItemsTheSame(x - 1, y - 1); x--, y--) {
                                }

                                ((int[])backward.data)[backward.count + k] = x;
                                if(checkBackward) {
                                    int forwardK = backwardDelta - k;
                                    // The backward path reaches or passes the forward path on the
                                    // matching diagonal, so start and end are stored in forward
                                    // order.
                                    if(forwardK >= -step && forwardK <= step && forward.getIntAt(forwardK) >= x) {
                                        snake = new DiffSnake();
                                        snake.startX = x;
                                        snake.startY = y;
                                        snake.endX = startX;
                                        snake.endY = startY;
                                        snake.reverse = true;
                                        break;
                                    }
                                }
                            }

                            if(snake != null) {
                                break;
                            }
                        }
                    }

                    // No snake means nothing in this range matches; the range returns to the pool.
                    if(snake == null) {
                        rangePool.add(range);
                        continue;
                    }

                    // When both spans are equal the whole snake is a match. Otherwise a forward
                    // snake begins with one insertion or deletion, so the diagonal starts one step
                    // in: start (2,3) to end (5,7) becomes a diagonal from (2,4). A reverse
                    // snake's extra step is at its end, so its start is kept.
                    if(snake.diagonalSize() > 0) {
                        int ySpan = snake.endY - snake.startY;
                        int xSpan = snake.endX - snake.startX;
                        DiffOperation diagonal = ySpan == xSpan ? new DiffOperation(snake.startX, snake.startY, xSpan) : (snake.reverse ? new DiffOperation(snake.startX, snake.startY, snake.diagonalSize()) : (ySpan > xSpan ? new DiffOperation(snake.startX, snake.startY + 1, snake.diagonalSize()) : new DiffOperation(snake.startX + 1, snake.startY, snake.diagonalSize())));
                        diagonals.add(diagonal);
                    }

                    // Splits the range around the snake: a reused or new object covers the part
                    // before it, and the popped range is reused for the part after it. The part
                    // after is pushed last, so it is processed first.
                    DiffRange left = rangePool.isEmpty() ? new DiffRange() : ((DiffRange)rangePool.remove(rangePool.size() - 1));
                    left.oldStart = range.oldStart;
                    left.newStart = range.newStart;
                    left.oldEnd = snake.startX;
                    left.newEnd = snake.startY;
                    stack.add(left);
                    range.oldEnd = range.oldEnd;
                    range.newEnd = range.newEnd;
                    range.oldStart = snake.endX;
                    range.newStart = snake.endY;
                    stack.add(range);
                }

                // Ranges finish in stack order, not list order, so the diagonals are sorted before
                // DiffResult uses them.
                Collections.sort(diagonals, Preconditions.comparator);
                DiffResult result = new DiffResult(callback, diagonals, (int[])forward.data, (int[])backward.data);
                // The list is switched before any event is dispatched, so rows rebound during the
                // notifications read the new items.
                this.items = newItems;
                AdapterListCallback listCallback = new AdapterListCallback(this);
                // Events go through a BatchingUpdateCallback, wrapping the list callback unless it
                // already is one; the walk ends with dispatchLastEvent.
                BatchingUpdateCallback updateCallback = (Object)listCallback instanceof BatchingUpdateCallback ? ((BatchingUpdateCallback)(Object)listCallback) : new BatchingUpdateCallback(listCallback);
                // Walk the diagonals backwards and dispatch removals, insertions, moves and changes
                ArrayDeque postponed = new ArrayDeque();
                // currentSize tracks the list size as the adapter sees it after the events sent so
                // far. Walking from the end keeps the positions of earlier items valid.
                int currentSize = result.oldSize;
                int posInNew = result.newSize;
                int posInOld = currentSize;
                for(int index = diagonals.size() - 1; index >= 0; --index) {
                    DiffOperation diagonal = (DiffOperation)diagonals.get(index);
                    int endX = diagonal.x + diagonal.size;
                    int endY = diagonal.y + diagonal.size;
                    // Old items after this diagonal: status bit 4 or 8 marks a move. It is paired
                    // with a postponed entry whose position is status >> 4, or postponed itself;
                    // unmarked items are removed.
                    while(posInOld > endX) {
                        posInOld--;
                        int status = result.oldStatuses[posInOld];
                        if((status & 12) != 0) {
                            PendingUpdate update = DiffResult.takeMatching(postponed, status >> 4, false);
                            if(update != null) {
                                // Postponed positions are stored counted from the end, so
                                // currentSize 10 and a stored 2 give the current position 10 - 2 -
                                // 1 = 7.
                                int movedTo = currentSize - update.currentPosition - 1;
                                updateCallback.onMoved(posInOld, movedTo);
                                if((status & 4) != 0) {
                                    updateCallback.onChanged(movedTo, 1, null);
                                }
                            }
                            else {
                                // Stores the distance from the end so later removals and
                                // insertions in front of it do not change the value.
                                postponed.add(new PendingUpdate(posInOld, currentSize - posInOld - 1, true));
                            }
                        }
                        else {
                            updateCallback.onRemoved(posInOld, 1);
                            currentSize--;
                        }
                    }

                    // New items after this diagonal are inserted at posInOld, or moved there when
                    // matched with a postponed old item; unmatched moves are postponed.
                    while(posInNew > endY) {
                        posInNew--;
                        int status = result.newStatuses[posInNew];
                        if((status & 12) != 0) {
                            PendingUpdate update = DiffResult.takeMatching(postponed, status >> 4, true);
                            if(update == null) {
                                postponed.add(new PendingUpdate(posInNew, currentSize - posInOld, false));
                                continue;
                            }

                            updateCallback.onMoved(currentSize - update.currentPosition - 1, posInOld);
                            if((status & 4) != 0) {
                                updateCallback.onChanged(posInOld, 1, null);
                            }

                            continue;
                        }

                        updateCallback.onInserted(posInOld, 1);
                        currentSize++;
                    }

                    // Within a diagonal the items sit at the same positions; a low-nibble status
                    // of 2 marks content that changed in place, which gets an onChanged event.
                    posInOld = diagonal.x;
                    int itemPosition = posInOld;
                    for(int step = 0; step < diagonal.size; step++) {
                        if((result.oldStatuses[itemPosition] & 15) == 2) {
                            updateCallback.onChanged(itemPosition, 1, null);
                        }

                        itemPosition++;
                    }

                    posInNew = diagonal.y;
                }

                updateCallback.dispatchLastEvent();
                return;
            }
            default: {
                // History mode skips the diff and rebinds every row.
                this.items = newItems;
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both modes set the flag and redraw every row, so visible rows show or hide their checkbox
     * and switch listeners right away.
     */
    public final void setSelectionMode(boolean selectionMode) {
        switch(this.viewType) {
            case 0: {
                this.selectionMode = selectionMode;
                this.notifyDataSetChanged();
                return;
            }
            default: {
                this.selectionMode = selectionMode;
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Download-mode constructor: viewType 0, with the activity as context so binding's instanceof
     * checks reach its selection set; the controller is stored in requestedIds.
     */
    public RecordAdapter(List items, DownloadManagerActivity activity, DownloadHistoryController controller) {
        super();
        this.viewType = 0;
        this.items = new ArrayList();
        this.selectionMode = false;
        this.context = activity;
        this.requestedIds = controller;
        this.items = items;
    }
}
