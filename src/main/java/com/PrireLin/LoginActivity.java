/*
 * Shows a login screen with account/password login and QQ, Weibo and Taobao third-party logins,
 * and sends every outcome back to the UI through one Handler. Password login posts form fields
 * with the shared AsyncHttpClient, and userLoginResponseHandler handles the answer. Third-party
 * logins first get an identity, either from the provider SDK listeners or from a Taobao broadcast.
 * They then queue a UserThirdPartLoginServiceAction on ServerHandle, whose callbacks post NOTIFY_*
 * messages to handler. The success paths share mCurrentUserInfo and pass it to CoreHandle.
 * mIsShowFullScreen is read once in onCreate and decides whether finishing a login closes this
 * activity or switches a CoreHandle tab page.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Bean.ThirdPartLoginInfo;
import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Services.ThirdPartLoginService;
import com.PrireLin.Services.UserLoginService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.Utils.PDWeiboLoginUtil;
import com.PrireLin.ui.BNImageButton;
import com.PrireLin.ui.OwnerImageButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.WeiboAPI;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs in one of two modes: as a standalone screen started with the isshowfullscreen extra, or in
 * tab mode driven through CoreHandle.setCurrentTabPage. Most navigation branches on that mode.
 */
public class LoginActivity extends Activity {

	/**
	 * Message codes that handler switches on; they only need to be distinct from each other within
	 * that switch.
	 */
	public static final int	NOTIFY_USER_LOGIN_SUCCESS = 2;
	public static final int	NOTIFY_USER_LOGIN_FAILURE = 3;
	public static final int	NOTIFY_USER_THIRDPART_LOGIN = 4;
	
	private OwnerImageButton mButtonReturn = null;
	private OwnerImageButton mButtonLogin = null;
	private BNImageButton mButtonSetting = null;
	private OwnerImageButton mButtonQQLogin = null;
	private OwnerImageButton mButtonWeiboLogin = null;
	private OwnerImageButton mButtonTaobaoLogin = null;
	
	private RelativeLayout mRLayoutFindPassword = null;
	private RelativeLayout mRLayoutRegister = null;

	private EditText mEditTextEmail = null;
	private EditText mEditTextPassword = null;
	private TextView mTextViewRegisterAccount = null;
	private TextView mTextViewForgetPassword = null;
	private ImageView mImageViewRegisterAccount = null;
	private ImageView mImageViewForgetPassword = null;
	
	/**
	 * Filled either by UserLoginService.parserJSONData after password login or by
	 * UserThirdPartLoginServiceAction.doGetResponse, which only sets the user id. It is then
	 * passed to CoreHandle.setCurrentUserInfo on success.
	 */
	public UserInfo	mCurrentUserInfo = null;
	/**
	 * True means this is a standalone screen: the return button shows, and the back key and a
	 * successful login finish it with a slide-out. False means tab mode, where navigation goes
	 * through CoreHandle tab pages.
	 */
	public boolean mIsShowFullScreen = false;
	
	/**
	 * Both are created in onCreate; onQQLogin and onWeiboLogin check them for null before starting
	 * a login.
	 */
	public Tencent mTencent = null;
	public WeiboAuth mWeiboAuth = null;
	private SsoHandler mSsoHandler = null;
				
	/** AsyncHttpClient */
	public AsyncHttpClient	mAsyncHttpClient = new AsyncHttpClient();
	// loopj 1.4.4 holds a handler only weakly while its answer waits for the main thread, so a
	// garbage collection could drop the answer; the handler is kept here.
	private AsyncHttpResponseHandler mUserLoginResponseHandler = userLoginResponseHandler();
	
