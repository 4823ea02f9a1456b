/*
 * Collects a nickname, email, password and confirmation from a registration form and sends them to
 * the server. Tapping register opens a waiting dialog and posts a start message to the activity's
 * handler. The handler builds a RegisterServiceAction from the filled-in fields and queues it with
 * ServerHandle. The action posts the URL-encoded form and reports back to the same handler with a
 * success or failure message. The handler then closes the dialog and either stores the new user id
 * and switches tab page, or shows an error toast.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.PrireLin.Bean.RegisterInfo;
import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.RegisterService;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.ui.OwnerImageButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterDetailActivity extends Activity {
	
	/**
	 * Message codes that drive the handler's three cases.
	 */
	public static final int NOTIFY_START_REGISTER_USER = 1;
	public static final int NOTIFY_START_REGISTER_USER_SUCCESS = 2;
	public static final int NOTIFY_START_REGISTER_USER_FAILURE = 3;

	/**
	 * Written by doGetResponse just before it posts the success message, and read only in the
	 * handler's success case.
	 */
	public RegisterInfo mRegisterInfo = null;
	
    private OwnerImageButton mButtonReturn = null;
	
    private OwnerImageButton mButtonRegister = null;
    
    private EditText mEditTextNickName = null;
    
    private EditText mEditTextEmail = null;
    
    private EditText mEditTextPassword = null;
    
    private EditText mEditTextConfirmPassword = null;
    
    /**
     * Taken from the launching intent. It decides whether going back or registering finishes this
     * activity or leaves it to CoreHandle's tab switching.
     */
    public boolean mIsShowFullScreen = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
	    // The theme is set before super.onCreate so the translucent, title-less style applies when
	    // the window is created.
	    setTheme(android.R.style.Theme_Translucent_NoTitleBar);
	    super.onCreate(savedInstanceState);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.layout_activity_register_detail);
		// Defaults to false when the extra is absent.
		mIsShowFullScreen = getIntent().getBooleanExtra("is_show_full_screen", false);
		initControls();
	}
	
	/**
	 * Must run after setContentView, since both helpers look up views in the inflated layout.
	 */
	public void initControls() {
		initButton();
		initEditText();
	}
	
	public void initButton() {
		mButtonReturn = (OwnerImageButton) findViewById(R.id.button_return);
		mButtonReturn.setButtonDrawables(R.drawable.image_button_return,
				R.drawable.image_button_return_pt);
		mButtonReturn.setOnClickListener(mButtonClickListener);
		
		mButtonRegister = (OwnerImageButton) findViewById(R.id.button_register);
		mButtonRegister.setButtonDrawables(R.drawable.image_button_orange,
				R.drawable.image_button_orange_pt);
		mButtonRegister.setOnClickListener(mButtonClickListener);
	}
	
	public void initEditText() {
		mEditTextNickName = (EditText) findViewById(R.id.edit_name);
		mEditTextEmail = (EditText) findViewById(R.id.edit_email);
		mEditTextPassword = (EditText) findViewById(R.id.edit_password);
		mEditTextConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);
	}

	/**
	 * One listener serves both buttons and dispatches on the clicked view's id.
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.button_return:
				onBack();
				break;
			case R.id.button_register: {
				// The waiting dialog is opened first. The posted message is handled only after
				// onClick returns, so the request starts with the dialog already requested.
				Intent intent = new Intent(RegisterDetailActivity.this, WaitingPopupDialog.class);
				startActivity(intent);
				Message message = new Message();
				message.what = NOTIFY_START_REGISTER_USER;
				handler.sendMessage(message);
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * When the activity is not shown full screen, it is not finished; CoreHandle is asked to
	 * switch to tab page 3 instead.
	 */
	public void onBack() {
		if (mIsShowFullScreen) {
			this.finish();
			this.overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
		} else {
			CoreHandle.getInstance().setCurrentTabPage(3);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is consumed and routed to onBack; every other key goes to
		// the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Created with no looper argument during activity construction, so its messages, including
	 * those the action posts, are handled on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_START_REGISTER_USER:
				RegisterServiceAction serviceAction = new RegisterServiceAction();
				// A field left empty keeps the action's value null, which later stops
				// doSendRequest from building any post data.
				if (mEditTextNickName.getText() != null && !mEditTextNickName.getText().toString().equals("")) {
					serviceAction.strNickName = mEditTextNickName.getText().toString();
				}
				if (mEditTextEmail.getText() != null && !mEditTextEmail.getText().toString().equals("")) {
					serviceAction.strEmail = mEditTextEmail.getText().toString();
				}
				if (mEditTextPassword.getText() != null && !mEditTextPassword.getText().toString().equals("")) {
					serviceAction.strPassword = mEditTextPassword.getText().toString();
				}
				if (mEditTextConfirmPassword.getText() != null && !mEditTextConfirmPassword.getText().toString().equals("")) {
					serviceAction.strConfirmPassword = mEditTextConfirmPassword.getText().toString();
				}
				ServerHandle.getServerHandle().pushServiceAction(serviceAction);
				break;
			case NOTIFY_START_REGISTER_USER_SUCCESS:
				WaitingPopupDialog.stopWaitingDialog();
				UserInfo userInfo = new UserInfo();
				// Relies on doGetResponse having assigned mRegisterInfo before it posted this
				// message.
				userInfo.setUserId(mRegisterInfo.getUserID());
				CoreHandle.getInstance().setCurrentUserInfo(userInfo);
				CoreHandle.getInstance().mIsNeedReloadUserInfo = true;
				CoreHandle.getInstance().setCurrentTabPage(22);
				if (mIsShowFullScreen) {
					finish();
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
				}
				break;
			case NOTIFY_START_REGISTER_USER_FAILURE:
				WaitingPopupDialog.stopWaitingDialog();
				// The toast text comes from RegisterService, which doServiceError fills with the
				// network error string.
				Toast.makeText(RegisterDetailActivity.this, RegisterService
						.getErrorMsg(), 2000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Inner class, so its callbacks reach the activity's handler, resources and mRegisterInfo
	 * directly.
	 */
	public class RegisterServiceAction implements IServiceAction {
		
		public String strNickName = null;
		public String strEmail = null;
		public String strPassword = null;
		public String strConfirmPassword = null;

		@Override
		public String doSendRequest() {
			String strResponseData = null;
			String strPostData = null;
			// The action parameters travel in the query string, and the form fields go in the post
			// body.
			String serverURL = GlobalProfile.getServerURL() + "?ct=users&ac=reg_user";
			if (strNickName != null && strEmail != null && strPassword != null && strConfirmPassword != null) {
				try {
					// Every value is URL-encoded as UTF-8. If that throws, the post data stays
					// null and no request is sent.
					strPostData = "&username=" + URLEncoder.encode(strEmail, "UTF-8")
							+ "&nickname=" + URLEncoder.encode(strNickName, "UTF-8")
							+ "&password=" + URLEncoder.encode(strPassword, "UTF-8")
							+ "&rpassword=" + URLEncoder.encode(strConfirmPassword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Any exception from the HTTP call is caught here, leaving strResponseData null.
			try {
				if (strPostData != null) {
					Log.i(GlobalProfile.getDebugTag(), "[RegisterDetailActivity]");
					Log.i(GlobalProfile.getDebugTag(), "[RegisterServiceAction]");
					Log.i(GlobalProfile.getDebugTag(), "[Server Url]: " + serverURL);
					// Passwords are masked so they never reach the log
					Log.i(GlobalProfile.getDebugTag(), "[Post data]: "
							+ strPostData.replaceAll("password=[^&]*", "password=***"));
					strResponseData = HttpUtil.getResponseStream(serverURL, strPostData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null when nothing was sent or the request threw.
			return strResponseData;
		}

		@Override
		public void doGetResponse(String responseData) {
			// ServerHandle passes only a non-null response here; a null one goes to doServiceError.
			if (responseData != null) {
				Log.i(GlobalProfile.getDebugTag(), "responseData:"
						+ responseData);
				// A null parse result counts as failure, so the toast shows whatever message
				// RegisterService holds.
				mRegisterInfo = RegisterService.parserJSONData(responseData);
				if (mRegisterInfo != null) {
					Message message = new Message();
					message.what = NOTIFY_START_REGISTER_USER_SUCCESS;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = NOTIFY_START_REGISTER_USER_FAILURE;
					handler.sendMessage(message);
				}
			}
		}

		@Override
		public void doServiceError() {
			// No answer (a field left empty, or the request failed): the FAILURE case closes the
			// waiting dialog and shows the network error.
			RegisterService.mStrMessage = getResources().getString(R.string.network_connection_error);
			Message message = new Message();
			message.what = NOTIFY_START_REGISTER_USER_FAILURE;
			handler.sendMessage(message);
		}
	}
}
