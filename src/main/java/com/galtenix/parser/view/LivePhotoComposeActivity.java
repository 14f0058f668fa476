/*
 * Lets the user pick images and videos through system picker intents and shows how many of each
 * are selected, for combining into live photos. onCreate binds the views, registers one result
 * launcher per media kind and wires the back, pick and export buttons to ClickHandler instances
 * told apart by an integer index. collectUris gathers every URI a picker result returns,
 * findFileUri looks a file up in a directory by name, and getDisplayName turns a content URI into
 * a name without its extension. The two selection lists are the shared state, and
 * updateSelectionCounts redraws the counters from their sizes.
 */
package com.galtenix.parser.view;

import app.video.ActivityResultLauncher;
import app.video.BaseActivity;
import app.video.ClickHandler;
import app.video.ParserUtils;
import app.video.RegexUtils;
import app.video.ResultCallback;
import app.video.StringDecoder;
import app.video.ThemeHelper;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import com.galtenix.parser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图、视频合并成实况照片（tools 模块）
 */
public class LivePhotoComposeActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    public android.widget.Button pickImagesButton;
    public android.widget.Button pickVideosButton;
    public android.widget.Button exportButton;
    public TextView selectedImagesText;
    public TextView selectedVideosText;
    public TextView statusText;

    /**
     * Selected image URIs; the list is final, so the same instance lives as long as the activity,
     * and the counter text is always derived from its size.
     */
    public final ArrayList selectedImages = new ArrayList<>();
    public final ArrayList selectedVideos = new ArrayList<>();

    public ActivityResultLauncher pickImagesLauncher;
    public ActivityResultLauncher pickVideosLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_photo_compose);

        // The back button may be absent from the layout, so it is only wired when found.
        ImageButton backButton = findViewById(R.id.btn_back);
        if (backButton != null) {
            backButton.setOnClickListener(new ClickHandler(this, 0));
        }

        selectedImagesText = findViewById(R.id.tv_selected_images);
        selectedVideosText = findViewById(R.id.tv_selected_videos);
        statusText = findViewById(R.id.tv_status);
        pickImagesButton = findViewById(R.id.btn_pick_images);
        pickVideosButton = findViewById(R.id.btn_pick_videos);
        exportButton = findViewById(R.id.btn_export);

        // Both launchers use StartActivityForResult and are registered during onCreate, before any
        // button click can launch a picker; the ResultCallback index (0 for images, 1 for videos)
        // tells the two results apart.
        pickImagesLauncher = registerForResult(
                new ResultCallback(this, 0),
                new ActivityResultContracts.StartActivityForResult()
        );
        pickVideosLauncher = registerForResult(
                new ResultCallback(this, 1),
                new ActivityResultContracts.StartActivityForResult()
        );

        pickImagesButton.setOnClickListener(new ClickHandler(this, 1));
        pickVideosButton.setOnClickListener(new ClickHandler(this, 2));
        exportButton.setOnClickListener(new ClickHandler(this, 3));

        // Shows the initial counts, which are zero on a fresh start.
        updateSelectionCounts();
    }

    /**
     * Appends the single data URI first, then each non-null item URI from the clip data, which is
     * how multi-selection results arrive; entries are not checked for duplicates, and a null
     * intent or null list leaves the output unchanged.
     */
    public static void collectUris(Intent data, List output) {
        if (data == null || output == null) return;
        Uri dataUri = data.getData();
        if (dataUri != null) output.add(dataUri);
        android.content.ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                android.content.ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                if (uri != null) output.add(uri);
            }
        }
    }

    /**
     * First tries each extension in order against a name built from the normalized file name,
     * returning the first regular file that exists; only if none exists does it scan the
     * directory. fileName and exts must be non-null.
     */
    public static Uri findFileUri(File dir, String fileName, String[] exts) {
        for (String ext : exts) {
            File file = new File(dir, RegexUtils.join("", "", ParserUtils.normalizeName(fileName), ext));
            if (file.exists() && file.isFile()) {
                return Uri.fromFile(file);
            }
        }
        // listFiles returns null when dir is not a readable directory, which ends the search with
        // null.
        File[] files = dir.listFiles();
        if (files == null) return null;
        // The fallback compares against the raw, not normalized, file name in lower case.
        String target = fileName.toLowerCase();
        for (File f : files) {
            if (f == null || !f.isFile()) continue;
            // 去掉扩展名后按名称（忽略大小写）匹配
            String name = f.getName();
            String base = null;
            if (name != null && !name.trim().isEmpty()) {
                base = name.trim();
                int dot = base.lastIndexOf('.');
                // dot > 0 keeps names that only start with a dot whole, so ".nomedia" stays
                // ".nomedia" while "Clip.MP4" becomes "Clip" and matches a fileName of "clip".
                if (dot > 0) {
                    base = base.substring(0, dot);
                }
            }
            if (base != null && base.toLowerCase().equals(target)) {
                return Uri.fromFile(f);
            }
        }
        return null;
    }

    /**
     * The theme helper is applied before the intent is built; the intent carries a boolean extra
     * set to true and the MIME type array as extras.
     */
    public final Intent buildPickerIntent(String[] mimeTypes, Uri initialUri) {
        ThemeHelper.applyTheme(this);
        Intent intent = new Intent(StringDecoder.decode("", ""));
        intent.addCategory(StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), true);
        intent.putExtra(StringDecoder.decode("", ""), mimeTypes);
        intent.setType(StringDecoder.decode("", ""));
        // The initial-location extra is only added on API 26 and later, and only when a URI is
        // given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && initialUri != null) {
            intent.putExtra(StringDecoder.decode("", ""), initialUri);
        }
        return intent;
    }

    /**
     * Returns the name without extension, or null when none can be found; failures of the content
     * query are swallowed so the path fallback still runs.
     */
    public final String getDisplayName(Uri uri) {
        if (uri == null) return null;
        String name = null;

        try {
            ContentResolver resolver = getContentResolver();
            if (resolver != null) {
                // Only one column is requested and only the first row is read; try-with-resources
                // closes the cursor on every path.
                try (Cursor cursor = resolver.query(uri, new String[]{StringDecoder.decode("", "")}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(StringDecoder.decode("", ""));
                        if (nameIndex >= 0) {
                            name = cursor.getString(nameIndex);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}

        // Falls back to the last path segment, so a path "/media/IMG_2.jpg" gives "IMG_2.jpg".
        if (name == null || name.trim().isEmpty()) {
            try {
                String path = uri.getPath();
                if (path != null) {
                    int idx = path.lastIndexOf('/');
                    name = idx >= 0 ? path.substring(idx + 1) : path;
                }
            } catch (Exception ignored) {}
        }

        String baseName = null;
        if (name != null) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty()) {
                int dot = trimmed.lastIndexOf('.');
                // Only the text after the last dot is removed, so "photo.live.jpg" gives
                // "photo.live"; a trailing slash leaves an empty name, which yields null.
                baseName = dot > 0 ? trimmed.substring(0, dot) : trimmed;
            }
        }

        return baseName;
    }

    public final void updateSelectionCounts() {
        if (selectedImagesText != null) {
            // The count is appended directly to the label text, e.g. the label followed by "3"
            // after three images are picked.
            selectedImagesText.setText(getString(R.string.tools_selected_images) + selectedImages.size());
        }
        if (selectedVideosText != null) {
            selectedVideosText.setText(getString(R.string.tools_selected_videos) + selectedVideos.size());
        }
    }
}