	/**
	 * One listener serves all buttons and the two clickable rows and dispatches on the view id, so
	 * a new clickable view needs its id added here.
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			switch( v.getId() ) {
			// Does something only in standalone mode; in tab mode onResume hides this button
			// anyway.
			case R.id.button_return:
				if(mIsShowFullScreen) {
					finish();
					overridePendingTransition(R.anim.move_in_left,
							R.anim.move_out_right);
				}
				break;
			case R.id.button_setting:
				// Sets mSettingPagePreIndex in CoreHandle before switching the tab page, so the
				// value is in place when the settings page is shown.
				CoreHandle.getInstance().mSettingPagePreIndex = 3;
				CoreHandle.getInstance().setCurrentTabPage(7);
				break;
			case R.id.button_login:
				// Only null Editable values are filtered; empty strings are still sent. The
				// waiting dialog started here is closed in onSuccess or onFailure of
				// mUserLoginResponseHandler.
				if(mEditTextEmail.getText() != null &&
						mEditTextPassword.getText() != null) {
					Intent intentWaiting = new Intent(LoginActivity.this, WaitingPopupDialog.class);
					startActivity(intentWaiting);
					sendUserLoginRequest(mEditTextEmail.getText().toString(),
							mEditTextPassword.getText().toString());		  
				}			
				break;
			case R.id.r_layout_forget_password:
				// Standalone mode opens a separate activity and passes the mode flag along; tab
				// mode switches CoreHandle to another tab page instead.
				if(mIsShowFullScreen) {
					Intent intentFindPassword = new Intent(LoginActivity.this,
							FindPasswordActivity.class);
					intentFindPassword.putExtra("is_show_full_screen",
							mIsShowFullScreen);
					startActivity(intentFindPassword);
					overridePendingTransition(R.anim.move_in_right,
							R.anim.move_out_left);
				} else {
					CoreHandle.getInstance().
					setCurrentTabPage(32);
				}
				break;
			case R.id.r_layout_register_account:
				if(mIsShowFullScreen) {
					Intent intentRegisterUser = new Intent(LoginActivity.this,
							RegisterDetailActivity.class);
					intentRegisterUser.putExtra("is_show_full_screen",
							mIsShowFullScreen);
					startActivity(intentRegisterUser);
					overridePendingTransition(R.anim.move_in_right,
							R.anim.move_out_left);
				} else {
					CoreHandle.getInstance().
					setCurrentTabPage(2);
				}
				break;
			case R.id.button_weibao_login:
				onWeiboLogin();
				break;
			case R.id.button_qq_login:
				onQQLogin();
				break;
			case R.id.button_taobao_login:
				onTaobaoLogin();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The Handler is created while the activity is built, so it belongs to that thread. SDK
	 * listeners and the queued service action post here, and the UI work (dialogs, toasts,
	 * navigation) runs in one place.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Does the same as the success branch of userLoginResponseHandler. It closes the
			// waiting dialog, publishes the user and marks user info for reload. Standalone mode
			// then checks the main activity's Me button, broadcasts BROADCAST_RELOAD_USER_INFO and
			// finishes; tab mode switches the tab page.
			case NOTIFY_USER_LOGIN_SUCCESS:
				WaitingPopupDialog.stopWaitingDialog();
				CoreHandle.getInstance().setCurrentUserInfo(mCurrentUserInfo);
				if(mIsShowFullScreen) {
					CoreHandle.getInstance().mIsNeedReloadUserInfo = true;
					CoreHandle.getInstance().getMainActivity().mRadioButtonMe.setChecked(true);
					Intent mIntentReloadUserInfo = 
							new Intent("BROADCAST_RELOAD_USER_INFO");
					sendBroadcast(mIntentReloadUserInfo);
					LoginActivity.this.finish();
				} else {
					CoreHandle.getInstance().mIsNeedReloadUserInfo = true;
					CoreHandle.getInstance().setCurrentTabPage(22);
				}
				break;
			case NOTIFY_USER_LOGIN_FAILURE:
				// The toast text comes from UserLoginService.getErrorMsg(). The error paths set
				// UserLoginService.mStrMessage before posting this code, so that text is what gets
				// shown.
				WaitingPopupDialog.stopWaitingDialog();
				Toast.makeText(LoginActivity.this,
					UserLoginService.getErrorMsg(), 2000).show();
				break;
			// The server wants more account details. The account, connect id and login type from
			// the message bundle are forwarded to CompleteInfomationActivity, and login_type falls
			// back to -1 if it is absent.
			case NOTIFY_USER_THIRDPART_LOGIN:
				WaitingPopupDialog.stopWaitingDialog();
				Bundle bundle = msg.getData();
				String strAccount = bundle.getString("user_account");
				String strConnectId = bundle.getString("connect_id");
				int iLoginType = bundle.getInt("login_type", -1);
				Intent intent = new Intent(LoginActivity.this, 
						CompleteInfomationActivity.class);
				intent.putExtra("user_account", strAccount);
				intent.putExtra("connect_id", strConnectId);
				intent.putExtra("login_type", iLoginType);
				startActivity(intent);
				overridePendingTransition(R.anim.move_in_right,
						R.anim.move_out_left);
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, so the window is built with the
		// translucent, title-less theme.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_activity_login);
		// A missing extra gives false, which means tab mode.
		mIsShowFullScreen = getIntent().getBooleanExtra("isshowfullscreen", false);
		
		// Has to come after setContentView, because every init method looks up views with
		// findViewById.
		initControls();
		
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.sina.com", "all");

		// Standalone mode passes this activity to the Weibo helper as its host; tab mode passes
		// the parent activity.
		if(mIsShowFullScreen) {
			PDWeiboLoginUtil.getInstance().init(this, this);
		} else {
			PDWeiboLoginUtil.getInstance().init(this, getParent());
		}
		
		// 接收淘宝登陆消息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAOBAO_LOGIN_START");
		// only senders holding the app's own signature permission (PDTaoBaoActivity) reach it
		this.registerReceiver(mTaobaoLoginBroadcast, intentFilter,
				BroadcastActionEnumType.TAOBAO_LOGIN_PERMISSION, null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// 取消接收淘宝登陆消息
		this.unregisterReceiver(mTaobaoLoginBroadcast);
	}
		
	/**
	 * Click, touch and focus listeners only fire after onCreate returns. So the text and image
	 * views looked up after initLayout are ready before onGetFocus can use them.
	 */
	public void initControls() {
		initButton();
		initEditText();
		initLayout();
		initTextView();
		initImageView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume rather than once, keeping the return button in step with the mode
		// each time the screen comes back.
		if(mIsShowFullScreen)
			mButtonReturn.setVisibility(View.VISIBLE);
		else
			mButtonReturn.setVisibility(View.GONE);
	}
	
