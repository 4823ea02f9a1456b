/*
 * Callback that receives an image view together with a bitmap for it.
 */
package com.PrireLin.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface GoodsPictureGetListener 
{
	public void GetPictureResponse(ImageView image, Bitmap bitmap);
}
