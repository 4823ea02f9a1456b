/*
 * Concrete image button: a full-size background image view with a centred icon inside a nested
 * layout. The background turns translucent grey while the button is pressed or focused and
 * transparent otherwise. The icon is sized from the screen width, so it takes the same share of
 * the width on any display.
 */
package com.PrireLin.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PrireLin.CoreHandle;

public class BNImageButton extends BNAbsImageButton
{	
	public ImageView mImageIcon = null;
	public ImageView mImageBackground = null;
	public TextView mText = null;
	
	public BNImageButton(Context context)
	{
		super(context);   
		initControls(context);
	}
	
	public BNImageButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initControls(context);
	}

	public BNImageButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initControls(context);
	}
	
	public void setImageBitmap(Bitmap bitmap)
	{
		// Both setters do nothing until initControls has created the icon view.
		if (mImageIcon != null) {
			mImageIcon.setImageBitmap(bitmap);
		}
	}
	
	public void setImageDrawable(Drawable drawable)
	{
		if (mImageIcon != null) {
			mImageIcon.setBackgroundDrawable(drawable);
		}
	}
	
	public void initControls(Context context)
	{
		// The context must be an Activity, since it is cast to one to read the screen width.
		int displayWidth = CoreHandle.getInstance().getScreenWidth((Activity)context);
		// The icon edge is 70 px per 1080 px of screen width, and integer division truncates, so
		// 1080 gives 70 and 720 gives 46 (50400 / 1080 = 46.67).
		int iconWidth = displayWidth * 70 / 1080;
		int iconHeight = displayWidth * 70 / 1080;
		LayoutParams layoutParam = null;
		
		layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mImageBackground = new ImageView(context);
		mImageBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageBackground.setLayoutParams(layoutParam);
		// Added first so it is drawn beneath the icon container that is added later.
		this.addView(mImageBackground);
		
		RelativeLayout rLayout = new RelativeLayout(context);
		layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		rLayout.setLayoutParams(layoutParam);
		
		layoutParam = new LayoutParams(iconWidth, iconHeight);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

		mImageIcon = new ImageView(context);
		mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageIcon.setLayoutParams(layoutParam);
		rLayout.addView(mImageIcon);
		
		this.addView(rLayout);

		// Starts fully transparent, matching the unfocused look that onGetFocus sets.
		mImageBackground.setBackgroundColor(Color.argb(0, 0, 0, 0));
	}
	
	@Override
	public void onGetFocus(View view, boolean isFocus) 
	{
		if (isFocus) {
			// Alpha 100 of 255 lays a partly see-through grey over the button while it is pressed
			// or focused.
			mImageBackground.setBackgroundColor(Color.argb(100, 136, 136, 136));
		}
		else {
			mImageBackground.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}
	}
}