	public void initTextView() {
		mTextViewRegisterAccount = (TextView)findViewById(R.id.text_register_account);
		mTextViewForgetPassword = (TextView)findViewById(R.id.text_forget_password);
	}
	
	public void initImageView() {
		mImageViewRegisterAccount = (ImageView)findViewById(R.id.image_register_account_into);
		mImageViewForgetPassword = (ImageView)findViewById(R.id.image_forget_password_into);
	}

	public void initLayout() {
		mRLayoutFindPassword = (RelativeLayout)findViewById(R.id.r_layout_forget_password);
		mRLayoutFindPassword.setOnClickListener(mButtonClickListener);
		mRLayoutFindPassword.setOnFocusChangeListener(new ButtonFocusChangeListener());
		mRLayoutFindPassword.setOnTouchListener(new ButtonTouchListener());
		mRLayoutRegister = (RelativeLayout)findViewById(R.id.r_layout_register_account);
		mRLayoutRegister.setOnClickListener(mButtonClickListener);
		mRLayoutRegister.setOnFocusChangeListener(new ButtonFocusChangeListener());
		mRLayoutRegister.setOnTouchListener(new ButtonTouchListener());
	}
	
	public void initButton() {
		mButtonReturn = (OwnerImageButton)findViewById(R.id.button_return);
		// Each OwnerImageButton gets a normal drawable and a pressed drawable.
		mButtonReturn.setButtonDrawables(R.drawable.image_button_return,
				R.drawable.image_button_return_pt);
		mButtonReturn.setOnClickListener(mButtonClickListener);
		mButtonLogin = (OwnerImageButton)findViewById(R.id.button_login);
		mButtonLogin.setButtonDrawables(R.drawable.image_button_orange,
				R.drawable.image_button_orange_pt);
		mButtonLogin.setOnClickListener(mButtonClickListener);
		mButtonQQLogin = (OwnerImageButton)findViewById(R.id.button_qq_login);
		mButtonQQLogin.setButtonDrawables(R.drawable.image_button_blue,
				R.drawable.image_button_blue_pt);
		mButtonQQLogin.setOnClickListener(mButtonClickListener);
		mButtonWeiboLogin = (OwnerImageButton)findViewById(R.id.button_weibao_login);
		mButtonWeiboLogin.setButtonDrawables(R.drawable.image_button_pink, 
				R.drawable.image_button_pink_pt);
		mButtonWeiboLogin.setOnClickListener(mButtonClickListener);
		mButtonTaobaoLogin = (OwnerImageButton)findViewById(R.id.button_taobao_login);
		mButtonTaobaoLogin.setButtonDrawables(R.drawable.image_button_orange_short, 
				R.drawable.image_button_orange_short_pt);
		mButtonTaobaoLogin.setOnClickListener(mButtonClickListener);
		mButtonSetting = (BNImageButton)findViewById(R.id.button_setting);
		mButtonSetting.setImageDrawable(getResources().getDrawable(R.drawable.image_setting));
		mButtonSetting.setOnClickListener(mButtonClickListener);
	}

