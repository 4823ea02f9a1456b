/*
 * Lists the announcement strings passed in the launching intent's "announces" extra, one per row,
 * under a return button. The return button and the back key both finish the activity with a
 * slide-out animation, and no other state is kept.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.PrireLin.ui.OwnerImageButton;

import java.util.ArrayList;

public class AnnounceActivity extends Activity {
	private OwnerImageButton mButtonReturn = null;
	private ListView listView = null;
	private ArrayList<String> mAnnounces = null;
	private OnClickListener mButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.button_return:
					finish();
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);   
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.layout_activity_announce);
		
		// Read before initControls, because the adapter built there wraps this list as its data.
		mAnnounces = this.getIntent().getStringArrayListExtra("announces");
		
		initControls();
	}
	
	
	public void initControls() {
		this.initButton();
		
		this.listView = (ListView)this.findViewById(R.id.list_announces);
		// Each string becomes one row: the adapter inflates layout_listitem_announces_info and
		// puts the string in its text_announce_info view, so three announcements give three rows.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AnnounceActivity.this, R.layout.layout_listitem_announces_info, R.id.text_announce_info, mAnnounces);
        this.listView.setAdapter(adapter);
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
			finish();
			// overridePendingTransition is called right after finish so that the slide animation
			// replaces the default exit transition.
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
