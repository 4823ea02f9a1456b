/*
 * Reads the reply to an integral or equity exchange and reports success as a boolean. Success
 * needs a non-empty state other than "false" plus a data object. A failed reply stores err_msg and
 * a successful one stores data.msg in the static field, so getErrorMsg returns either kind of
 * text.
 */
package com.PrireLin.Services;

import org.json.JSONException;
import org.json.JSONObject;

// 兑换股本数或兑换积分数, 服务类
public class ExchangeIntegralOrEquityService 
{
	private static String mStrMessage = null;
	
	// 解析json格式的数据
	public static boolean parserJSONData(String strJSONData)
	{
		boolean bSuccess = false;
		
		if (strJSONData != null)
		{
			try 
			{
				JSONObject jsonObj = new JSONObject(strJSONData);
				String strState = jsonObj.optString("state");  // 获取状态码
				if (strState != null && strState.length() > 0) 
				{
					if (strState.equals("false")) 
					{
						// getString throws when err_msg is missing, and the catch then leaves the
						// result false.
						mStrMessage = jsonObj.getString("err_msg");  // 获取错误信息; 
					}
					else 
					{
						JSONObject jsonDataTemp = jsonObj.optJSONObject("data");
						if(jsonDataTemp != null)
						{
							mStrMessage = jsonDataTemp.optString("msg");
							bSuccess = true;
						}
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
