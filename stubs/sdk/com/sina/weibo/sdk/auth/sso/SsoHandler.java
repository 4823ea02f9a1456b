// Stand-in for the Weibo SDK, which can't be had here.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Signs in as the Weibo user the system properties standin.weibo.uid, standin.weibo.token and
 * standin.weibo.expires_in (seconds) name. The answer arrives on the main thread.
 */
public class SsoHandler {
	/**
	 * Both arguments are dropped here, while the SDK's SsoHandler keeps them to start sign-in.
	 */
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		String uid = System.getProperty("standin.weibo.uid", "1000000001");
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", System.getProperty("standin.weibo.token", "weibo-token-" + uid));
		values.putString("expires_in", System.getProperty("standin.weibo.expires_in", "86400"));
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	/** authorize answers by itself: no Weibo client comes back through an activity result here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
