/*
 * Reports whether an avatar change reply succeeded. It is true when state is present and not
 * "false", so "true" or "1" both count; a missing state or bad JSON gives false.
 */
package com.PrireLin.Services;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAvatarService
{
	public static String mStrMessage = null;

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
