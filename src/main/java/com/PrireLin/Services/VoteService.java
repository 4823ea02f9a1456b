/*
 * Parses the vote answer into a success flag. The message field changes on a refusal, or on a
 * success that has a data object. In every other case it keeps its earlier text.
 */
package com.PrireLin.Services;

import org.json.JSONException;
import org.json.JSONObject;

// 点赞, 服务类
public class VoteService
{
	/**
	 * Holds err_msg on failure and data.msg on success; the screens show it either way.
	 */
	public static String mStrMessage = null;

	/**
	 * True for a non-empty state other than "false" with a data object.
	 */
	public static boolean parserJSONData(String strJSONData)
	{
		boolean bSuccess = false;
		if (strJSONData != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(strJSONData);
				String strState = jsonObj.optString("state");
				if (strState.equals("false"))
				{
					// getString throws on a missing err_msg; the catch below leaves bSuccess
					// false.
					mStrMessage = jsonObj.getString("err_msg");
				}
				else if (strState.length() > 0)
				{
					JSONObject jsonData = jsonObj.optJSONObject("data");
					// A non-empty state without a data object is not a success, and the message
					// stays as it was.
					if (jsonData != null)
					{
						// optString stores "" when data has no msg, replacing the earlier text.
						mStrMessage = jsonData.optString("msg");
						bSuccess = true;
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return bSuccess;
	}

	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
