/*
 * Collects a nickname, email and password and sends them, with the connect id and login type from
 * the launching intent, to the server's connect_ext_infos endpoint. Pressing register shows
 * WaitingPopupDialog and posts a message; the Handler copies the non-empty fields into a
 * RegisterServiceAction and pushes it to ServerHandle. The action posts the form, parses the reply
 * into mUserInfo with CompleteUserInfoService, and reports success or failure back through the
 * same Handler. On success the parsed user becomes CoreHandle's current user, a reload is flagged
 * and the tab page changes before this activity finishes.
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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Services.CompleteUserInfoService;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.ui.OwnerImageButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CompleteInfomationActivity extends Activity {
	/**
	 * Parsed user from the last registration reply; null until a reply is accepted, and null again
	 * when parsing fails.
	 */
	public UserInfo mUserInfo = null;
	
	private OwnerImageButton mButtonReturn = null;
	private OwnerImageButton mButtonRegister = null;
	
	private EditText mEditTextNickName = null;
	private EditText mEditTextEmail = null;
	private EditText mEditTextPassword = null;
	
	public String mUserAccount = null;
	public String mConnectId = null;
	/**
	 * Stays -1 when the "login_type" extra is missing, which keeps doSendRequest from building a
	 * request.
	 */
	public int mLoginType = -1;
	
	private OnClickListener mButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.button_return:
					finish();
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
					break;
					
				case R.id.button_register:
					// The waiting dialog starts on every press, before any field is checked; the
					// SUCCESS and FAILURE Handler cases close it with stopWaitingDialog.
					Intent intent = new Intent(CompleteInfomationActivity.this, WaitingPopupDialog.class);
			    	CompleteInfomationActivity.this.startActivity(intent);
					
					Message message = new Message();
					message.what = NOTIFY_START_REGISTER_USER;
					handler.sendMessage(message);
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);   
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.setContentView(R.layout.layout_activity_complete_infomation);
		
		mUserAccount = this.getIntent().getStringExtra("user_account");
		mConnectId = this.getIntent().getStringExtra("connect_id");
		mLoginType = this.getIntent().getIntExtra("login_type", -1);
		
		initControls();
	}
	
	public void initControls() {
		this.initButton();
		this.initEditText();
	}
	
	public void initButton() {
		this.mButtonReturn = (OwnerImageButton)this.findViewById(R.id.button_return);
		this.mButtonReturn.setButtonDrawables(R.drawable.image_button_return, R.drawable.image_button_return_pt);
		this.mButtonReturn.setOnClickListener(mButtonClickListener);
		
		this.mButtonRegister = (OwnerImageButton)this.findViewById(R.id.button_register);
		this.mButtonRegister.setButtonDrawables(R.drawable.image_button_orange, R.drawable.image_button_orange_pt);
		this.mButtonRegister.setOnClickListener(mButtonClickListener);
	}
	
	public void initEditText() {
		this.mEditTextNickName = (EditText)this.findViewById(R.id.edit_name);
		this.mEditTextEmail = (EditText)this.findViewById(R.id.edit_email);
		this.mEditTextPassword = (EditText)this.findViewById(R.id.edit_password);
		// The account name from the intent pre-fills the nickname field, and the user can still
		// change it.
		if(mUserAccount != null) {
			mEditTextNickName.setText(mUserAccount);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	public static final int NOTIFY_START_REGISTER_USER = 1;
    public static final int NOTIFY_START_REGISTER_USER_SUCCESS = 2;
    public static final int NOTIFY_START_REGISTER_USER_FAILURE = 3;
    Handler handler = new Handler() {
      	public void handleMessage(Message message) {
      		switch(message.what) {
      			case NOTIFY_START_REGISTER_USER:
      				RegisterServiceAction serviceAction = new RegisterServiceAction();
                    // A field left empty stays null in the action rather than becoming "", and
                    // doSendRequest then builds no post data.
                    if(mEditTextNickName.getText() != null && !mEditTextNickName.getText().toString().equals("")) {
                    	serviceAction.strNickName = mEditTextNickName.getText().toString();
            		}
                    if(mEditTextEmail.getText() != null && !mEditTextEmail.getText().toString().equals("")) {
                    	serviceAction.strUserName = mEditTextEmail.getText().toString();
            		}
                    if(mEditTextPassword.getText() != null && !mEditTextPassword.getText().toString().equals("")) {
                    	serviceAction.strPassword = mEditTextPassword.getText().toString();
            		}
                    // The connect id and type come from the intent unchanged and are not checked
                    // here; doSendRequest requires both to be set.
                    serviceAction.mConnectId = mConnectId;
                    serviceAction.mType = mLoginType;
                    // Logs the nickname, email, connect id and type; the password is not logged.
                    Log.i(GlobalProfile.getDebugTag(), "[RegisterServiceAction]:" + serviceAction.strNickName);
                    Log.i(GlobalProfile.getDebugTag(), "[RegisterServiceAction]:" + serviceAction.strUserName);
                    Log.i(GlobalProfile.getDebugTag(), "serviceAction.mCid:" + serviceAction.mConnectId);
                    Log.i(GlobalProfile.getDebugTag(), "serviceAction.mType:" + serviceAction.mType);
                    ServerHandle.getServerHandle().pushServiceAction(serviceAction);
      				break;
      				
      			case NOTIFY_START_REGISTER_USER_SUCCESS:
      				WaitingPopupDialog.stopWaitingDialog();
      				
      				//update
      				CoreHandle.getInstance().setCurrentUserInfo(mUserInfo);
      				// mUserInfo was set by doGetResponse before this message was sent, so here it
      				// holds the parsed reply and is not null.
      				CoreHandle.getInstance().mIsNeedReloadUserInfo = true;
      				
      				//switch
      				CoreHandle.getInstance().setCurrentTabPage(22);

    				finish();
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
      				break;
      				
      			case NOTIFY_START_REGISTER_USER_FAILURE:
      				WaitingPopupDialog.stopWaitingDialog();
      				// The activity stays open with the typed fields intact, so the user can
      				// correct them and press register again; each press pushes a new action.
      				Toast.makeText(CompleteInfomationActivity.this, CompleteUserInfoService.getErrorMsg(), 2000).show();
      				break;
      		}
            super.handleMessage(message);
      	}
    };
    
    /**
     * Carries one registration attempt for ServerHandle: the Handler fills in the fields,
     * doSendRequest posts them, and the callbacks report back by messages.
     */
    public class RegisterServiceAction implements IServiceAction {
    	public int mType = -1;
    	public String mConnectId = null;
    	public String strUserName = null;
        public String strNickName = null;
        public String strPassword = null;
		
		public String doSendRequest() {
			String strResponseData = null;
			String strPostData = null;
			String serverURL = GlobalProfile.getServerURL() + "?ct=users&ac=connect_ext_infos";
			
			// Every field must be set; if any one is missing, strPostData stays null and
			// doSendRequest returns null without contacting the server.
			if(strUserName != null && strNickName != null && strPassword != null &&
				mConnectId != null && mType != -1) {
				// The typed values are URL-encoded; the connect id and type go as given, as in the
				// connect_login request: "&username=<email>&nickname=...&connectid=...&type=1&password=...".
				try {
					strPostData = "&username=" + URLEncoder.encode(strUserName, "UTF-8");
					strPostData += "&nickname=" + URLEncoder.encode(strNickName, "UTF-8");
					strPostData += "&connectid=" + mConnectId;
					strPostData += "&type=" + mType;
					strPostData += "&password=" + URLEncoder.encode(strPassword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			if(strPostData != null) {
				try {
					Log.i(GlobalProfile.getDebugTag(), "[RegisterServiceAction]");
					Log.i(GlobalProfile.getDebugTag(), "[SendRequest]:" + serverURL);
					strResponseData = HttpUtil.getResponseStream(serverURL, strPostData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return strResponseData;
		}

		public void doGetResponse(String responseData) {
			// ServerHandle passes only a non-null response here; a null one goes to doServiceError.
			if(responseData != null) {
				Log.i(GlobalProfile.getDebugTag(), "responseData:" + responseData);
				
				// Stored in the activity field rather than passed in the message, so the SUCCESS
				// case reads the parsed user from mUserInfo.
				mUserInfo = CompleteUserInfoService.parserJSONData(responseData);
				if(mUserInfo != null) {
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
		
		public void doServiceError() {
			// No answer (a field left empty, or the request failed): the FAILURE case closes the
			// waiting dialog and shows the network error.
			CompleteUserInfoService.mStrMessage = getResources().getString(R.string.network_connection_error);
			Message message = new Message();
			message.what = NOTIFY_START_REGISTER_USER_FAILURE;
			handler.sendMessage(message);
		}
    }
}
