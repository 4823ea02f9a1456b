/*
 * Tests PullDownUpdateListView's two triggers with hand-made touch events and adapter clicks:
 * pulling down to refresh, and tapping the footer to load more. The listeners only count calls in
 * mRefreshes and mFootLoads, which the tests compare after each gesture.
 */
package com.PrireLin.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullDownUpdateListViewTest {
	/**
	 * JUnit makes a new instance for each test, so both counts start at 0 every time.
	 */
	private int mRefreshes = 0;
	private int mFootLoads = 0;

	private PullDownUpdateListView listView() {
		PullDownUpdateListView list = new PullDownUpdateListView(RuntimeEnvironment.getApplication());
		list.setOnRefreshListener(new PullDownUpdateListView.OnRefreshListener() {
			public void onRefresh() {
				mRefreshes++;
			}
		});
		list.setOnFootLoadingListener(new PullDownUpdateListView.OnFootLoadingListener() {
			public void onFootLoading() {
				mFootLoads++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b")));
		return list;
	}

	private static void touch(PullDownUpdateListView list, int action, float y) {
		// downTime 0, x fixed at 10, y as given, no meta state; the event is recycled only after
		// the synchronous onTouchEvent call returns.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
		list.onTouchEvent(event);
		event.recycle();
	}

	/** Pulling down well past the header and releasing refreshes once; a short pull does not. */
	@Test
	public void pullDownRefreshes() {
		PullDownUpdateListView list = listView();
		touch(list, MotionEvent.ACTION_DOWN, 0);
		// A 2-pixel pull stays below the refresh threshold, while 2000 pixels is far past it.
		touch(list, MotionEvent.ACTION_MOVE, 2);
		touch(list, MotionEvent.ACTION_UP, 2);
		assertEquals(0, mRefreshes);
		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, 2000);
		touch(list, MotionEvent.ACTION_UP, 2000);
		assertEquals(1, mRefreshes);
	}

	/** The footer (one row of its own after the items) loads the next page once until the load completes. */
	@Test
	public void footerLoadsNextPage() {
		PullDownUpdateListView list = listView();
		ListAdapter adapter = list.getAdapter();
		// Two items plus two rows the list adds; index 3, the last, is the footer.
		assertEquals(4, adapter.getCount());
		adapter.getView(3, null, list).performClick();
		// A second tap while a load is pending is ignored, so the count stays 1.
		adapter.getView(3, null, list).performClick();
		assertEquals(1, mFootLoads);
		// onFootLoadingComplete lets the footer load again.
		list.onFootLoadingComplete();
		adapter.getView(3, null, list).performClick();
		assertEquals(2, mFootLoads);
		// Calling onRefresh directly also reaches the listener.
		list.onRefresh();
		assertEquals(1, mRefreshes);
	}
}
