// Stand-in for the Weibo SDK, which can't be had here.
package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * Answers a request with the user its "uid" parameter names, called by the system property
 * standin.weibo.screen_name, on the main thread.
 */
public class WeiboAPI {
	public WeiboAPI(Oauth2AccessToken accessToken) {
	}

	protected void request(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		String user = new JSONObject(Map.of("id", params.getValue("uid"), "screen_name",
				System.getProperty("standin.weibo.screen_name", "weibo_user"))).toString();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(user));
	}
}
