/*
 * Supplies gallery cells for a list of product pictures. Each call builds a new image view, sizes
 * it either to fill the gallery or to the screen width at the picture's aspect ratio, and starts
 * loading its image from the shared cache. Cells are not recycled.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.CoreHandle;
import com.PrireLin.R;
import com.PrireLin.Utils.ImageCacheHandler;

import java.util.List;

public class GoodsImageGalleryAdapter extends BaseAdapter
{
	private Context mContext = null;
	private List<GoodsPictureInfo> mImageList = null;
	private Drawable mBackgroundDrawable = null;
	
	public boolean mIsMatchParent = true;
	public int mImageMaxHeight = 0;
	
	private int mGalleryItemBackground;
	
	public GoodsImageGalleryAdapter(Context context) 
	{
		mContext = context;
		mBackgroundDrawable = mContext.getResources().getDrawable(R.drawable.image_picture_black);
	}
	
	public void setImageList(List<GoodsPictureInfo> imageList) 
	{
		mImageList = imageList;
	}
	
	public List<GoodsPictureInfo> getImageList() 
	{
		return mImageList;
	}
	
	public void setMatchParent(boolean isMatchParent)
	{
		mIsMatchParent = isMatchParent;
	}
	
	public int getImageListSize() 
	{
		return mImageList != null ? mImageList.size() : 0;
	}
	
	public int getCount() 
	{
		return this.getImageListSize();
	}

	public Object getItem(int position) 
	{
		// Returns the position itself, not the picture record.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = null;
		
		// The do-while(false) block lets each check break out early; getView then returns null
		// when the list is null or empty, or when the entry is null.
		do
		{
			if (mImageList == null || mImageList.size() <= 0)
			{
				break;
			}
			
			GoodsPictureInfo pictureInfo = mImageList.get(position);
			
			if (pictureInfo == null)
			{
				break;
			}
			
			// A new view is made on every call, and convertView is ignored.
			imageView = new ImageView(mContext);

			// When neither branch applies, because match-parent is off and a dimension is 0, the
			// view gets no explicit layout params.
			if (mIsMatchParent)
			{
				Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(layoutParams);
			}
			else if (pictureInfo.getHeight() != 0 && pictureInfo.getWidth() != 0)
			{
				// fit the image to the screen width, keeping its aspect ratio
				int screenWidth = CoreHandle.getInstance().getScreenWidth();
				// Worked example: a screen 1080 wide and a picture 800 wide by 600 high give 1080
				// * 600 / 800 = 810. This branch runs only when both dimensions are nonzero, so
				// the division cannot divide by zero.
				int height = screenWidth * pictureInfo.getHeight()/pictureInfo.getWidth();
				
				Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(screenWidth, height);
				imageView.setLayoutParams(layoutParams);
			}
			
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// tag the view with its picture info
			imageView.setTag(pictureInfo);
			
			// Asynchronous load picture
			ImageCacheHandler.getInstance().mImageCache.display(imageView, pictureInfo.getPictureURL());
			
			imageView.setBackgroundResource(mGalleryItemBackground);
	        
		} while(false);
		
		return imageView;
	}
}
