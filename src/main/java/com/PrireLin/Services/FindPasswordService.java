/*
 * Parses the reply to a password-recovery request into a success flag. The server's failure or
 * success text is kept in a static field for getErrorMsg.
 */
package com.PrireLin.Services;

import org.json.JSONException;
import org.json.JSONObject;

// "找回密码"服务
public class FindPasswordService 
{
	public static String mStrMessage = null;
	
	public static boolean parserJSONData(String strJSONData)
	{
		boolean isSuccess = false;
		if (strJSONData == null) 
		{
			return false;
		}
		try 
		{
			JSONObject jsonObject = new JSONObject(strJSONData);
			// getString throws on a missing state, so such a reply ends in the catch and returns
			// false.
			String strState = jsonObject.getString("state");  // 获取状态码
			if (strState == null) 
			{
				return false;
			} 
			else 
			{
				if (strState.equals("false")) // 获取错误信息; 
				{
					mStrMessage = jsonObject.getString("err_msg");
				} 
				else 
				{
					JSONObject jsonData = jsonObject.getJSONObject("data");
					if (jsonData != null) 
					{
						mStrMessage = jsonData.getString("msg");  // 获取成功信息
					}
					// Any state other than "false", such as "true", counts as success. Because
					// getJSONObject and getString throw on a missing data or msg, reaching this
					// line also needs data.msg.
					isSuccess = true;
				}
			}
		} 
		catch (JSONException jsonE) 
		{
			jsonE.printStackTrace();
		}
		
		return isSuccess;
	}
	
	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
