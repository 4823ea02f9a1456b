/*
 * Reports whether a user info change reply succeeded. It is true when state is present and not
 * "false", and false for a "false" state, a missing state or bad JSON.
 */
package com.PrireLin.Services;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoService
{
	/**
	 * Starts as "Internal Error" so getErrorMsg has text before any "false" reply arrives.
	 */
	private static String mStrMessage = "Internal Error";

	public static boolean parserJSONData(String responseData)
	{
		if(responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				String strState = jsonRoot.getString("state");

				if(strState == null)
					return false;
				else if(strState.equals("false"))
				{
					mStrMessage = jsonRoot.getString("err_msg");
					return false;
				}
				return true;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
