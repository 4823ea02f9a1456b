/*
 * Hosts every page inside one ActivityGroup. Each page is a child activity started by the
 * LocalActivityManager under its page number as id, and that child's decor view replaces whatever
 * main_tab showed. The radio listener switches pages by number, and other screens reach
 * setCurrentTabPage through CoreHandle, which receives this activity first thing in onCreate.
 * Weibo login results arrive in onActivityResult and are passed to PDWeiboLoginUtil.
 */
package com.PrireLin;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.PrireLin.Utils.PDWeiboLoginUtil;

/**
 * The tab host that StartAppActivity opens. Its pages run as child activities and are shown in
 * main_tab; the bottom radio bar picks today, tomorrow, yesterday or the me tab.
 */
public class MainActivity extends ActivityGroup {

	/**
	 * These three page numbers have names. The other numbers setCurrentTabPage accepts are
	 * literals in its switch.
	 */
	public static final int PAGE_TODAY     = 4;
	public static final int PAGE_TOMORROW  = 5;
	public static final int PAGE_YESTERDAY = 6;

	public RadioButton mRadioButtonMe = null;

	private FrameLayout mTabContent = null;

	private RadioGroup.OnCheckedChangeListener mRadioCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radiobutton_today:
				setCurrentTabPage(PAGE_TODAY);
				break;
			case R.id.radiobutton_tomorrow:
				setCurrentTabPage(PAGE_TOMORROW);
				break;
			case R.id.radiobutton_yesterday:
				setCurrentTabPage(PAGE_YESTERDAY);
				break;
			case R.id.radiobutton_me:
				// The me tab shows the user's own page when a user is stored, else the login page.
				setCurrentTabPage(CoreHandle.getInstance().getCurrentUserInfo() != null ? 22 : 3);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and before the first child page is started below.
		CoreHandle.getInstance().setMainActivity(this);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_activity_tabhost);

		mTabContent = (FrameLayout) findViewById(R.id.main_tab);
		mRadioButtonMe = (RadioButton) findViewById(R.id.radiobutton_me);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(mRadioCheckedListener);
		// The first page is started directly because no check change has happened yet to fire the
		// listener.
		setCurrentTabPage(PAGE_TODAY);
	}

	/**
	 * Maps a page number to its activity class and shows that activity; an unknown number returns
	 * at default and leaves the shown page as it was. Example: 22 starts UserGoodsListActivity
	 * under the id "22".
	 */
	public void setCurrentTabPage(int pageID) {
		Class<?> page = null;
		switch (pageID) {
		case PAGE_TODAY:     page = TodayGoodsTypeActivity.class; break;
		case PAGE_TOMORROW:  page = TomorrowGoodsTypeActivity.class; break;
		case PAGE_YESTERDAY: page = YesterdayGoodsTypeActivity.class; break;
		case 2:  page = RegisterDetailActivity.class; break;
		case 3:  page = LoginActivity.class; break;
		case 7:  page = SettingActivity.class; break;
		case 9:  page = ModifyPasswordActivity.class; break;
		case 22: page = UserGoodsListActivity.class; break;
		case 24: page = ModifyUserInfoActivity.class; break;
		case 32: page = FindPasswordActivity.class; break;
		case 33: page = AboutSoftwareActivity.class; break;
		default: return;
		}
		Intent intent = new Intent(this, page);
		// The field editor opens anew each time, for the field that SettingActivity chose.
		if (pageID == 24 || pageID == 9)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id is the page number as text, so a page shown again reuses its running child and
		// that child's state. Only pages 24 and 9, flagged with FLAG_ACTIVITY_CLEAR_TOP, are
		// recreated.
		Window window = getLocalActivityManager().startActivity(String.valueOf(pageID), intent);
		// The old page's view is removed first so that the frame only ever holds the current page.
		mTabContent.removeAllViews();
		mTabContent.addView(window.getDecorView());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The embedded login page signs in to Weibo with this activity as the one that gets the result.
		PDWeiboLoginUtil.getInstance().responseCallback(requestCode, resultCode, data);
	}
}
