/*
 * Extracts the openid from an already parsed login result, returning null unless ret is 0 and
 * openid is present and not null.
 */
package com.PrireLin.Services;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTencentLoginInfoService
{
	/**
	 * Nothing in this class assigns it, so getErrorMsg returns null.
	 */
	private static String mStrMessage = null;

	public static String parserJSONData(JSONObject jsonRoot)
	{
		String strOpenId = null;
		if(jsonRoot != null)
		{
			try
			{
				int nErrorCode = jsonRoot.getInt("ret");
				if(nErrorCode != 0)
					return null;
				if(jsonRoot.isNull("openid"))
					return null;
				strOpenId = jsonRoot.getString("openid");
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return strOpenId;
	}

	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
