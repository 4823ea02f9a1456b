/*
 * Checks the login answer for a "false" state and keeps its err_msg for getErrorMsg; any other
 * answer goes whole to GetUserInfoService, which builds the UserInfo.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginService
{
	/**
	 * err_msg of the last "false" state; public so that a screen can put its network error here.
	 */
	public static String mStrMessage = null;

	/**
	 * The login answer carries the same USER object as users/get_user, so the data is read by
	 * GetUserInfoService; only the error text is kept here. Null on failure.
	 */
	public static UserInfo parserJSONData(String responseData)
	{
		if (responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				// Only "false" counts as a refusal here; an empty or any other state is passed on
				// for GetUserInfoService to judge.
				if (jsonRoot.optString("state").equals("false"))
				{
					mStrMessage = jsonRoot.optString("err_msg");
					return null;
				}
				// The original text is passed on, so it is parsed a second time there.
				return GetUserInfoService.parserJSONData(responseData);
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
