/*
 * A password form that reuses ModifyUserInfoActivity's save flow. It swaps the layout in
 * initControls, posts old, new and confirm to the "password" action, and on success stores the new
 * password. Replacing initControls means the field type is never read and stays -1, so getPostData
 * and updateUserInfo are both overridden here as well.
 */
package com.PrireLin;

import android.widget.EditText;

import com.PrireLin.Bean.UserInfo;

/**
 * Page 9: changes the password (old, new, confirm), saved as page 24 saves a field.
 */
public class ModifyPasswordActivity extends ModifyUserInfoActivity {

	private EditText mEditOldPassword = null;
	private EditText mEditNewPassword = null;
	private EditText mEditConfirmPassword = null;

	@Override
	protected void initControls() {
		setContentView(R.layout.layout_activity_modify_password);
		mEditOldPassword = (EditText) findViewById(R.id.edit_input_old_password);
		mEditNewPassword = (EditText) findViewById(R.id.edit_input_new_password);
		mEditConfirmPassword = (EditText) findViewById(R.id.edit_confirm_new_password);
	}

	@Override
	protected String getPostData() {
		// Each password is URL-encoded so that characters such as & or = cannot split the form.
		return "&userid=" + mUserInfo.getUserId()
				+ "&oldpassword=" + encode(mEditOldPassword.getText().toString())
				+ "&password=" + encode(mEditNewPassword.getText().toString())
				+ "&rpassword=" + encode(mEditConfirmPassword.getText().toString());
	}

	@Override
	protected String getServerAction() {
		return "password";
	}

	@Override
	protected void updateUserInfo(UserInfo userInfo) {
		// Runs only from doGetResponse after the server accepted the change, so the stored
		// password changes only on success.
		userInfo.setPassword(mEditNewPassword.getText().toString());
	}
}
