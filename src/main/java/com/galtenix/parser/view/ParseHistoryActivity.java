/*
 * Shows the stored parse history as a list and switches between a normal mode and an edit mode for
 * picking records. onCreate binds the views, attaches a click listener to each toolbar button and
 * ends with loadHistory, which copies the controller's records into historyList and then either
 * shows the empty view or creates or refreshes the RecordAdapter. enterEditMode, exitEditMode and
 * updateSelectionUi share editMode and selectedItems: the two mode methods reset the selection and
 * toolbars, and updateSelectionUi derives the counter text and delete bar from the selection size.
 * A back press leaves edit mode before it closes the screen.
 */
package com.galtenix.parser.view;

import app.video.HistoryToolbarClickListener;
import app.video.BaseActivity;
import app.video.RecordAdapter;
import app.video.StringDecoder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.parser.R;
import com.galtenix.parser.controller.HistoryController;

import java.util.ArrayList;
import java.util.HashSet;

public class ParseHistoryActivity extends BaseActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public RecordAdapter adapter;
    public HistoryController historyStore;

    // 编辑模式相关
    public boolean editMode = false;
    /**
     * Both mode switches clear this set, so a selection never carries over from one edit session
     * to the next; its size alone drives updateSelectionUi.
     */
    public final HashSet selectedItems = new HashSet<>();
    public LinearLayout normalToolbar;
    public LinearLayout editToolbar;
    public LinearLayout bottomActionBar;
    public TextView editButton;
    public TextView cancelEditButton;
    public TextView selectedCountText;
    public TextView selectAllButton;
    public TextView batchDeleteButton;
    /**
     * Replaced by a new copy on every loadHistory, so the adapter holds this activity's list
     * rather than the controller's collection.
     */
    public ArrayList historyList = new ArrayList<>();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_history);

        // Must exist before loadHistory runs at the end of onCreate, because loadHistory reads the
        // records from it.
        historyStore = new HistoryController(this);

        ImageButton ib_back = findViewById(R.id.btn_back);
        normalToolbar = findViewById(R.id.toolbar_normal);
        editToolbar = findViewById(R.id.toolbar_edit);
        bottomActionBar = findViewById(R.id.bottom_action_bar);
        editButton = findViewById(R.id.btn_edit);
        cancelEditButton = findViewById(R.id.btn_cancel_edit);
        selectedCountText = findViewById(R.id.tv_selected_count);
        selectAllButton = findViewById(R.id.btn_select_all);
        batchDeleteButton = findViewById(R.id.btn_batch_delete);
        recyclerView = findViewById(R.id.rv_history);
        emptyView = findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // All five buttons get the same listener class, built with this activity and a distinct
        // index from 0 to 4.
        ib_back.setOnClickListener(new HistoryToolbarClickListener(this, 0));

        editButton.setOnClickListener(new HistoryToolbarClickListener(this, 1));

        cancelEditButton.setOnClickListener(new HistoryToolbarClickListener(this, 2));

        selectAllButton.setOnClickListener(new HistoryToolbarClickListener(this, 3));

        batchDeleteButton.setOnClickListener(new HistoryToolbarClickListener(this, 4));

        // Runs last because it touches emptyView, recyclerView and the layout manager, which are
        // all set up above.
        loadHistory();
    }

    public final void enterEditMode() {
        editMode = true;
        selectedItems.clear();
        normalToolbar.setVisibility(View.GONE);
        editToolbar.setVisibility(View.VISIBLE);
        // The bottom bar starts hidden; updateSelectionUi shows it again only once at least one
        // item is selected.
        bottomActionBar.setVisibility(View.GONE);
        selectAllButton.setText(StringDecoder.decode("", ""));
        updateSelectionUi();
        // The adapter is null while the history was empty; in that case the mode is kept in
        // editMode and applied when loadHistory creates the adapter.
        if (adapter != null) {
            adapter.setSelectionMode(true);
        }
    }

    public final void exitEditMode() {
        editMode = false;
        selectedItems.clear();
        normalToolbar.setVisibility(View.VISIBLE);
        editToolbar.setVisibility(View.GONE);
        bottomActionBar.setVisibility(View.GONE);
        selectAllButton.setText(StringDecoder.decode("", ""));
        updateSelectionUi();
        if (adapter != null) {
            adapter.setSelectionMode(false);
        }
    }

    public final void loadHistory() {
        historyList = new ArrayList<>(historyStore.getHistory());
        if (historyList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // When no records remain, for example after every item was deleted, edit mode is
            // closed so the normal toolbar comes back.
            if (editMode) {
                exitEditMode();
            }
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter is created once with the current editMode, and later loads only swap its
        // items, so the RecyclerView keeps the same adapter.
        if (adapter == null) {
            adapter = new RecordAdapter(this, historyList);
            adapter.setSelectionMode(editMode);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(historyList);
        }
    }

    public final void updateSelectionUi() {
        int count = selectedItems.size();
        // The selection count is placed between two fixed pieces of decoded text.
        selectedCountText.setText(StringDecoder.decode("", "") + count + StringDecoder.decode("", ""));
        boolean hasSelection = count > 0;
        bottomActionBar.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
        batchDeleteButton.setEnabled(hasSelection);
        // With 3 items selected the bar is visible and delete is enabled at full opacity; with 0
        // selected the bar is gone and the button is disabled at half opacity.
        batchDeleteButton.setAlpha(hasSelection ? 1.0f : 0.5f);
    }

    @Override
    public final void onBackPressed() {
        // In edit mode the first back press only leaves that mode, and a second press closes the
        // activity.
        if (editMode) {
            exitEditMode();
            return;
        }
        super.onBackPressed();
    }
}
