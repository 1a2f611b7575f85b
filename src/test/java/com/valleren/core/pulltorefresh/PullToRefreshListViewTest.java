/*
 * Checks a PullToRefreshListView holding 40 rows. A downward drag at the top calls
 * onPullDownToRefresh. An upward drag is ignored until the list is scrolled to its end. Once the
 * mode is DISABLED, the upward drag is ignored again. drag builds a full touch gesture and then
 * ends the refresh, so every gesture starts from a view that is not refreshing, and calls counts
 * the two callbacks.
 */
package com.valleren.core.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paged lists: pulling down reloads, pulling up loads the next page only at the list's end.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Index 0 counts pull-down callbacks and index 1 counts pull-up callbacks.
     */
    private final int[] calls = new int[2];

    private void drag(PullToRefreshListView view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten evenly spaced moves, 60 px apart for a 600 px drag, give the view a gradual swipe
        // rather than a single jump.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, toY, 0));
        // Ending the refresh after every gesture means the next drag starts from a view that is
        // not refreshing.
        view.onRefreshComplete();
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsOnlyAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        String[] rows = new String[40];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls[0]++;
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls[1]++;
            }
        });
        // Runs pending main-looper work so the list is laid out before the first touch.
        shadowOf(Looper.getMainLooper()).idle();

        drag(view, 100, 700);
        assertEquals(1, calls[0]);
        drag(view, 700, 100);
        assertEquals("not at the end yet", 0, calls[1]);

        // Selecting past the last index scrolls to the end, which is the condition for the next
        // upward drag to count.
        view.getRefreshableView().setSelection(rows.length);
        shadowOf(Looper.getMainLooper()).idle();
        drag(view, 700, 100);
        assertEquals(1, calls[1]);

        // With the mode disabled, the upward drag must not fire, so the count stays at 1.
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(view, 700, 100);
        assertEquals(1, calls[1]);
    }
}
