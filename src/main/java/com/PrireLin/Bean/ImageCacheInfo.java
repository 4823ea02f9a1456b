/*
 * Public index, image URL, target view and bitmap, with no accessors.
 */
package com.PrireLin.Bean;

import android.graphics.Bitmap;
import android.view.View;

public class ImageCacheInfo {
	
	public int mIndex = -1;
	public String mImageUrl = null;
	public View mImageView = null;
	public Bitmap mBitmap =  null;

}
