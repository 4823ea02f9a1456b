// Stand-in for the WeChat SDK, which can't be had here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Plays WeChat too: a sent request is taken as delivered, and WeChat's answer (ERR_OK) is handed
 * to the next handleIntent, as WeChat would hand it to the app's wxapi.WXEntryActivity, which
 * sendReq starts.
 */
public class WXAPIFactory {
	private static BaseReq sSentReq = null;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				sSentReq = req;
				context.startActivity(new Intent().setClassName(context,
						context.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (sSentReq == null)
					return false;
				sSentReq = null;
				BaseResp resp = new BaseResp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