	public void initEditText() {
		mEditTextEmail = (EditText)findViewById(R.id.edit_email);
		mEditTextPassword = (EditText)findViewById(R.id.edit_password);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandle = false;
		// Only the ACTION_DOWN of the back key is used. In standalone mode it finishes with the
		// reverse slide and consumes the key; otherwise the key goes to the default Activity
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(mIsShowFullScreen) {
				finish();
				overridePendingTransition(R.anim.move_in_left,
						R.anim.move_out_right);
				bHandle = true;
			}
		}
		
		if(!bHandle)
			bHandle = super.onKeyDown(keyCode, event);

		return bHandle;
	}
	
	/**
	 * Splits the screen width, less 60 px, into three equal button widths using integer division.
	 * For example, 720 px gives (720-60)/3 = 220 px per button and 1080 px gives 340 px.
	 */
	public void reLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int iWidth = (dm.widthPixels - 60)/3;
		
		ViewGroup.LayoutParams layoutParams = mButtonQQLogin.getLayoutParams();
		layoutParams.width = iWidth;
		mButtonQQLogin.setLayoutParams(layoutParams);
		
		layoutParams = mButtonWeiboLogin.getLayoutParams();
		layoutParams.width = iWidth;
		mButtonWeiboLogin.setLayoutParams(layoutParams);
		
		layoutParams = mButtonTaobaoLogin.getLayoutParams();
		layoutParams.width = iWidth;
		mButtonTaobaoLogin.setLayoutParams(layoutParams);
	}
	
    /**
     * Posts username and password as form fields to the server URL with ct=users and
     * ac=user_login. When strEmail is null the post carries no fields. The answer always goes to
     * the single mUserLoginResponseHandler instance.
     */
    public void sendUserLoginRequest(String strEmail, String strPwd) {

    	String strRequestURL = GlobalProfile.getServerURL() +
    			"?ct=users&ac=user_login";
    	
    	RequestParams  postParams = new RequestParams ();
    	if(strEmail != null) {
    		postParams.put("username", strEmail);
    		postParams.put("password", strPwd);
    	}
		Log.i(GlobalProfile.getDebugTag(),
				"SendRequest:" + strRequestURL);
		mAsyncHttpClient.post(strRequestURL, postParams,
				mUserLoginResponseHandler);
    }
    
    /**
     * onSuccess decodes the body with the platform default charset and lets
     * UserLoginService.parserJSONData decide the result. A non-null UserInfo means success; null
     * means a toast with UserLoginService's error message. onFailure covers transport and HTTP
     * errors and shows the generic network error text.
     */
    protected AsyncHttpResponseHandler userLoginResponseHandler() {
        return new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            	WaitingPopupDialog.stopWaitingDialog();
            	String strResponseData = new String(response);
				if (strResponseData != null) {
					Log.i(GlobalProfile.getDebugTag(), strResponseData);
					mCurrentUserInfo = UserLoginService.parserJSONData(strResponseData);
					// Keeps the result in mCurrentUserInfo as well as in CoreHandle, the same way
					// the handler's success branch does.
					if (mCurrentUserInfo != null) {
						CoreHandle.getInstance().setCurrentUserInfo(mCurrentUserInfo);
						if(mIsShowFullScreen) {
							CoreHandle.getInstance().mIsNeedReloadUserInfo = true;
							CoreHandle.getInstance().getMainActivity().mRadioButtonMe.setChecked(true);
							Intent mIntentReloadUserInfo = 
									new Intent("BROADCAST_RELOAD_USER_INFO");
							sendBroadcast(mIntentReloadUserInfo);
							LoginActivity.this.finish();
						} else {
							CoreHandle.getInstance().mIsNeedReloadUserInfo = true;
							CoreHandle.getInstance().setCurrentTabPage(22);
						}
					} else {
						WaitingPopupDialog.stopWaitingDialog();
						Toast.makeText(LoginActivity.this,
							UserLoginService.getErrorMsg(), 2000).show();
					}
				}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	WaitingPopupDialog.stopWaitingDialog();
            	Toast.makeText(LoginActivity.this,
 				getResources().getString(R.string.network_connection_error),
 				2000).show();
            }
            
        };
    }
    
    /**
     * Highlights the forget-password and register rows by hand: orange text and the pressed arrow
     * while pressed or focused, black text and the plain arrow otherwise. Views with other ids are
     * ignored.
     */
    public void onGetFocus(View v, boolean bFocus) {
    	switch (v.getId()) {
    	case R.id.r_layout_forget_password:
        	if(bFocus) {
        		mTextViewForgetPassword.
        		setTextColor(getResources().getColor(R.color.Orange));
        		mImageViewForgetPassword.setBackgroundDrawable(
        				getResources().getDrawable(R.drawable.image_into_pt));
        	} else {
        		mTextViewForgetPassword.
        		setTextColor(getResources().getColor(R.color.Black));
        		mImageViewForgetPassword.setBackgroundDrawable(
        				getResources().getDrawable(R.drawable.image_into));
        	}
    		break;
    	case R.id.r_layout_register_account:
			if(bFocus) {
				mTextViewRegisterAccount.
				setTextColor(getResources().getColor(R.color.Orange));
				mImageViewRegisterAccount.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.image_into_pt));
			} else {
				mTextViewRegisterAccount.
	    		setTextColor(getResources().getColor(R.color.Black));
				mImageViewRegisterAccount.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.image_into));
			}
			break;
    	}
    }
    
    public void onQQLogin() {
    	 // Starts the QQ login only when the Tencent session is not already valid; with a valid
    	 // session a tap does nothing. The result arrives in TencentAuthListener.
    	 if (mTencent != null && !mTencent.isSessionValid()) {
         	mTencent.login(this, "get_simple_userinfo", new TencentAuthListener());
         }
    }
    
    public void onWeiboLogin() {
        // mWeiboAuth is only checked as a guard; the login itself runs through PDWeiboLoginUtil,
        // which reports to AuthListener.
        if (mWeiboAuth != null) {
        	PDWeiboLoginUtil.getInstance().auth(new AuthListener());
        }
    }
    
    public void onTaobaoLogin() {
    	Intent mIntentPDTaobao = new Intent(this, PDTaoBaoActivity.class);
		startActivity(mIntentPDTaobao);
		// When a parent activity exists, the slide transition is applied on it; otherwise it is
		// applied on this activity.
		if(getParent() != null) 
			getParent().overridePendingTransition(R.anim.move_in_right,
					R.anim.move_out_left);
		else
			overridePendingTransition(R.anim.move_in_right,
					R.anim.move_out_left);
    }
	
	/**
	 * Server-side third-party login queued through ServerHandle.pushServiceAction. All three
	 * fields must be set before queuing; in this class type 1 comes from Weibo, 2 from QQ and 3
	 * from Taobao. doGetResponse and doServiceError turn the outcome into handler messages.
	 */
	public class UserThirdPartLoginServiceAction implements IServiceAction {
		
		public int mLoginType = -1;
		public String strUserName = null;
		public String strConnectId = null;
   	
		/**
		 * Builds a query suffix and sends it with HttpUtil.getResponseStream. For example, type 2,
		 * user name Tom and connect id abc give URL + "&type=2&username=Tom&connectid=abc". The
		 * user name is URL-encoded as UTF-8 and the connect id is appended as is. If any field is
		 * unset, nothing is sent and null is returned; exceptions are printed and also give null.
		 */
		public String doSendRequest() {

    		String strResponseData = null;
            String serverURL = GlobalProfile.getServerURL() +
                    "?ct=users&ac=connect_login";
            String postData = null;
    		if(mLoginType != -1 && strUserName != null &&
    				strConnectId != null) {
    			postData = "&type=" + mLoginType;
    			try {
    				postData += "&username=" + URLEncoder.encode(strUserName, "UTF-8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
    			postData += "&connectid=" + strConnectId;
    		}

            if (postData != null) {
                try {
        			Log.i(GlobalProfile.getDebugTag(),
        					"[UserThirdPartLoginServiceAction]");
    				Log.i(GlobalProfile.getDebugTag(),
    						"[SendRequest]:" + serverURL);
    				strResponseData = HttpUtil.getResponseStream(
    						serverURL + postData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		
	    	return strResponseData;
		}
		
		/**
		 * A null answer posts no message. A parsed answer either posts success or asks for more
		 * details, and an unparsable one posts failure with whatever message UserLoginService
		 * holds.
		 */
		public void doGetResponse(String jsonData) {
			
			if(jsonData != null) {
				Log.i(GlobalProfile.getDebugTag(),
						"responseData:" + jsonData);
				ThirdPartLoginInfo thirdpartLoginInfo = ThirdPartLoginService.parserJSONData(jsonData);
				if(thirdpartLoginInfo != null) {
					if(!thirdpartLoginInfo.getNeedCompleteInfo()) {
						// Reuses any existing UserInfo and only overwrites the user id from the
						// server, so other fields left from an earlier login stay as they are.
						if(mCurrentUserInfo == null)
							mCurrentUserInfo = new UserInfo();
						mCurrentUserInfo.setUserId(thirdpartLoginInfo.getUserId());
						Message m = new Message();
						m.what = LoginActivity.NOTIFY_USER_LOGIN_SUCCESS;
						handler.sendMessage(m);
					} else {
						// Passes the same account, connect id and type that were sent, so
						// CompleteInfomationActivity can continue with that identity.
						Bundle bundle = new Bundle();
						bundle.putString("user_account", strUserName);
						bundle.putString("connect_id", strConnectId);
						bundle.putInt("login_type", mLoginType);
						Message m = new Message();
						m.what = LoginActivity.NOTIFY_USER_THIRDPART_LOGIN;
						m.setData(bundle);
						handler.sendMessage(m);
					}
				} else {
					Message m = new Message();
					m.what = LoginActivity.NOTIFY_USER_LOGIN_FAILURE;
					handler.sendMessage(m);
				}
			}
		}
		
		/**
		 * Sets the network error text first, because the failure branch in handler reads it
		 * through UserLoginService.getErrorMsg().
		 */
		public void doServiceError() {
			
			UserLoginService.mStrMessage = getResources().getString(
					R.string.network_connection_error);
			Message m = new Message();
			m.what = LoginActivity.NOTIFY_USER_LOGIN_FAILURE;
			handler.sendMessage(m);
		}
		
	}
    
	// 腾讯API回调
	public class TencentBaseApiListener implements IRequestListener {

		/**
		 * The QQ open id from the login step; it becomes the connect id of the queued login.
		 */
		private String mOpenId = null;

		public TencentBaseApiListener(String strOpenId) {
			mOpenId = strOpenId;
		}

		/**
		 * Reads nickname from the simple user info. A non-empty nickname queues a type 2 login
		 * with the open id. An empty one only closes the waiting dialog that TencentAuthListener
		 * opened.
		 */
		public void onComplete(JSONObject response, Object state) {
			Log.i(GlobalProfile.getDebugTag(), "Tencent Get User Info:"
					+ response.toString());
			String strUserName = response.optString("nickname");
			if (strUserName != null && !strUserName.equals("")) {
				UserThirdPartLoginServiceAction service = new UserThirdPartLoginServiceAction();
				service.mLoginType = 2;
				service.strUserName = strUserName;
				service.strConnectId = mOpenId;
				ServerHandle.getServerHandle().pushServiceAction(service);
			} else {
				WaitingPopupDialog.stopWaitingDialog();
			}
		}

		/**
		 * This and every other SDK failure callback below call onRequestError, so all of them end
		 * in the same network-error toast.
		 */
		public void onIOException(IOException e, Object state) {
			onRequestError();
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			onRequestError();
		}

		public void onJSONException(JSONException e, Object state) {
			onRequestError();
		}

		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			onRequestError();
		}

		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			onRequestError();
		}

		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			onRequestError();
		}

		public void onHttpStatusException(HttpStatusException e, Object state) {
			onRequestError();
		}

		public void onUnknowException(Exception e, Object state) {
			onRequestError();
		}

		// The waiting dialog opened for the request closes with the network error shown.
		private void onRequestError() {
			UserLoginService.mStrMessage = getResources().getString(
					R.string.network_connection_error);
			Message m = new Message();
			m.what = LoginActivity.NOTIFY_USER_LOGIN_FAILURE;
			handler.sendMessage(m);
		}
	}

	// 腾讯登录回调
	public class TencentAuthListener implements IUiListener {

		/**
		 * Only logs: the waiting dialog is started in onComplete, so at this point there is
		 * nothing to close.
		 */
		public void onError(UiError uiError) {
			Log.i(GlobalProfile.getDebugTag(), "Tencent login onError");
		}

		/**
		 * Takes the open id from mTencent instead of from authData. The waiting dialog is opened
		 * before the async user-info request, and TencentBaseApiListener continues with the open
		 * id.
		 */
		public void onComplete(JSONObject authData) {
			Log.i(GlobalProfile.getDebugTag(), "Tencent login onComplete");
			String strOpenId = mTencent.getOpenId();
			if (strOpenId != null) {
				Intent intentWaiting = new Intent(LoginActivity.this,
						WaitingPopupDialog.class);
				startActivity(intentWaiting);
				mTencent.requestAsync("user/get_simple_userinfo", null,
						"GET", new TencentBaseApiListener(
								strOpenId), null);
			} else {
				CoreHandle.getInstance().showAlert("QQ认证接口错误!", "QQ授权失败",
						LoginActivity.this);
			}
		}

		public void onCancel() {
			Log.i(GlobalProfile.getDebugTag(), "Tencent login onCancel");
		}
	}

	// 微博API回调
	public class WeiboBaseApiListener implements RequestListener {

		/**
		 * Weibo uid passed in at construction; it becomes the connect id of the queued login.
		 */
		private String mUid = null;

		public WeiboBaseApiListener(String strUid) {
			mUid = strUid;
		}

		/**
		 * Closes the waiting dialog first, then reads screen_name from the user JSON. A non-empty
		 * name queues a type 1 login with the uid, an empty one shows an alert, and a JSON parse
		 * error is only printed.
		 */
		public void onComplete(String jsonData) {
			WaitingPopupDialog.stopWaitingDialog();
			Log.i(GlobalProfile.getDebugTag(), "User info : " + jsonData);
			if (jsonData != null) {
				JSONObject jsonRootData;
				try {
					jsonRootData = new JSONObject(jsonData);
					if (jsonRootData != null) {
						String strUserName = jsonRootData
								.optString("screen_name");
						if (strUserName != null && !strUserName.equals("")) {
							UserThirdPartLoginServiceAction service = new UserThirdPartLoginServiceAction();
							service.mLoginType = 1;
							service.strUserName = strUserName;
							service.strConnectId = mUid;
							ServerHandle.getServerHandle().pushServiceAction(
									service);
						} else {
							CoreHandle.getInstance().showAlert("微博授权失败",
									"", LoginActivity.this);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}

		/**
		 * Transport and SDK errors are shown as an alert with the exception text and are not sent
		 * through handler.
		 */
		public void onIOException(IOException e) {
			CoreHandle.getInstance().showAlert(e + "", "微博授权失败",
					LoginActivity.this);
		}

		public void onError(WeiboException e) {
			CoreHandle.getInstance().showAlert(e + "", "微博授权失败",
					LoginActivity.this);
		}
	}

	/**
	 * show issues a GET to users/show.json with the uid parameter and delivers the answer to the
	 * given RequestListener.
	 */
	public class WeiboUserAPI extends WeiboAPI {

		private static final String SERVER_URL_PRIX = "https://api.weibo.com/2/users";

		public WeiboUserAPI(Oauth2AccessToken accessToken) {
			super(accessToken);
		}

		public void show(String uid, RequestListener listener) {
			WeiboParameters params = new WeiboParameters();
			params.add("uid", uid);
			request(SERVER_URL_PRIX + "/show.json", params, "GET",
					listener);
		}
	}

	/**
	 * Handles the outcome of the Weibo authorization. mUid holds the uid from onComplete, and the
	 * response handler built by getResponseHandler uses it later as the connect id.
	 */
	public class AuthListener implements WeiboAuthListener {

		private String mUid = null;

		public void onComplete(Bundle values) {

			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);

			// A valid token opens the waiting dialog and queues a type 1 login at once. It uses
			// the token's uid and a fixed display name instead of a fetched screen name. A missing
			// or invalid token shows an alert.
			if (accessToken != null && accessToken.isSessionValid()) {
				Intent intentWaiting = new Intent(LoginActivity.this,
						WaitingPopupDialog.class);
				startActivity(intentWaiting);
				mUid = accessToken.getUid();
				Log.i(GlobalProfile.getDebugTag(), "WeiboAuthListener Success");
				UserThirdPartLoginServiceAction service = new UserThirdPartLoginServiceAction();
				service.mLoginType = 1;
				service.strUserName = "微博用户";
				service.strConnectId = mUid;
				ServerHandle.getServerHandle().pushServiceAction(service);
				
			} else
				CoreHandle.getInstance().showAlert("微博认证接口错误!", "微博授权失败",
						LoginActivity.this);
			Log.i(GlobalProfile.getDebugTag(), "WeiboAuthListener 4");
		}

		/**
		 * Failures and cancel are only logged; no waiting dialog is open at that point.
		 */
		public void onWeiboException(WeiboException e) {
			Log.i(GlobalProfile.getDebugTag(),
					"WeiboAuthListener 5: " + e.getMessage());
		}

		public void onCancel() {
			Log.i(GlobalProfile.getDebugTag(), "WeiboAuthListener 6");
		}

		/**
		 * Depends on onComplete having set mUid first. onSuccess queues a type 1 login when
		 * screen_name is non-empty and leaves closing the dialog to the queued action's handler
		 * messages. onFailure closes the dialog and shows the response text in an alert.
		 */
		protected AsyncHttpResponseHandler getResponseHandler() {

			return new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					String strResponseData = new String(response);
					if (strResponseData != null) {
						Log.i(GlobalProfile.getDebugTag(), strResponseData);
						if (strResponseData != null) {
							JSONObject jsonRootData;
							try {
								jsonRootData = new JSONObject(strResponseData);
								if (jsonRootData != null) {
									String strUserName = jsonRootData
											.optString("screen_name");
									if (strUserName != null
											&& !strUserName.equals("")) {
										UserThirdPartLoginServiceAction service = new UserThirdPartLoginServiceAction();
										service.mLoginType = 1;
										service.strUserName = strUserName;
										service.strConnectId = mUid;
										ServerHandle.getServerHandle()
												.pushServiceAction(service);
									}							
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String strResponse) {
					WaitingPopupDialog.stopWaitingDialog();
					CoreHandle.getInstance()
							.showAlert(strResponse, "微博授权失败",
									LoginActivity.this);
					Log.i(GlobalProfile.getDebugTag(),
							"Weibo auth Failure" + strResponse);
				}

			};
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards every activity result to PDWeiboLoginUtil so the Weibo login it started can
		// receive its result.
		PDWeiboLoginUtil.getInstance().responseCallback(requestCode, resultCode, data);
    }
	
	private BroadcastReceiver mTaobaoLoginBroadcast = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// An access token in the bundle counts as a Taobao login. The nickname becomes the
			// user name and the token becomes the connect id of a type 3 login; without a token
			// the login is treated as cancelled.
			if (intent.getAction().equals("TAOBAO_LOGIN_START")) {
				Bundle bundle = intent.getBundleExtra("taobao_login_info");
				String strAccessToken = bundle.getString("access_token");
				if (strAccessToken != null) {
		    				Intent intentWaiting = new Intent(LoginActivity.this,
		    						WaitingPopupDialog.class);
		    				startActivity(intentWaiting);
		    				String strNickName = bundle.getString("taobao_user_nick");
		    				
		    				Log.i(GlobalProfile.getDebugTag(), "nickname=" + strNickName);
		    				UserThirdPartLoginServiceAction service = new UserThirdPartLoginServiceAction();
		    				service.mLoginType = 3;
		    				service.strUserName = strNickName;
		    				service.strConnectId = strAccessToken;
		    				ServerHandle.getServerHandle().pushServiceAction(
		    						service);

		    		} else {
		    				Toast.makeText(
		    						LoginActivity.this,
		    						"取消授权",
		    						2000).show();
		    		}
			}
		}
	};
	
	/**
	 * Drives the row highlight during a touch. ACTION_MOVE follows view.isPressed, so dragging off
	 * the row removes the highlight. It returns false, so the touch still reaches the click
	 * listener.
	 */
	class ButtonTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onGetFocus(view, true);
				break;
			case MotionEvent.ACTION_UP:
				onGetFocus(view, false); 
				break;
			case MotionEvent.ACTION_MOVE:
				if (!view.isPressed()) {  
					onGetFocus(view, false);
		         } else {  
		        	 onGetFocus(view, true);
		         }  
				break;
			default:
				break;
			}
			return false;
		}
		
	}
	
	/**
	 * Keeps the highlight in step with focus. When focus arrives in touch mode, performClick runs
	 * the row's click at once.
	 */
	class ButtonFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {  
				onGetFocus(view, true);
		        if (view.isInTouchMode()) {  
		                view.performClick();  
		        }  
		    } else {
		    	onGetFocus(view, false); 
		    }
		}

	}

}
