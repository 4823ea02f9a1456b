/*
 * Shows a static about screen in portrait with a translucent, title-less theme, whose only control
 * is a return button. Both that button and the hardware back key hand navigation to CoreHandle by
 * setting its current tab page to 7, instead of finishing this activity.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.PrireLin.ui.OwnerImageButton;

public class AboutSoftwareActivity extends Activity {

	private OwnerImageButton mButtonReturn = null;
	
	private OnClickListener mButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.button_return:
					CoreHandle.getInstance().setCurrentTabPage(7);
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that it applies to the
		// layout inflated here.
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);   
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.setContentView(R.layout.layout_activity_about_software);
		
		initControls();
	}
	
	public void initControls() {
		this.initButton();
	}
	
	public void initButton() {
		this.mButtonReturn = (OwnerImageButton)this.findViewById(R.id.button_return);
		this.mButtonReturn.setButtonDrawables(R.drawable.image_button_return, R.drawable.image_button_return_pt);
		this.mButtonReturn.setOnClickListener(mButtonClickListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			CoreHandle.getInstance().setCurrentTabPage(7);
			// Returning true consumes the back press, so the default back handling, which would
			// finish this activity, does not run.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
