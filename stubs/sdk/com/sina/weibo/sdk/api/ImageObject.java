// Stand-in for the Weibo SDK, which can't be had here.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	/**
	 * Empty in this stub; the SDK's ImageObject keeps the bitmap as image data.
	 */
	public void setImageObject(Bitmap bitmap) {
	}
}
