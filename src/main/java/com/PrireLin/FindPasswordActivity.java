/*
 * Asks the server to recover a password for a typed e-mail address and reports the answer. Tapping
 * send shows WaitingPopupDialog and posts NOTIFY_FIND_PASSWORD to handler, which builds a
 * FindPasswordServiceAction holding the e-mail and pushes it to ServerHandle. The action sends the
 * request and reports back by posting a success or failure message to the same handler, which
 * closes the waiting dialog and toasts the message that FindPasswordService holds.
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
import com.PrireLin.Services.FindPasswordService;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.ui.OwnerImageButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
* @ClassName: FindPasswordActivity
* @Description: 找回密码界面
*
 */
public class FindPasswordActivity extends Activity
{
	/**
	 * Message codes that handler acts on: the first starts the request, and the other two end it.
	 */
	public static final int NOTIFY_FIND_PASSWORD = 1;
	public static final int NOTIFY_FIND_PASSWORD_SUCCESS = 2;
	public static final int NOTIFY_FIND_PASSWORD_FAILURE = 3;
	
	public RegisterInfo				mRegisterInfo = null ;
	private OwnerImageButton 		mButtonReturn = null ;
	private OwnerImageButton 		mButtonSendEmail = null ;
	private EditText				mEditTextEmail = null ;
	
	/**
	 * Set from the Intent; it decides whether going back finishes this activity or switches the
	 * tab page.
	 */
	public boolean					mIsShowFullScreen = false ;
	
	public void onCreate( Bundle savedInstanceState )
	{
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate( savedInstanceState );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView( R.layout.layout_activity_find_password );
        mIsShowFullScreen = getIntent().getBooleanExtra( "is_show_full_screen", false );
        initControls() ;
	}
	
    public void onDestroy()
    {
        super.onDestroy() ;
    }
    
    public void initControls()
    {
    	initButton() ;
    	initEditText() ;
    }
    
    public void initButton()
    {
    	mButtonReturn = (OwnerImageButton)findViewById( R.id.button_return ) ;
        mButtonReturn.setButtonDrawables( R.drawable.image_button_return, R.drawable.image_button_return_pt );
        mButtonReturn.setOnClickListener( mButtonClickListener );
        
        mButtonSendEmail = (OwnerImageButton)findViewById( R.id.button_send_email ) ;
        mButtonSendEmail.setButtonDrawables( R.drawable.image_button_orange, R.drawable.image_button_orange_pt );
        mButtonSendEmail.setOnClickListener( mButtonClickListener );
    }
    
    public void initEditText()
    {
    	mEditTextEmail = (EditText)findViewById( R.id.edit_email ) ;
    }
    
    private View.OnClickListener mButtonClickListener = new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		switch( v.getId() )
    		{
	    		case R.id.button_return:
	    		{
	    			onBack() ;
	    			break ;
	    		}
	    		case R.id.button_send_email:
	    		{
	    			Intent intent = new Intent();
				    intent.setClass( FindPasswordActivity.this, WaitingPopupDialog.class );
				    startActivity( intent );
	    			
				    Message message = new Message() ;
					message.what = NOTIFY_FIND_PASSWORD ;
					handler.sendMessage( message ) ;
	    			break ;
	    		}
    		}
    	}
    };
    
    public void onBack()
    {
    	// When shown on its own, the activity finishes with a slide animation; otherwise it stays
    	// open and CoreHandle is asked to show tab page 3.
    	if( mIsShowFullScreen )
		{
    		finish() ;
    		overridePendingTransition( R.anim.move_in_left, R.anim.move_out_right );
		}
		else
		{
			CoreHandle.getInstance().setCurrentTabPage( 3 ) ;
		}
    }
    
    public boolean onKeyDown( int keyCode, KeyEvent event )
 	{
 		boolean returnValue = false ;
 		if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) )
 		{
 			onBack() ;
 			returnValue = true ;
 		}
 		else
 		{
 			returnValue = super.onKeyDown( keyCode, event );
 		}
 		return returnValue ;
 	}
    
    /**
     * Carries one request. handler fills strEmail right after constructing it and before pushing
     * it to ServerHandle.
     */
    public class FindPasswordServiceAction implements IServiceAction
    {
    	
    	public String strEmail = null ;
    	
    	public FindPasswordServiceAction()
    	{
    		
    	}
    	
		@Override
		public String doSendRequest() 
		{
			String strResponseData = null ;
			String serverURL = GlobalProfile.getServerURL() + "?ct=users&ac=getpasswd" ;
			
			String strPostData = null ;
			// An empty or missing e-mail leaves strPostData null, so no request is made and null
			// is returned.
			if( strEmail != null && strEmail.length() > 0 )
			{
				try 
				{
					strPostData = "&email=" + URLEncoder.encode( strEmail, "UTF-8" ) ;
				} 
				catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
			}
			
			if( strPostData != null )
			{
				try 
				{
					// Any exception from the request is caught and printed, and the null answer is
					// returned.
					strResponseData = HttpUtil.getResponseStream( serverURL, strPostData);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			return strResponseData ;
		}

		@Override
		public void doGetResponse( String responseData ) 
		{
			if( responseData != null )
			{
				Log.i( GlobalProfile.getDebugTag(), "responseData:" + responseData ) ;
				// The result is not shown here. It goes back to handler as a message, and handler
				// does the UI work.
				boolean isFindSuccess = FindPasswordService.parserJSONData( responseData ) ;
				if( isFindSuccess )
				{
					Message message = new Message() ;
					message.what = NOTIFY_FIND_PASSWORD_SUCCESS ;
					handler.sendMessage( message ) ;
				}
				else
				{
					Message message = new Message() ;
					message.what = NOTIFY_FIND_PASSWORD_FAILURE ;
					handler.sendMessage( message ) ;
				}
			}
		}

		@Override
		public void doServiceError() 
		{
			// No answer (no e-mail typed, or the request failed): the waiting dialog closes with
			// the network error shown.
			FindPasswordService.mStrMessage = getResources().getString( R.string.network_connection_error ) ;
			Message message = new Message() ;
			message.what = NOTIFY_FIND_PASSWORD_FAILURE ;
			handler.sendMessage( message ) ;
		}
    }
    
    /**
     * Created as a field of the activity, so it is bound to the main thread's Looper, and every
     * case below runs on that thread.
     */
    Handler handler = new Handler()
    {
    	public void handleMessage( Message message )
		{
			switch( message.what )
			{
				case NOTIFY_FIND_PASSWORD:
				{
					// The e-mail is read when this message is handled, just after the tap, and
					// copied into the action.
					FindPasswordServiceAction serviceAction = new FindPasswordServiceAction() ;
					serviceAction.strEmail = mEditTextEmail.getText().toString() ;
					ServerHandle.getServerHandle().pushServiceAction( serviceAction ) ;
					break ;
				}
				case NOTIFY_FIND_PASSWORD_SUCCESS:
				{
					// Success and failure are handled the same way: both close the waiting dialog
					// and toast whatever message FindPasswordService holds.
					WaitingPopupDialog.stopWaitingDialog() ;
					Toast.makeText( FindPasswordActivity.this, FindPasswordService.getErrorMsg(), 2000 ).show() ;
					break ;
				}
				case NOTIFY_FIND_PASSWORD_FAILURE:
				{
					WaitingPopupDialog.stopWaitingDialog() ;
					Toast.makeText( FindPasswordActivity.this, FindPasswordService.getErrorMsg(), 2000 ).show() ;
					break ;
				}
			}
			super.handleMessage( message ) ;
		}
    };
}
