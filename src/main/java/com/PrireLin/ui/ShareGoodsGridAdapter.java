/*
 * Adapter that feeds a grid of share buttons, each an inflated icon-and-text cell filled from a
 * ShareButtonInfo. The list and an optional fixed cell size are set through setters and read on
 * every getView call; the setters do not notify the grid, so callers refresh it themselves after a
 * change.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrireLin.Bean.ShareButtonInfo;
import com.PrireLin.R;

import java.util.List;

public class ShareGoodsGridAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; null gives an empty grid.
     */
    public List<ShareButtonInfo> mShareButtonList = null;
    public Context mContext = null;
    public LayoutInflater mInflater = null;
    public int mShareButtonWidth = 0;
    public int mShareButtonHeight = 0;

    public ShareGoodsGridAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setShareButtonList(List<ShareButtonInfo> shareButtonList) {
        mShareButtonList = shareButtonList;
    }

    public void setShareButtonSize(int iWidth, int iHeight) {
        mShareButtonWidth = iWidth;
        mShareButtonHeight = iHeight;
    }

    @Override
    public int getCount() {
        if (null != mShareButtonList) {
            return mShareButtonList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ShareButtonInfo, so callers index
        // mShareButtonList to reach the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ShareButtonHolder shareButtonHolder = null;
        if (null != contentView) {
            // A recycled cell already carries its holder in the tag, so the child lookups are
            // skipped.
            shareButtonHolder = (ShareButtonHolder) contentView.getTag();
        } else {
            contentView = mInflater.inflate(R.layout.layout_listitem_share_button_info, null);
            shareButtonHolder = new ShareButtonHolder();

            shareButtonHolder.mIcon = (ImageView) contentView.findViewById(R.id.image_icon);
            shareButtonHolder.mText = (TextView) contentView.findViewById(R.id.text);

            contentView.setTag(shareButtonHolder);
        }

        // Both dimensions must be non-zero; if either is still 0, no size is forced on the cell.
        if (0 != mShareButtonWidth && 0 != mShareButtonHeight) {
            contentView.setLayoutParams(new AbsListView.LayoutParams(mShareButtonWidth, mShareButtonHeight));
        }

        // Text and icon are set on every call so a recycled cell never keeps its previous button's
        // content.
        if (null != mShareButtonList) {
            shareButtonHolder.mText.setText(mShareButtonList.get(position).mButtonText);
            shareButtonHolder.mIcon.setImageDrawable(mShareButtonList.get(position).mButtonDrawable);
        }

        return contentView;
    }

    public class ShareButtonHolder {
        public ImageView mIcon = null;
        public TextView mText = null;
    }

}
