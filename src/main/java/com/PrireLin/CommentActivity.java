/*
 * Lets the user write a comment on one goods item, submit it to the server, then close. The
 * release button posts a start message to the activity's Handler, whose case shows
 * WaitingPopupDialog and pushes a SubmitCommentServiceAction to ServerHandle. That action builds
 * the form post and parses the reply with SubmitCommentService. Its callbacks do not touch views;
 * they post success or failure messages back to the same Handler, which closes the dialog and then
 * either broadcasts RELOAD_COMMENT_LIST and finishes, or shows SubmitCommentService's error
 * message. uploadComment is a separate AsyncHttpClient path to the same endpoint.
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

import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Services.SubmitCommentService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.ui.OwnerImageButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

public class CommentActivity extends Activity {
	private OwnerImageButton mButtonReturn = null;
	private OwnerImageButton mButtonRelease = null;
	
	private EditText mEditTextComment = null;
	
	/**
	 * Both ids default to -1, the value getIntExtra returns when the extra is missing; a -1 in
	 * either blocks submission in the Handler.
	 */
	public int mCurrentGoodsId = -1;
    public int mCurrentUserId = -1;
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	
	private OnClickListener mButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.button_return:
					finish();
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
					break;
					
				case R.id.button_release:
					// The click only posts a message; the id check, the waiting dialog and the
					// request all happen in the Handler.
					Message message = new Message();
					message.what = NOTIFY_START_SUBMIT_COMMENT;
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

		this.setContentView(R.layout.layout_activity_comment);
		
		mCurrentGoodsId = this.getIntent().getIntExtra("goods_id", -1);
        mCurrentUserId = this.getIntent().getIntExtra("user_id", -1);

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
		
		this.mButtonRelease = (OwnerImageButton)this.findViewById(R.id.button_release);
		this.mButtonRelease.setButtonDrawables(R.drawable.image_button_orange, R.drawable.image_button_orange_pt);
		this.mButtonRelease.setOnClickListener(mButtonClickListener);
	}
	
	public void initEditText() {
		this.mEditTextComment = (EditText)this.findViewById(R.id.edit_input_comment);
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
	
	/**
	 * Posts through AsyncHttpClient. goodsid is sent only when it is not -1; RequestParams
	 * URL-encodes the content. On success the response handler closes the waiting dialog and
	 * finishes the activity.
	 */
	public void uploadComment(int userid, int goodsid, String content) {
        String strRequestURL = GlobalProfile.getServerURL() + "?ct=comments";
        RequestParams params = new RequestParams();
        // Example: userid 5, goodsid -1 and content "hi there" send only userid and content.
        params.put("userid", userid);
        if (goodsid != -1) {
			params.put("goodsid", goodsid);
		}
        params.put("content", content);
        Log.i(GlobalProfile.getDebugTag(), "SendRequest:" + strRequestURL);
        
        mAsyncHttpClient.post(strRequestURL, params, getCommentResponseHandler());
    }
	
    protected AsyncHttpResponseHandler getCommentResponseHandler() {  
        return new AsyncHttpResponseHandler() {  
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {  
            	WaitingPopupDialog.stopWaitingDialog();
            	
                // The bytes are decoded with the platform default charset before
                // SubmitCommentService parses them as JSON.
                String strResponseData = new String(response);
        		if(strResponseData != null) {
        			Log.i(GlobalProfile.getDebugTag(), strResponseData);
        			
        			boolean isSubmitSuccess = SubmitCommentService.parserJSONData(strResponseData);
        			if(!isSubmitSuccess) {
        				// On rejection the activity stays open with the typed text, so the user
        				// can edit it and submit again.
        				Toast.makeText(CommentActivity.this, SubmitCommentService.getErrorMsg(), 2000).show();
        			} else {
        				finish();
    					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
        			}
        		}
            }  
  
            @Override  
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {  
            	WaitingPopupDialog.stopWaitingDialog();
        		Toast.makeText(CommentActivity.this, CommentActivity.this.getResources().getString(R.string.network_connection_error), 2000).show();
            }  
              
        };  
    }
    
    public static final int NOTIFY_START_SUBMIT_COMMENT = 1;
    public static final int NOTIFY_START_SUBMIT_COMMENT_SUCCESS = 2;
    public static final int NOTIFY_START_SUBMIT_COMMENT_FAILURE = 3;
    /**
     * The field is initialised while the activity is constructed on the main thread, so this
     * Handler runs its cases there; the service action's callbacks reach the UI only through
     * messages sent to it.
     */
    Handler handler = new Handler() {
      	public void handleMessage(Message message) {
      		switch(message.what) {
      			case NOTIFY_START_SUBMIT_COMMENT:
      				// If either id is still -1, nothing happens here: no dialog is shown and no
      				// request is pushed.
      				if(mCurrentGoodsId != -1 && mCurrentUserId != -1) {
      					Intent intent = new Intent(CommentActivity.this, WaitingPopupDialog.class);
      					CommentActivity.this.startActivity(intent);
      					
      					SubmitCommentServiceAction serviceAction = new SubmitCommentServiceAction();
      		    		serviceAction.mUserId = mCurrentUserId;
      		    		serviceAction.mGoodsId = mCurrentGoodsId;
      		    		// Empty text is passed as "", which doSendRequest still sends, because it
      		    		// only rejects a null comment.
      		    		serviceAction.mComment = mEditTextComment.getText().toString();
      		    		ServerHandle.getServerHandle().pushServiceAction(serviceAction);
      				}
      				break;
      				
      			case NOTIFY_START_SUBMIT_COMMENT_SUCCESS:
      				WaitingPopupDialog.stopWaitingDialog();
      				
      				// Broadcast before finishing, so a listening screen can reload its comment
      				// list with the new entry.
      				Intent intent2 = new Intent(BroadcastActionEnumType.RELOAD_COMMENT_LIST);
      		    	sendBroadcast(intent2);
      		    	
      		    	finish();
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
      				break;
      				
      			case NOTIFY_START_SUBMIT_COMMENT_FAILURE:
      				WaitingPopupDialog.stopWaitingDialog();
      				Toast.makeText(CommentActivity.this, SubmitCommentService.getErrorMsg(), 2000).show();
      				break;
      		}
            super.handleMessage(message);
      	}
    };
    
    /**
     * Carries one submission's data and callbacks for ServerHandle: doSendRequest returns the raw
     * reply or null, and doGetResponse and doServiceError turn the outcome into Handler messages.
     */
    public class SubmitCommentServiceAction implements IServiceAction {
    	public int mUserId = -1;
	    public int mGoodsId = -1;
	    public String mComment = null;
		
		public String doSendRequest() {
			String strResponseData = null;
			String strPostData = null;
			String serverURL = GlobalProfile.getServerURL() + "?ct=comments";
			
			// All three fields are needed; if any is still at its default, strPostData stays null,
			// no request is made and null is returned. Example: user 5, goods 12 and comment "nice
			// one" give "&userid=5&goodsid=12&content=nice+one".
			if(mUserId != -1 && mGoodsId != -1 && mComment != null) {
				strPostData = "&userid=" + mUserId;
				strPostData += "&goodsid=" + mGoodsId;
				try {
					strPostData += "&content=" + URLEncoder.encode(mComment, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			if(strPostData != null) {
				try {
					strResponseData = HttpUtil.getResponseStream(serverURL, strPostData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Log.i(GlobalProfile.getDebugTag(), "SendRequest:" + serverURL);
			Log.i(GlobalProfile.getDebugTag(), "PostData:" + strPostData);
			return strResponseData;
		}

		public void doGetResponse(String responseData) {
			if(responseData != null) {
				Log.i(GlobalProfile.getDebugTag(), "responseData:" + responseData);
				
				// Only the parse result is passed on; the failure case takes its toast text from
				// SubmitCommentService.getErrorMsg().
				boolean isSubmitSuccess = SubmitCommentService.parserJSONData(responseData);
				if(isSubmitSuccess) {
					Message message = new Message();
					message.what = NOTIFY_START_SUBMIT_COMMENT_SUCCESS;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = NOTIFY_START_SUBMIT_COMMENT_FAILURE;
					handler.sendMessage(message);
				}
			}
		}
		
		public void doServiceError() {
			// Stores the network error text in SubmitCommentService.mStrMessage and then reports
			// the same failure message as a rejected submission.
			SubmitCommentService.mStrMessage = CommentActivity.this.getResources().getString(R.string.network_connection_error);
			Message message = new Message();
			message.what = NOTIFY_START_SUBMIT_COMMENT_FAILURE;
			handler.sendMessage(message);
		}
    }
}
