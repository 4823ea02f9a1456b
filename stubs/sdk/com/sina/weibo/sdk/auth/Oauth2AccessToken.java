// Stand-in for the Weibo SDK, which can't be had here.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String mUid = null;
	private String mToken = null;
	private long mExpiresTime = 0;

	/** Reads uid, access_token and expires_in (seconds, as a string) from a sign-in answer. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.mUid = values.getString("uid");
		accessToken.mToken = values.getString("access_token");
		accessToken.mExpiresTime = System.currentTimeMillis()
				+ Long.parseLong(values.getString("expires_in", "0")) * 1000;
		return accessToken;
	}

	public boolean isSessionValid() {
		return mToken != null && mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
	}

	/** The user's id, the same at every sign-in; the token changes. */
	public String getUid() {
		return mUid;
	}
}
