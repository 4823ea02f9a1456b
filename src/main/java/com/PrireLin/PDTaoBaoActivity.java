/*
 * Runs the Taobao sign-in page in a WebView and catches the redirect to CALLBACK_URL before it
 * loads. Each way out goes through onTaobaoLoginEnd: the redirect, the return button and the back
 * key. That method broadcasts whatever token and nick it has and then closes the activity. The
 * broadcast is therefore sent on every exit, with a null token when the user cancels.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.ui.OwnerImageButton;

/**
 * Taobao sign-in in a WebView. The sign-in page sends the browser to CALLBACK_URL with
 * access_token and taobao_user_nick in the query; they go to LoginActivity in a
 * TAOBAO_LOGIN_START broadcast (a null token when the user returns without signing in).
 */
public class PDTaoBaoActivity extends Activity {

	// Only matched against the pages the WebView is sent to, never loaded
	private static final String CALLBACK_URL = "http://prirelin.callback/taobao";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the window is created translucent.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_activity_taobao);
		
		TextView textViewTitle = (TextView)findViewById(R.id.text_title);
		textViewTitle.setText(R.string.thirdpart_login_taobao_account);
		
		OwnerImageButton buttonReturn = (OwnerImageButton)findViewById(R.id.button_return);
		buttonReturn.setButtonDrawables(R.drawable.image_button_return, R.drawable.image_button_return_pt);
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTaobaoLoginEnd(null, null);
			}
		});
		
		WebView webView = (WebView)findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other address is loaded by the WebView itself, because returning false lets
				// it continue.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				Uri uri = Uri.parse(url);
				// Example: a redirect ending in "?access_token=abc&taobao_user_nick=tom" passes
				// "abc" and "tom"; a missing parameter passes null.
				onTaobaoLoginEnd(uri.getQueryParameter("access_token"),
						uri.getQueryParameter("taobao_user_nick"));
				// Returning true stops the WebView from trying to open the callback address.
				return true;
			}
		});
		// Uri.encode percent-encodes CALLBACK_URL's ":" and "/", so the whole address travels as
		// one query value.
		webView.loadUrl(GlobalProfile.getServerAddress() + "taobao/authorize?redirect_uri="
				+ Uri.encode(CALLBACK_URL));
	}
	
	@Override
	public void onBackPressed() {
		// Back is treated as a cancelled sign-in, with both values null, rather than a plain
		// finish.
		onTaobaoLoginEnd(null, null);
	}
	
	private void onTaobaoLoginEnd(String strAccessToken, String strNickName) {
		Bundle bundle = new Bundle();
		// Null values are stored as they are, so the receiver can spot a cancel by the null token.
		bundle.putString("access_token", strAccessToken);
		bundle.putString("taobao_user_nick", strNickName);
		Intent intent = new Intent(BroadcastActionEnumType.TAOBAO_LOGIN_START);
		intent.putExtra("taobao_login_info", bundle);
		// Sent with TAOBAO_LOGIN_PERMISSION, so only receivers holding that permission get the
		// token.
		sendBroadcast(intent, BroadcastActionEnumType.TAOBAO_LOGIN_PERMISSION);
		
		finish();
		overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
	}
}
