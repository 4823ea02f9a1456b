/*
 * Shows the bitmap CoreHandle currently has selected in a portrait, translucent, untitled window,
 * and the return button closes it with a sideways slide.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.PrireLin.ui.OwnerImageButton;

/**
 * Shows CoreHandle.getCurrentSelBitmap() full size; return closes it.
 */
public class ImageViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the window is built translucent and
		// without a title.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_activity_image_view);

		((ImageView) findViewById(R.id.image_picture)).setImageBitmap(CoreHandle.getInstance().getCurrentSelBitmap());
		OwnerImageButton buttonReturn = (OwnerImageButton) findViewById(R.id.button_return);
		buttonReturn.setButtonDrawables(R.drawable.image_button_return, R.drawable.image_button_return_pt);
		buttonReturn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				// overridePendingTransition comes right after finish() so that this pair of
				// animations replaces the default closing one.
				overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			}
		});
	}
}
