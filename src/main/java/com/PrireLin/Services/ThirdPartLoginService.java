/*
 * Turns the third-party login answer into a ThirdPartLoginInfo, or null. On a "false" state,
 * err_msg is kept for getErrorMsg. In data, missing numbers become -1 and missing flags become
 * false.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.ThirdPartLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

// 第三方账号登录, 服务类
public class ThirdPartLoginService
{
	private static String mStrMessage = null;

	/**
	 * Reads data {connectid, userid, status, is_exist, need_complete}. Null on null input, a
	 * missing or "false" state, a missing data object or a parse error.
	 */
	public static ThirdPartLoginInfo parserJSONData(String responseData)
	{
		if (responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				String strState = jsonRoot.optString("state");
				// optString returns "" for a missing state, so an absent key also ends here.
				if (strState.equals(""))
					return null;
				else if (strState.equals("false"))
				{
					// optString stores "" for a missing err_msg instead of throwing.
					mStrMessage = jsonRoot.optString("err_msg");
					return null;
				}
				JSONObject jsonData = jsonRoot.optJSONObject("data");
				if (jsonData == null)
					return null;
				ThirdPartLoginInfo info = new ThirdPartLoginInfo();
				info.setConnectId(jsonData.optInt("connectid", -1));
				info.setUserId(jsonData.optInt("userid", -1));
				info.setStatus(jsonData.optInt("status", -1));
				// The flags arrive as ints, and any non-zero value means true. Example: is_exist 1
				// gives true; 0 or a missing key gives false.
				info.setIsExistAccount(jsonData.optInt("is_exist", 0) != 0);
				info.setNeedCompleteInfo(jsonData.optInt("need_complete", 0) != 0);
				return info;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
