/*
 * Shows a full-size Gallery of images with page dots pinned to its bottom-right corner, and can
 * step the selection forward on its own. A TimerTask on the timer's background thread sends a
 * message to a Handler, which advances the shared page index on the thread that built the view and
 * wraps to the first page after the last. Any Gallery selection change, whether from the handler
 * or the user, reaches the dots through GalleryItemSelectedListener. setGalleryAdapter sets both
 * the gallery's items and the page count that the wrap-around and the dots depend on.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class PDAdvertingView extends RelativeLayout {

    /**
     * Index used by the auto-advance; it is changed only by the handler and reset to 0 by
     * setGalleryAdapter.
     */
    private int mCurrentPageIndex = 0;
    private int mTotalPageCount = 0;

    private Context mContext = null;
    private Gallery mGallery = null;
    private PDAdvertingDotsView mAdvertingDotsView = null;

    private final static int UPGRADE_GALLERY_ANIMATION = 1;

    /**
     * Created without a Looper argument, so messages are handled on the thread that constructs the
     * view, which is where the Gallery may be changed.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPGRADE_GALLERY_ANIMATION:
                    // Wrap-around: with 3 pages the index goes 0, 1, 2, then back to 0.
                    if (mCurrentPageIndex == (mTotalPageCount - 1)) {
                        mCurrentPageIndex = 0;
                        mGallery.setSelection(mCurrentPageIndex);
                    } else {
                        mCurrentPageIndex++;
                        mGallery.setSelection(mCurrentPageIndex);
                    }
                    break;
            }
        }
    };

    /**
     * One Timer per view; once cancelled in onDetachedFromWindow it cannot schedule tasks again.
     */
    private final Timer mTimerUpgradeGallery = new Timer();
    private final TimerTask mUpgradeGalleryTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer thread, so it only posts a message and leaves the Gallery change
            // to the handler.
            mHandler.sendEmptyMessage(UPGRADE_GALLERY_ANIMATION);
        }
    };

    public PDAdvertingView(Context context) {
        super(context);

        mContext = context;
        initControl(mContext);
    }

    public PDAdvertingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initControl(mContext);
    }

    public PDAdvertingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        initControl(mContext);
    }

    /**
     * The Gallery is added before the dots view, so the dots are drawn on top of the images.
     */
    private void initControl(Context context) {
        mGallery = new Gallery(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mGallery.setLayoutParams(layoutParams);
        mGallery.setSpacing(0);
        mGallery.setOnItemSelectedListener(new GalleryItemSelectedListener());
        addView(mGallery);

        mAdvertingDotsView = new PDAdvertingDotsView(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        // Margins are raw pixels, not scaled by screen density.
        layoutParams1.rightMargin = 20;
        layoutParams1.bottomMargin = 20;
        mAdvertingDotsView.setLayoutParams(layoutParams1);
        addView(mAdvertingDotsView);
    }

    // the timer's thread ends with the view
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTimerUpgradeGallery.cancel();
    }

    /**
     * Only sizes the dots view; the wrap point used by the handler is set separately in
     * setGalleryAdapter.
     */
    public void initPageCount(int totalPageCount) {
        mAdvertingDotsView.initPageCount(totalPageCount);
    }

    public void setGalleryAdapter(GoodsImageGalleryAdapter adapter) {
        mGallery.setAdapter(adapter);

        // The adapter's image count drives both the dots and the auto-advance wrap point, so both
        // are set here together.
        this.initPageCount(adapter.getImageListSize());

        // Restart from the first page whenever the content changes.
        mCurrentPageIndex = 0;
        mTotalPageCount = adapter.getImageListSize();
    }

    public void setGalleryOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored, so an existing click listener cannot be cleared through this
        // method.
        if (null != listener) {
            mGallery.setOnItemClickListener(listener);
        }
    }

    // keeps the page dots in step with the selected gallery item
    public class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            mAdvertingDotsView.setCurrentPageIndex(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // nothing to do
        }
    }
}
