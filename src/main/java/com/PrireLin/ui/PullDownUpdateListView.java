/*
 * Runs a four-state header from touch events and a footer from scrolling and clicks. onTouchEvent
 * turns finger travel into a state and a header top padding through setState, the only place the
 * header's padding, icon and tips change. A release past the full header height enters refreshing
 * and calls the refresh listener. The footer calls its listener once per load, guarded by
 * mIsFootLoading. Callers end each cycle with onRefreshComplete or onFootLoadingComplete, and
 * until then the header stays refreshing or the footer starts no new load.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PrireLin.R;

/**
 * ListView with a pull-down-to-refresh header of its own (always row 0, so the callers' own
 * headers and items follow it) and a footer that loads the next page when the list is scrolled
 * to its end or the footer is clicked.
 */
public class PullDownUpdateListView
extends ListView
{
	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	public interface OnFootLoadingListener
	{
		public void onFootLoading();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;		// header partly shown: releasing does nothing
	private static final int STATE_RELEASE = 2;		// pulled past the header's height: releasing refreshes
	/**
	 * Held until onRefreshComplete; touches don't move the header meanwhile.
	 */
	private static final int STATE_REFRESHING = 3;

	// the header moves one pixel per two pixels of finger travel
	private static final int PULL_RATIO = 2;

	private View mHeaderView = null;
	private ProgressBar mProgressBar = null;
	private ImageView mImagePullDown = null;
	private TextView mTextTips = null;
	private TextView mTextTime = null;
	private TextView mFooterView = null;

	/**
	 * Measured once in init; its negative, used as top padding, hides the header.
	 */
	private int mHeaderHeight = 0;
	private int mState = STATE_DONE;
	private boolean mIsFootLoading = false;
	/**
	 * True from the first touch seen with row 0 visible until the finger lifts; mStartY holds the
	 * finger's Y at that moment, the zero point of the pull.
	 */
	private boolean mIsRecording = false;
	private float mStartY = 0;

	private OnRefreshListener mRefreshListener = null;
	private OnFootLoadingListener mFootLoadingListener = null;

	public PullDownUpdateListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PullDownUpdateListView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_listheader, this, false);
		mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.image_head_progressBar);
		mImagePullDown = (ImageView) mHeaderView.findViewById(R.id.image_pulldown);
		mTextTips = (TextView) mHeaderView.findViewById(R.id.text_header_tips);
		mTextTime = (TextView) mHeaderView.findViewById(R.id.text_time);
		// The header isn't laid out yet, so it is measured without bounds to get its natural
		// height.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		addHeaderView(mHeaderView, null, false);
		setState(STATE_DONE);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		// 12dp in pixels, e.g. 24 px at density 2.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText(R.string.drop_down_list_footer_default_text);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startFootLoading();
			}
		});
		addFooterView(mFooterView, null, false);

		setOnScrollListener(new AbsListView.OnScrollListener() {
			// getCount includes the header and footer rows, so the last visible position equals
			// getCount() - 1 exactly when the footer is on screen.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// only when a scroll ends, so a relayout never starts a load by itself
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
					startFootLoading();
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mRefreshListener = listener;
	}

	public void setOnFootLoadingListener(OnFootLoadingListener listener)
	{
		mFootLoadingListener = listener;
	}

	// shows the header as refreshing; the callers then call onRefresh()
	public void onShowLoadingState()
	{
		setState(STATE_REFRESHING);
	}

	public void onRefresh()
	{
		if (mRefreshListener != null)
			mRefreshListener.onRefresh();
	}

	public void onRefreshComplete()
	{
		mTextTime.setText(DateFormat.format("MM-dd kk:mm", System.currentTimeMillis()));
		setState(STATE_DONE);
	}

	public void onFootLoadingComplete()
	{
		mIsFootLoading = false;
		mFooterView.setText(R.string.drop_down_list_footer_default_text);
	}

	// a refresh and a footer load never run at once (the listeners share one loading flag)
	private void startFootLoading()
	{
		// Also skipped when there is no listener, so the footer then keeps its default text.
		if (mIsFootLoading || mState == STATE_REFRESHING || mFootLoadingListener == null)
			return;
		mIsFootLoading = true;
		mFooterView.setText(R.string.drop_down_list_footer_loading_text);
		mFootLoadingListener.onFootLoading();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A gesture that begins lower in the list starts recording only when row 0 comes into
			// view, so the pull is measured from there and not from the first touch.
			if (!mIsRecording && getFirstVisiblePosition() == 0)
			{
				mIsRecording = true;
				mStartY = event.getY();
			}
			if (mIsRecording && mState != STATE_REFRESHING)
			{
				// With a 100 px header, 120 px of travel gives an offset of 60, STATE_PULL and a
				// padding of -40, so 60 px of header show. 300 px of travel gives 150,
				// STATE_RELEASE and a padding of 50: the whole header plus 50 px above it.
				int offset = (int) (event.getY() - mStartY) / PULL_RATIO;
				if (offset > 0)
					setState(offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL, offset - mHeaderHeight);
				else if (mState != STATE_DONE)
					setState(STATE_DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsRecording = false;
			// A release past the header while a footer load runs falls to the next branch and only
			// hides the header.
			if (mState == STATE_RELEASE && !mIsFootLoading)
			{
				setState(STATE_REFRESHING);
				onRefresh();
			}
			else if (mState == STATE_PULL || mState == STATE_RELEASE)
				setState(STATE_DONE);
			break;
		}
		// Always passed on, so the list keeps scrolling during a pull.
		return super.onTouchEvent(event);
	}

	private void setState(int state)
	{
		setState(state, state == STATE_REFRESHING ? 0 : -mHeaderHeight);
	}

	// paddingTop: -mHeaderHeight hides the header, 0 shows all of it
	private void setState(int state, int paddingTop)
	{
		mState = state;
		// Only the top padding changes; the other sides keep the layout's values.
		mHeaderView.setPadding(mHeaderView.getPaddingLeft(), paddingTop, mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		mImagePullDown.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mImagePullDown.setRotation(state == STATE_RELEASE ? 180 : 0);
		mTextTips.setText(state == STATE_REFRESHING ? R.string.list_header_refreshing
				: state == STATE_RELEASE ? R.string.list_header_pop_up_refresh : R.string.list_header_pull_down_refresh);
	}
}
