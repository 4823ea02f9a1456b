/*
 * Reads the new user id from a registration reply's data object after checking the state envelope,
 * and logs it before returning.
 */
package com.PrireLin.Services;

import android.util.Log;

import com.PrireLin.Bean.RegisterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterService {
	/**
	 * This field is public; this class sets it only from a "false" reply.
	 */
	public static String mStrMessage = null;

	public static RegisterInfo parserJSONData(String responseData) {
		if (responseData != null) {
			try {
				JSONObject jsonRoot = new JSONObject(responseData);
				String strState = jsonRoot.optString("state");
				if (strState == null || strState.equals("")) {
					return null;
				} else if (strState.equals("false")) {
					mStrMessage = jsonRoot.optString("err_msg");
					return null;
				}
				JSONObject jsonData = jsonRoot.optJSONObject("data");
				if (jsonData == null)
					return null;
				RegisterInfo registerInfo = new RegisterInfo();
				// A missing userid still yields a RegisterInfo, with id -1, so callers must check
				// the id as well as null.
				registerInfo.setUserID(jsonData.optInt("userid", -1));
				Log.i("PacketDoctor", "userid : " + registerInfo.getUserID());
				return registerInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getErrorMsg() {
		return mStrMessage;
	}
}
