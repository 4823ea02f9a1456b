/*
 * Edits one user field and saves it to the server. onCreate reads the current user from CoreHandle
 * and then lets initControls build the form. Save shows WaitingPopupDialog and queues a
 * ModifyServiceAction on ServerHandle; its request runs on the background thread, and its answer
 * comes back on the UI thread. Subclasses change the form, the posted text, the server action and
 * the stored update through the four protected methods.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ModifyUserInfoService;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.ui.OwnerImageButton;

import java.net.URLEncoder;

/**
 * Page 24: edits the one user field that CoreHandle.getModifyUserInfoType() names (0 nickname,
 * 1 email, 2 address, 3 consignee, 4 mobile, 5 postcode). Page 9 (ModifyPasswordActivity) saves
 * the same way. After saving, the stored user is updated, BROADCAST_UPDATE_USER_INFO is sent and
 * the settings page 7 shows again.
 */
public class ModifyUserInfoActivity extends Activity {

	/**
	 * USER_INFO_KEYS and USER_INFO_TITLES are indexed by the same modify type, so they must keep
	 * the same order and length. For example, type 4 posts "mobile" under the mobile title.
	 */
	private static final String[] USER_INFO_KEYS = { "nickname", "email", "address", "consignee", "mobile", "postcode" };
	private static final int[] USER_INFO_TITLES = { R.string.modify_user_info_nickname, R.string.modify_user_info_email,
			R.string.modify_user_info_address, R.string.modify_user_info_receiver_name,
			R.string.modify_user_info_mobile, R.string.modify_user_info_postcode };

	/**
	 * Protected so that ModifyPasswordActivity can read the user id. It is null when no user is
	 * stored, and Save then does nothing.
	 */
	protected UserInfo mUserInfo = null;
	/**
	 * Stays -1 until initControls reads the type from CoreHandle.
	 */
	private int mModifyType = -1;
	private EditText mEditModifyInfo = null;

	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_return:
				CoreHandle.getInstance().setCurrentTabPage(7);
				break;
			case R.id.button_save:
				// Without a stored user there is no id to post, so the click is ignored without a
				// message.
				if (mUserInfo != null) {
					// The waiting dialog opens before the request is queued; both doGetResponse
					// and doServiceError close it.
					startActivity(new Intent(ModifyUserInfoActivity.this, WaitingPopupDialog.class));
					// getPostData runs now, on the UI thread, so the request carries the text as
					// it stood at the click.
					ServerHandle.getServerHandle().pushServiceAction(new ModifyServiceAction(getPostData()));
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Read before initControls because the form is prefilled from this user.
		mUserInfo = CoreHandle.getInstance().getCurrentUserInfo();
		// initControls must call setContentView, since the two buttons below are looked up in
		// whatever layout it set.
		initControls();

		OwnerImageButton buttonReturn = (OwnerImageButton) findViewById(R.id.button_return);
		buttonReturn.setButtonDrawables(R.drawable.image_button_return, R.drawable.image_button_return_pt);
		buttonReturn.setOnClickListener(mButtonClickListener);
		findViewById(R.id.button_save).setOnClickListener(mButtonClickListener);
	}

	protected void initControls() {
		setContentView(R.layout.layout_activity_modify_user_info);
		mModifyType = CoreHandle.getInstance().getModifyUserInfoType();
		mEditModifyInfo = (EditText) findViewById(R.id.edit_modify_info);
		// An out-of-range type leaves the layout's own title and an empty field.
		if (mModifyType >= 0 && mModifyType < USER_INFO_KEYS.length) {
			((TextView) findViewById(R.id.text_title)).setText(USER_INFO_TITLES[mModifyType]);
			if (mUserInfo != null)
				mEditModifyInfo.setText(getUserInfoField(mUserInfo, mModifyType, null));
		}
	}

	/** The form posted to the server, "&userid=..&<key>=<value>". */
	protected String getPostData() {
		// Example: type 1 with the text "a b@c" and user id 5 gives "&userid=5&email=a+b%40c".
		return "&userid=" + mUserInfo.getUserId() + "&" + USER_INFO_KEYS[mModifyType] + "="
				+ encode(mEditModifyInfo.getText().toString());
	}

	protected String getServerAction() {
		return "userinfo";
	}

	/** Copies the saved value into the stored user. */
	protected void updateUserInfo(UserInfo userInfo) {
		// The returned value is ignored; only the setting side is used here.
		getUserInfoField(userInfo, mModifyType, mEditModifyInfo.getText().toString());
	}

	/** Reads field type of the user, or sets it first when value is not null. */
	private static String getUserInfoField(UserInfo userInfo, int type, String value) {
		// Any type other than 0 to 4, including 5, falls to default and reads or sets the
		// postcode.
		switch (type) {
		case 0: if (value != null) userInfo.setNickName(value); return userInfo.getNickName();
		// the e-mail is also the user name (the login, shown on pages 7 and 22)
		case 1: if (value != null) { userInfo.setEmail(value); userInfo.setName(value); } return userInfo.getEmail();
		case 2: if (value != null) userInfo.setAddress(value); return userInfo.getAddress();
		case 3: if (value != null) userInfo.setConsignee(value); return userInfo.getConsignee();
		case 4: if (value != null) userInfo.setMobile(value); return userInfo.getMobile();
		default: if (value != null) userInfo.setPostCode(value); return userInfo.getPostCode();
		}
	}

	protected static String encode(String value) {
		try {
			// UTF-8 matches the charset that HttpUtil declares in the POST's Content-Type.
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			// If encoding fails, the raw text is posted unchanged.
			return value;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and settings page 7 is shown in place of this page, instead of the
		// default handling finishing this child.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			CoreHandle.getInstance().setCurrentTabPage(7);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A request and answer pair run by ServerHandle: doSendRequest runs on its worker thread, and
	 * doGetResponse or doServiceError runs on the main thread.
	 */
	public class ModifyServiceAction implements IServiceAction {
		private String mPostData = null;

		public ModifyServiceAction(String postData) {
			mPostData = postData;
		}

		public String doSendRequest() {
			try {
				// Example: when getServerAction returns "password", this posts to
				// index.php?ct=setting&ac=password. A thrown exception ends in null, so
				// ServerHandle calls doServiceError.
				return HttpUtil.getResponseStream(GlobalProfile.getServerURL() + "?ct=setting&ac=" + getServerAction(), mPostData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void doGetResponse(String responseData) {
			WaitingPopupDialog.stopWaitingDialog();
			if (ModifyUserInfoService.parserJSONData(responseData)) {
				// The value is written into the same UserInfo before it is stored, so the stored
				// user already holds it when the broadcast goes out.
				updateUserInfo(mUserInfo);
				CoreHandle.getInstance().setCurrentUserInfo(mUserInfo);
				sendBroadcast(new Intent(BroadcastActionEnumType.UPDATE_USER_INFO));
				CoreHandle.getInstance().setCurrentTabPage(7);
			} else {
				Toast.makeText(ModifyUserInfoActivity.this, ModifyUserInfoService.getErrorMsg(), 2000).show();
			}
		}

		/**
		 * Reached when the request returned null or threw an exception.
		 */
		public void doServiceError() {
			WaitingPopupDialog.stopWaitingDialog();
			Toast.makeText(ModifyUserInfoActivity.this, R.string.network_connection_error, 2000).show();
		}
	}
}
