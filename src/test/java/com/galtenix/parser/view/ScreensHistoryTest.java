/*
 * Checks ParseHistoryActivity against two entries written through HistoryController before each
 * test, covering list order, a tap, a long press with batch delete, and delete after select-all.
 * Rows are read both from the RecyclerView's children and from a new HistoryController over the
 * application, so the screen and the store are each checked after a delete.
 */
package com.galtenix.parser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.HistoryItem;
import app.video.VideoInfo;

import com.galtenix.parser.R;
import com.galtenix.parser.controller.HistoryController;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parse history: rows written by the result screen's store show, re-open their link, and are deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScreensHistoryTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HistoryController store = new HistoryController(app);
        store.addHistory(info("First video"), "https://127.0.0.1/share/first");
        // Gives the second entry a later time than the first, so the newest-first order is
        // certain.
        Thread.sleep(5);
        store.addHistory(info("Second video"), "https://127.0.0.1/share/second");
    }

    private static VideoInfo info(String title) {
        VideoInfo info = new VideoInfo();
        info.setTitle(title);
        // A cover path with no file behind it.
        info.setCoverUrl("/no/such/cover.jpg");
        return info;
    }

    private static String titleOf(RecyclerView list, int row) {
        // Reads the title from the row-th child view, which matches the row-th entry only while
        // every row is laid out.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void historyShowsRowsNewestFirstAndReopensTheTappedLink() {
        ParseHistoryActivity activity = Robolectric.buildActivity(ParseHistoryActivity.class,
                new Intent(app, ParseHistoryActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_history);

        // Both rows are laid out, newest first.
        assertEquals(2, list.getChildCount());
        assertEquals("Second video", titleOf(list, 0));
        assertEquals("First video", titleOf(list, 1));

        // Tapping the older row reopens the result screen with its original link.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ParseResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://127.0.0.1/share/first", next.getStringExtra(ParseResultActivity.EXTRA_URL));
    }

    @Test
    public void longPressSelectsARowAndBatchDeleteRemovesOnlyIt() {
        ParseHistoryActivity activity = Robolectric.buildActivity(ParseHistoryActivity.class,
                new Intent(app, ParseHistoryActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_history);

        // A long press on the newest row turns on edit mode and selects that row.
        list.getChildAt(0).performLongClick();
        assertTrue(activity.editMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_action_bar).getVisibility());

        activity.findViewById(R.id.btn_batch_delete).performClick();

        // The store keeps only the unselected older entry, and the list shows just that entry.
        List<HistoryItem> left = new HistoryController(app).getHistory();
        assertEquals(1, left.size());
        assertEquals("First video", left.get(0).getTitle());
        assertEquals(1, list.getChildCount());
        assertEquals("First video", titleOf(list, 0));
    }

    @Test
    public void selectAllThenDeleteEmptiesTheHistory() {
        ParseHistoryActivity activity = Robolectric.buildActivity(ParseHistoryActivity.class,
                new Intent(app, ParseHistoryActivity.class)).setup().get();

        // Edit and then select-all selects both rows.
        activity.findViewById(R.id.btn_edit).performClick();
        activity.findViewById(R.id.btn_select_all).performClick();
        assertEquals(2, activity.selectedItems.size());
        activity.findViewById(R.id.btn_batch_delete).performClick();

        assertTrue(new HistoryController(app).getHistory().isEmpty());
        // With no rows left, the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
