/*
 * Reads the total item count from a reply's data.total_num. It returns 0 when the state is missing
 * or "false", when the field is absent or null, or when parsing fails.
 */
package com.PrireLin.Services;

import org.json.JSONException;
import org.json.JSONObject;

public class GetListTotalCountService
{
	private static String mStrMessage = null;

	public static int parserJSONData(String responseData)
	{
		int nTotalCount = 0;
		if(responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				String strState = jsonRoot.getString("state");

				if(strState == null)
					return 0;
				else if(strState.equals("false"))
				{
					mStrMessage = jsonRoot.getString("err_msg");
					return 0;
				}

				JSONObject jsonData = jsonRoot.getJSONObject("data");
				// An absent or null total_num leaves the count at 0.
				if(!jsonData.isNull("total_num"))
					nTotalCount = jsonData.getInt("total_num");
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return nTotalCount;
	}

	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
