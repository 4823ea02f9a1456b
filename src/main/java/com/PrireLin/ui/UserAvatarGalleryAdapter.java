/*
 * Adapter that shows user avatars from a list of image URLs, each in a square cell 30
 * density-independent pixels wide. getView reuses cells through a holder kept in the view tag,
 * tags the image view with a GoodsPictureInfo holding its URL, and passes the URL to the shared
 * image cache, which fills that image view.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.CoreHandle;
import com.PrireLin.R;
import com.PrireLin.Utils.ImageCacheHandler;

import java.util.List;

public class UserAvatarGalleryAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Held by reference, not copied; null gives no cells.
     */
    private List<String> mImageURLList = null;

    public UserAvatarGalleryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setImageList( List<String> imageURLList ){
        mImageURLList =  imageURLList;
    }

    @Override
    public int getCount() {
        if (null != mImageURLList) {
            return mImageURLList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        UserAvatarHolder userAvatarHolder = null;

        if (null != view) {
            userAvatarHolder = (UserAvatarHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.layout_listitem_user_avatar, null);
            userAvatarHolder = new UserAvatarHolder();
            userAvatarHolder.mImageViewUserAvatar = (ImageView) view.findViewById(R.id.image_user_avatar);
            view.setTag(userAvatarHolder);
        }

        // With density 1.5 this is 45 pixels; with 1.33 it is 39.9, which the int cast truncates
        // to 39.
        final int iWidth = (int) (30 * CoreHandle.getInstance().getScreenDensity());
        // Width and height are the same value, so every cell is square regardless of the inflated
        // layout's own size.
        view.setLayoutParams(new ViewGroup.LayoutParams(iWidth, iWidth));

        if( null != mImageURLList && mImageURLList.size()> 0){
            GoodsPictureInfo goodsPictureInfo = new GoodsPictureInfo();
            goodsPictureInfo.setPictureURL(mImageURLList.get(position));
            // Records the requested URL on the image view itself before the cache call starts
            // loading it.
            userAvatarHolder.mImageViewUserAvatar.setTag(goodsPictureInfo);

            ImageCacheHandler.getInstance().mImageCache.display(userAvatarHolder.mImageViewUserAvatar, mImageURLList.get(position));
        }else{
            // Clears the image so a recycled cell shows no stale avatar when there is no list.
            userAvatarHolder.mImageViewUserAvatar.setImageDrawable(null);
        }

        return view;
    }

    public class UserAvatarHolder {
        public ImageView mImageViewUserAvatar = null;
    }
}
