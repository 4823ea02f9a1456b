// Stand-in for the Weibo SDK, which can't be had here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	/**
	 * Every argument is dropped in this stub, while the SDK's WeiboAuth keeps the app key,
	 * redirect URL and scope.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
