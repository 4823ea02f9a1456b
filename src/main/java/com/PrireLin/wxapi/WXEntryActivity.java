/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to an IWXAPI, which calls
 * back onReq or onResp here. onResp logs the result and closes the screen with a slide animation.
 */
package com.PrireLin.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.PrireLin.R;
import com.PrireLin.Utils.GlobalProfile;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // This must follow the assignment of api, because the SDK calls back into this activity
        // while handling the intent.
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq arg0) {
		Log.i(GlobalProfile.getDebugTag(),"WXEntryActivity 1");
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Only three codes get their own log line; any other code still reaches the closing logs
		// and finish below.
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	Log.i(GlobalProfile.getDebugTag(),"WXEntryActivity 3");
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	Log.i(GlobalProfile.getDebugTag(),"WXEntryActivity 4");
            break;
        case BaseResp.ErrCode.ERR_OK:
        	Log.i(GlobalProfile.getDebugTag(),"WXEntryActivity 2");
            break;
        default:
            break;
        }
		Log.i(GlobalProfile.getDebugTag(),"WXEntryActivity 5");
		Log.i(GlobalProfile.getDebugTag(),"WXEntryActivity 6");
		this.finish();
		// Called right after finish so this exit uses the slide animations.
		overridePendingTransition(
				R.anim.move_in_right,
				R.anim.move_out_left);
	}
	
}
