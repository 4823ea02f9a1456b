/*
 * Public id, label text and drawable for one share button.
 */
package com.PrireLin.Bean;

import android.graphics.drawable.Drawable;

/***
 * 通过分享界面显示的一条分享按钮信息。
 *
 */
public class ShareButtonInfo {
	public int mButtonId = -1;
	public String mButtonText = null;
	public Drawable mButtonDrawable = null;
}
