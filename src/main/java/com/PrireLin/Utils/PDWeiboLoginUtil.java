/*
 * Keeps one Weibo SsoHandler in a process-wide singleton, so the activity that starts sign-in and
 * its result callback reach the same handler.
 */
package com.PrireLin.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Weibo sign-in: init() ties it to the activity that shows it, auth() starts it, and that
 * activity passes its onActivityResult on to responseCallback().
 */
public class PDWeiboLoginUtil {
	private static PDWeiboLoginUtil mInstance = new PDWeiboLoginUtil();

	/**
	 * Null until init(), so auth() and responseCallback() need init() first; the handler is built
	 * around one activity, so init() runs again for each new one.
	 */
	private SsoHandler mSsoHandler = null;

	public static PDWeiboLoginUtil getInstance() {
		return mInstance;
	}

	public void init(Context context, Activity activity) {
		WeiboAuth weiboAuth = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY",
				"http://www.sina.com", "all");
		mSsoHandler = new SsoHandler(activity, weiboAuth);
	}

	public void auth(WeiboAuthListener listener) {
		mSsoHandler.authorize(listener);
	}

	public void responseCallback(int requestCode, int resultCode, Intent data) {
		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
}
