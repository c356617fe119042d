/*
 * Checks the load-more footer that LoadMoreAdapter adds below a wrapped ArrayAdapter. The footer
 * occupies the position after the last row. Rendering it with getView asks the OnLoadMoreListener
 * for the next page, clicking it after a failure asks again, and hasMore(false) takes it away.
 * Only the counter and the adapter's state and count are read, so no real list scrolling is
 * needed.
 */
package com.lantalio.framework.adapterwrapper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The footer row of a paged list asks for the next page when it comes into sight, offers a retry
 * after a failure, and goes away when there is nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreAdapterTest {

    @Test
    public void theFooterLoadsRetriesAfterAFailureAndGoesWhenNothingIsLeft() {
        Application app = RuntimeEnvironment.getApplication();
        // Three rows, so the footer sits at position 3.
        ArrayAdapter<String> rows = new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c"));
        LoadMoreAdapter adapter = new LoadMoreAdapter(app, rows, 0);
        // A one-element array serves as a counter that the anonymous listener can change.
        final int[] loads = {0};
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoad(AdapterView<?> parent) {
                loads[0]++;
            }
        });
        // The ListView is only the parent for getView; it is never given the adapter.
        ListView list = new ListView(app);

        // Three rows plus the footer make a count of 4.
        assertEquals(4, adapter.getCount());
        // Rendering position 3, the footer, is what fires the load, as it would be when the footer
        // scrolls into sight.
        adapter.getView(3, null, list);
        assertEquals(1, loads[0]);
        // The footer moves to LOADING once it has asked for a page.
        assertEquals(LoadState.LOADING, adapter.getState());

        adapter.setState(LoadState.FAILED);
        // In the FAILED state the footer view itself takes the click that retries, raising the
        // count of loads to 2.
        adapter.getView(3, null, list).performClick();
        assertEquals(2, loads[0]);

        adapter.hasMore(false);
        // With nothing more to load the footer is gone, and only the three rows are counted.
        assertEquals(3, adapter.getCount());
    }
}
