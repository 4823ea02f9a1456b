// Stand-in for the Weibo SDK, which can't be had here.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

/**
 * Plays the Weibo client too: it is installed, a sent request is taken as shared, and the client
 * comes back to the sending activity (onNewIntent), where the next handleWeiboResponse hands it
 * errCode 0 (success).
 */
public class WeiboShareSDK {
	private static SendMultiMessageToWeiboRequest sSentRequest = null;

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				return true;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			public boolean registerApp() {
				return true;
			}

			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				sSentRequest = request;
				context.startActivity(new Intent(context, context.getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				return true;
			}

			// The intent is ignored here, unlike the SDK, which builds the response from its
			// extras; an answer comes only after a sendRequest.
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (sSentRequest == null)
					return false;
				sSentRequest = null;
				handler.onResponse(new BaseResponse());
				return true;
			}
		};
	}
}
