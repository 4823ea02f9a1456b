/*
 * Parses the submit-comment answer into a success flag. On a "false" state, err_msg is kept in the
 * static field for getErrorMsg. The field is overwritten only then, so after a success it still
 * holds the last error.
 */
package com.PrireLin.Services;

import org.json.JSONException;
import org.json.JSONObject;

// 提交评论, 服务类
public class SubmitCommentService
{
	/**
	 * err_msg of the last "false" state; public so that a screen can put its network error here.
	 */
	public static String mStrMessage = null;

	/**
	 * True for a non-empty state other than "false".
	 */
	public static boolean parserJSONData(String responseData)
	{
		if (responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				String strState = jsonRoot.optString("state");
				if (strState.equals("false"))
				{
					// getString throws when err_msg is missing; the catch below then returns false
					// and keeps the old message.
					mStrMessage = jsonRoot.getString("err_msg");
					return false;
				}
				// Example: state "true" gives true; a missing state reads as "" and gives false.
				return strState.length() > 0;
			}
			catch (JSONException e)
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
