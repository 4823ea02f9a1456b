// Stand-in for the QQ (Tencent) SDK, which can't be had here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Signs in as the QQ user the system properties standin.qq.openid and standin.qq.nickname name.
 * Answers arrive on the main thread, after the call returns.
 */
public class Tencent {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mOpenId = null;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return mOpenId != null;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		mOpenId = System.getProperty("standin.qq.openid", "qq-openid-1");
		answer(listener, new JSONObject(Map.of("ret", 0, "openid", mOpenId)));
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
		JSONObject response = isSessionValid()
				? new JSONObject(Map.of("ret", 0, "nickname", System.getProperty("standin.qq.nickname", "qq_user")))
				: new JSONObject(Map.of("ret", -1));
		mHandler.post(() -> listener.onComplete(response, state));
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer(listener, new JSONObject(Map.of("ret", 0)));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(listener, new JSONObject(Map.of("ret", 0)));
	}

	private void answer(IUiListener listener, JSONObject response) {
		mHandler.post(() -> listener.onComplete(response));
	}
}
