/*
 * Shows a web page inside the app under a title bar with a return button. onCreate takes the URL
 * from the access_url extra and the title from the mGoodsName extra. initControls then fills the
 * title, wires the return button and loads the page. Links clicked inside the page stay in the
 * same WebView, and the back key steps through the page history before closing the screen with a
 * slide animation.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.ui.OwnerImageButton;

public class ShowWebViewActivity extends Activity {

	// 返回按钮
	public OwnerImageButton	 mButtonReturn = null;
	// 标题
	public TextView 			mTextViewTitle = null;
	// WebView
	public WebView				mWebView = null;
	public String				mAccessUrl = null;
	
	/*
	 * 重载Activity的onCreate方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// 设置透明无标题主题
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		// 调用APP onCreate方法
		super.onCreate(savedInstanceState);
		
		//设置屏幕方向保持纵向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// 设置显示WebView界面的布局
		setContentView(R.layout.layout_activity_show_webview);
		
		mAccessUrl = getIntent().getStringExtra("access_url");
		
		// A null URL or one that is not http(s) is replaced by a fixed default address, so the
		// WebView always starts on a web page.
		if(!isWebUrl(mAccessUrl)){
			mAccessUrl = "http://www.taobao.com";
		}
		Log.i(GlobalProfile.getDebugTag(), "Access url is " + mAccessUrl);
		
		// 初始化界面上各控件的回调
		initControls();
	}
	
	/*
	 * 初始化控件上的回调
	 */
	public void initControls(){
		// 初始化TextView
		initTextView();
		// 初始化Button
		initButton();
		// 初始化WebView
		initWebView();
	}
	
	/*
	 * 初始化TextView
	 */
	public void initTextView(){
		// 获取TextView
		mTextViewTitle = (TextView)findViewById(R.id.text_title);
		mTextViewTitle.setText(getIntent().getStringExtra("mGoodsName"));
	}
	
	/*
	 * 初始化Button
	 */
	public void initButton(){
		// 获取Layout上的Button
		mButtonReturn = (OwnerImageButton)findViewById(R.id.button_return);
		// 设置Button的按下效果，及其对应的图片
		mButtonReturn.setButtonDrawables(R.drawable.image_button_return, R.drawable.image_button_return_pt);
		mButtonReturn.setOnClickListener(mButtonClickListener);
	}

	/*
	 * 初始化WebView
	 */
	public void initWebView(){
		// 获取WebView
		mWebView = (WebView)findViewById(R.id.webview);
		
		mWebView.loadUrl(mAccessUrl);
		
		//设置Web视图
		mWebView.getSettings().setJavaScriptEnabled(true);  
		// The custom client keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new PrireLinWebClient());
	}
	
    // 在当前WebView中打开页面内的链接
    private class PrireLinWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true claims every navigation. http and https links are loaded in this
            // view, and a link with any other scheme is not loaded at all.
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history. Only when there is no earlier page does it close the
        // screen, with the same slide-out as the return button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && mWebView.canGoBack()) { 
        	mWebView.goBack();
            return true;
        }
        else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) { 
        	finish();
        	overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
    // 监听器：返回
	private View.OnClickListener mButtonClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// 返回
			case R.id.button_return:
				{
					finish();
					// The slide animation must follow finish so it applies to this screen's exit.
					overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
				}
				break;
			}
		}
		
	};

}
