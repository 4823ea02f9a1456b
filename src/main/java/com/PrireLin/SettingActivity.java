/*
 * Shows the signed-in user's profile fields and avatar, sends each row tap to another tab page
 * through CoreHandle, and uploads a new avatar. The avatar path starts when the header row opens
 * PopupPictureChosen with an OnTakePhotoListener; a picked image is scaled into mCurrentUserAvatar
 * and posted to handler as NOTIFY_MODIFY_AVATAR. The handler then shows a waiting dialog and
 * queues a ModifyAvatarServiceAction on ServerHandle, whose callbacks post success or failure back
 * to handler. A receiver registered in onCreate and unregistered in onDestroy refreshes the avatar
 * and text fields when other screens broadcast changes, and onResume hides the user section and
 * logout button when no user is set.
 */
package com.PrireLin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ModifyAvatarService;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.ImageCacheHandler;
import com.PrireLin.Utils.ImageUtil;
import com.PrireLin.Utils.UploadImageHelper;
import com.PrireLin.ui.OwnerImageButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends Activity{
	
	public TextView mTextViewName = null;	
	public TextView mTextViewEmail = null;//邮箱
	public TextView mTextViewPassword = null;	
	public TextView mTextViewAddress = null;
	public TextView mTextViewReceiverName = null;//订货人
	public TextView mTextViewTelephoneNumber = null;//电话号码
	public TextView mTextViewPostcode = null;
	public ImageView mImageViewAvatar = null;
	//修改头像，修改昵称，修改邮箱，修改密码，
	private RelativeLayout mRLayoutModifyAvatar = null;
	private RelativeLayout mRLayoutModifyNickName = null;
	private RelativeLayout mRLayoutModifyEmail = null;
	private RelativeLayout mRLayoutModifyPassword = null;
	private RelativeLayout mRLayoutModifyAddress = null;
	private RelativeLayout mRLayoutModifyReceiverName = null;
	private RelativeLayout mRLayoutModifyMobile = null;
	private RelativeLayout mRLayoutModifyPostCode = null;
	private RelativeLayout mRLayoutAboutSoftware = null;
	
	private LinearLayout mLLayoutUserInfo = null;
	
	//清空缓存 Clear cache
	private RelativeLayout mRLayoutClearCache = null;
	
	private OwnerImageButton mButtonReturn = null;
	
	private OwnerImageButton mButtonLogout = null;
	/**
	 * Message codes for handler: NOTIFY_MODIFY_AVATAR starts an upload, and the other two are
	 * posted only by ModifyAvatarServiceAction callbacks to end it.
	 */
	public static final int NOTIFY_MODIFY_AVATAR = 1;//修改头像
	public static final int NOTIFY_MODIFY_AVATAR_SUCCESS = 2;
	public static final int NOTIFY_MODIFY_AVATAR_FAILURE = 3;
	/**
	 * Scaled picture chosen by OnTakePhotoListener; it is assigned before NOTIFY_MODIFY_AVATAR is
	 * sent, so the handler converts the new bitmap into upload bytes and on success copies it to
	 * CoreHandle.
	 */
	public Bitmap mCurrentUserAvatar = null;
	/**
	 * One listener shared by the return and logout buttons and by every clickable row, dispatched
	 * on the view id; the numbers passed to setCurrentTabPage are tab indexes kept by CoreHandle.
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.button_return:
				// A previous index of -1 means there is nowhere to return to, so the click does
				// nothing; onKeyDown applies the same rule to the back key.
				if (CoreHandle.getInstance().mSettingPagePreIndex!= -1)
					CoreHandle.getInstance().setCurrentTabPage(CoreHandle.getInstance().mSettingPagePreIndex);
				break;
			case R.id.r_layout_header:
				Intent intent = new Intent(SettingActivity.this,PopupPictureChosen.class);
				startActivity(intent);
				// The popup reports its result through this listener, calling onTakePhoto for a
				// captured bitmap or onGetPhotoFromPhone for a file path.
				CoreHandle.getInstance().setTakePhotoListener(new OnTakePhotoListener());
				break;
			case R.id.r_layout_name:
				// The profile fields share tab page 24; the type set first (0 nickname, 1 email, 2
				// address, 3 receiver name, 4 telephone, 5 postcode) tells that page which field
				// to edit.
				CoreHandle.getInstance().setModifyUserInfoType(0);
				CoreHandle.getInstance().setCurrentTabPage(24);
				break;
			case R.id.r_layout_email:
				CoreHandle.getInstance().setModifyUserInfoType(1);
				CoreHandle.getInstance().setCurrentTabPage(24);
				break;
			case R.id.r_layout_modify_password:
				//修改密码
				CoreHandle.getInstance().setCurrentTabPage(9);
				break;
			case R.id.r_layout_address:
				CoreHandle.getInstance().setModifyUserInfoType(2);
				CoreHandle.getInstance().setCurrentTabPage(24);
				break;
			case R.id.r_layout_receiver_name:
				CoreHandle.getInstance().setModifyUserInfoType(3);
				CoreHandle.getInstance().setCurrentTabPage(24);
				break;
			case R.id.r_layout_telephone_number:
				CoreHandle.getInstance().setModifyUserInfoType(4);
				CoreHandle.getInstance().setCurrentTabPage(24);
				break;
			case R.id.r_layout_postcode:
				CoreHandle.getInstance().setModifyUserInfoType(5);
				CoreHandle.getInstance().setCurrentTabPage(24);
				break;
			case R.id.r_layout_clear_cache: // 清空缓存
				// The cache is cleared only when "是" is pressed; "否" just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);  
			    builder.setMessage("是否清空缓存?");  
			    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {  
			        public void onClick(DialogInterface dialog, int which) {  
			        	ImageCacheHandler.getInstance().mImageCache.clearCache();
			        	dialog.dismiss();  
			        }  
			    });  
			    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {  
			        public void onClick(DialogInterface dialog, int which) {  
			        	dialog.dismiss();  
			        }  
			    });  
			    builder.create().show();  
				break;
			case R.id.r_layout_about_software:
				CoreHandle.getInstance().setCurrentTabPage(33);
				break;
			case R.id.button_logout:
				// Logout clears the user and avatar held by CoreHandle before switching to page 3,
				// then broadcasts the logout to other screens; this activity's own receiver does
				// not listen for that action.
				CoreHandle.getInstance().setCurrentUserInfo(null);
				CoreHandle.getInstance().setCurrentUserAvatar(null);
				CoreHandle.getInstance().setCurrentTabPage(3);
				
				Intent broadCast = new Intent("BROADCAST_UPDATE_USER_LOGOUT");
				SettingActivity.this.sendBroadcast(broadCast);
				
				break;
			}
		}
	};
	
	/**
	 * Created with the activity, so its messages are handled on the activity's thread, where the
	 * service callbacks hand over their results for UI work.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case NOTIFY_MODIFY_AVATAR:
				// The waiting dialog opened here is closed in both the success and failure cases.
				// This case reads getCurrentUserInfo without a null check, so it depends on a user
				// being signed in, which onResume enforces by hiding the header row otherwise.
				Intent intent = new Intent(SettingActivity.this, WaitingPopupDialog.class);
				startActivity(intent);
				ModifyAvatarServiceAction serviceAction = new ModifyAvatarServiceAction();
				serviceAction.mUserId = CoreHandle.getInstance().getCurrentUserInfo().getUserId();
				serviceAction.mPhotoData = ImageUtil.convertBitampToBytes(mCurrentUserAvatar);
				ServerHandle.getServerHandle().pushServiceAction(serviceAction);
				break;
			case NOTIFY_MODIFY_AVATAR_SUCCESS:
				WaitingPopupDialog.stopWaitingDialog();
				// The avatar is stored in CoreHandle before the broadcast because the receiver
				// reads it back from CoreHandle.
				CoreHandle.getInstance().setCurrentUserAvatar(mCurrentUserAvatar);
										
				Intent updateAvatarIntent = new Intent("BROADCAST_UPDATE_USER_AVATAR");
				SettingActivity.this.sendBroadcast(updateAvatarIntent);
				break;
			case NOTIFY_MODIFY_AVATAR_FAILURE:
				WaitingPopupDialog.stopWaitingDialog();
				// getErrorMsg returns the server's message after a parse, or the network error
				// text that doServiceError stores.
				Toast.makeText(SettingActivity.this, ModifyAvatarService.getErrorMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public BroadcastReceiver mModifyAvatarBroadcast = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the three actions added in onCreate reach this receiver, so getAction is not
			// null here.
			if (action.equals("BROADCAST_UPDATE_USER_AVATAR"))
			{
				mImageViewAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageViewAvatar.setImageBitmap(CoreHandle.getInstance().getCurrentUserAvatar());
			}
			else if (action.equals("BROADCAST_SETTING_RELOAD_USER_INFO"))
			{
				// Both reload actions redraw the fields from the user currently held by
				// CoreHandle.
				setUserInfo(CoreHandle.getInstance().getCurrentUserInfo());
			}
			else if (action.equals("BROADCAST_UPDATE_USER_INFO"))
			{
				setUserInfo(CoreHandle.getInstance().getCurrentUserInfo());
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		// The theme is set before super.onCreate so it applies when the window is created.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_activity_setting);
		initControls();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_UPDATE_USER_AVATAR");
		filter.addAction("BROADCAST_SETTING_RELOAD_USER_INFO");
		filter.addAction("BROADCAST_UPDATE_USER_INFO");
		registerReceiver(mModifyAvatarBroadcast, filter);
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		
		// Recomputed on every resume, so a logout or login made while this screen was hidden is
		// reflected when it returns.
		if (CoreHandle.getInstance().getCurrentUserInfo() != null)
		{
			mLLayoutUserInfo.setVisibility(View.VISIBLE);
			mButtonLogout.setVisibility(View.VISIBLE);
		}
		else
		{
			mLLayoutUserInfo.setVisibility(View.GONE);
			mButtonLogout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		unregisterReceiver(mModifyAvatarBroadcast);
	}
	
	public void initControls()
	{
		initButton();
		initText();
		initImageView();
		initLayout();
		// The image disk cache is cleared each time the activity is created.
		ImageCacheHandler.getInstance().mImageCache.clearDiskCache();  // 清空应用程序缓冲
	}
	
	public void initButton()
	{
		mButtonReturn = (OwnerImageButton) findViewById(R.id.button_return);
		mButtonReturn.setButtonDrawables(R.drawable.image_button_return, R.drawable.image_button_return_pt);
		mButtonReturn.setOnClickListener(this.mButtonClickListener);
		
		mButtonLogout = (OwnerImageButton) findViewById(R.id.button_logout);
		mButtonLogout.setButtonDrawables(R.drawable.image_button_orange, R.drawable.image_button_orange_pt);
		mButtonLogout.setOnClickListener(this.mButtonClickListener);
	}
	
	public void initText()
	{
		mTextViewName = (TextView) findViewById(R.id.text_name);
		mTextViewEmail = (TextView) findViewById(R.id.text_email);
		mTextViewPassword = (TextView) findViewById(R.id.text_modify_password);
		mTextViewAddress = (TextView) findViewById(R.id.text_address);
		mTextViewReceiverName = (TextView) findViewById(R.id.text_receiver_name);  
		mTextViewTelephoneNumber = (TextView) findViewById(R.id.text_telephone_number);
		mTextViewPostcode = (TextView) findViewById(R.id.text_postcode);
	}
	
	public void initImageView()
	{
		mImageViewAvatar = (ImageView) findViewById(R.id.image_header);
	}
	
	/**
	 * Each row gets the shared click listener; the user info container is only looked up so
	 * onResume can toggle its visibility.
	 */
	public void initLayout()
	{
		mRLayoutModifyAvatar = (RelativeLayout) findViewById(R.id.r_layout_header);
		mRLayoutModifyAvatar.setOnClickListener(this.mButtonClickListener);
		mRLayoutModifyNickName = (RelativeLayout) findViewById(R.id.r_layout_name);
		mRLayoutModifyNickName.setOnClickListener(this.mButtonClickListener);
		mRLayoutModifyEmail = (RelativeLayout) findViewById(R.id.r_layout_email);
		mRLayoutModifyEmail.setOnClickListener(this.mButtonClickListener);
		mRLayoutModifyPassword = (RelativeLayout) findViewById(R.id.r_layout_modify_password);
		mRLayoutModifyPassword.setOnClickListener(this.mButtonClickListener);
		mRLayoutModifyAddress = (RelativeLayout) findViewById(R.id.r_layout_address);
		mRLayoutModifyAddress.setOnClickListener(this.mButtonClickListener);
		mRLayoutModifyReceiverName = (RelativeLayout) findViewById(R.id.r_layout_receiver_name);
		mRLayoutModifyReceiverName.setOnClickListener(this.mButtonClickListener);
		mRLayoutModifyMobile = (RelativeLayout) findViewById(R.id.r_layout_telephone_number);
		mRLayoutModifyMobile.setOnClickListener(this.mButtonClickListener);
		mRLayoutModifyPostCode = (RelativeLayout) findViewById(R.id.r_layout_postcode);
		mRLayoutModifyPostCode.setOnClickListener(this.mButtonClickListener);
		mRLayoutAboutSoftware = (RelativeLayout) findViewById(R.id.r_layout_about_software);
		mRLayoutAboutSoftware.setOnClickListener(this.mButtonClickListener);
		mLLayoutUserInfo = (LinearLayout) findViewById(R.id.l_layout_user_info);
		
		mRLayoutClearCache = (RelativeLayout) findViewById(R.id.r_layout_clear_cache);
		mRLayoutClearCache.setOnClickListener(this.mButtonClickListener);
	}
		
	/**
	 * A null user leaves every field as it was. The email row shows getName, and the in-memory
	 * avatar is preferred over loading getAvatarUrl through the image cache; the picture info is
	 * attached as the view tag before display.
	 */
	public void setUserInfo(UserInfo userInfo)
	{
		if (userInfo != null)
		{
			mTextViewName.setText(userInfo.getNickName());
			mTextViewEmail.setText(userInfo.getName());
			mTextViewAddress.setText(userInfo.getAddress());
			mTextViewReceiverName.setText(userInfo.getConsignee());
			mTextViewTelephoneNumber.setText(userInfo.getMobile());
			mTextViewPostcode.setText(userInfo.getPostCode());
			if (CoreHandle.getInstance().getCurrentUserAvatar() != null)
			{
				mImageViewAvatar.setImageBitmap(CoreHandle.getInstance().getCurrentUserAvatar());
			}
			else
			{
				GoodsPictureInfo avatarPictureInfo = new GoodsPictureInfo();
				avatarPictureInfo.setPictureURL(userInfo.getAvatarUrl());
				mImageViewAvatar.setTag(avatarPictureInfo);
				ImageCacheHandler.getInstance().mImageCache.display(mImageViewAvatar, avatarPictureInfo.getPictureURL());   
				Log.i(GlobalProfile.getDebugTag(), "setUserInfo 1");
				
			}
		}
	}
	
	public class ModifyAvatarServiceAction implements IServiceAction
	{
		public int mUserId = -1;
		
		public byte[] mPhotoData = null;
		
		@Override
		public String doSendRequest() {
			String strResponseData = null;
			// Posts the user id as a form field and the photo bytes under a time-based file name
			// to the setting/avatar endpoint.
			String strURL = GlobalProfile.getServerURL() + "?ct=setting&ac=avatar";
			// Any exception is printed and swallowed, leaving strResponseData null, which the
			// caller treats as a service error.
			try { 
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", Integer.toString(mUserId));
				strResponseData = UploadImageHelper.post(strURL, map, CoreHandle.getPhotoNameByTime(), mPhotoData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResponseData;
		}

		@Override
		public void doGetResponse(String responseData) {
			// ServerHandle passes only a non-null response here; a null one, also returned when
			// the upload throws, goes to doServiceError.
			if (responseData != null)
			{
				Log.i(GlobalProfile.getDebugTag(), "responseData:" + responseData);
				// A parse result of true means the server accepted the avatar; false falls through
				// to the failure toast.
				if (ModifyAvatarService.parserJSONData(responseData))
				{
					Message msg = new Message();
					msg.what = NOTIFY_MODIFY_AVATAR_SUCCESS;
					handler.sendMessage(msg);					
				}
				else
				{
					Message msg = new Message();
					msg.what = NOTIFY_MODIFY_AVATAR_FAILURE;
					handler.sendMessage(msg);		
				}
				
				
			}			
		}

		@Override
		public void doServiceError() {
			// The failure case closes the waiting dialog and shows the network error.
			ModifyAvatarService.mStrMessage = getResources().getString(R.string.network_connection_error);
			// Posting to handler lets this callback close the dialog and show the toast from the
			// activity's thread.
			Message msg = new Message();
			msg.what = NOTIFY_MODIFY_AVATAR_FAILURE;
			handler.sendMessage(msg);
		}

	}
	
	/**
	 * Both callbacks pass the picture to ImageUtil.getimage with 200 and 200 and drop the pick
	 * when it returns null, so a failed decode leaves the current avatar and starts no upload.
	 */
	public class OnTakePhotoListener implements PopupPictureChosen.OnTakePhotoListener
	{
		@Override
		public void onTakePhoto(Bitmap bitmap) {
			if (bitmap != null)
			{	
				Bitmap newBitmap = ImageUtil.getimage(bitmap, 200, 200);
				if (newBitmap != null)
				{
					mCurrentUserAvatar = newBitmap;
					Message msg = new Message();
					msg.what = NOTIFY_MODIFY_AVATAR;
					handler.sendMessage(msg);
				}
			}
		}
		
		@Override
		public void onGetPhotoFromPhone(String strPath) {
			// A null or empty path is ignored.
			if ( (strPath != null) && (!strPath.equals("")) )
			{					
				// As in onTakePhoto, only a file that decodes to a bitmap replaces the avatar and
				// starts the upload.
				Bitmap newBitmap = ImageUtil.getimage(strPath, 200, 200);
				if (newBitmap != null)
				{
					mCurrentUserAvatar = newBitmap;
					Message msg = new Message();
					msg.what = NOTIFY_MODIFY_AVATAR;
					handler.sendMessage(msg);
				}
			}			
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {  
        // Back is handled like the return button and always consumed by returning true, so the
        // activity is not finished even when the previous index is -1.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
        	if (CoreHandle.getInstance().mSettingPagePreIndex != -1)
    			CoreHandle.getInstance().setCurrentTabPage(CoreHandle.getInstance().mSettingPagePreIndex);
    		return true;
        }
        else
        {
        	return super.onKeyDown(keyCode, event);
        }
    }
	
}
