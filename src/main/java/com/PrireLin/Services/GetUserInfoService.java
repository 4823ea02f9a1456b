/*
 * Builds a UserInfo from a reply's data object after checking the state envelope. The err_msg of a
 * "false" reply is kept for getErrorMsg.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Utils.GlobalProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoService
{
	private static String mStrMessage = null;

	public static UserInfo parserJSONData(String responseData)
	{
		if(responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				// optString returns "" for a missing state, so the check below rejects such a
				// reply instead of throwing.
				String strState = jsonRoot.optString("state");

				if (strState == null || strState.equals(""))
					return null;
				else if (strState.equals("false"))
				{
					mStrMessage = jsonRoot.optString("err_msg");
					return null;
				}

				JSONObject jsonUserData = jsonRoot.optJSONObject("data");
				if (jsonUserData == null)
					return null;

				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(jsonUserData.optInt("userid", -1));
				userInfo.setName(jsonUserData.optString("username", ""));
				userInfo.setPassword(jsonUserData.optString("password", ""));
				userInfo.setNickName(jsonUserData.optString("nickname", ""));

				String strAvatar = jsonUserData.optString("avatar");
				// An empty avatar stays empty rather than becoming the bare server address.
				// Otherwise the relative path is appended, so "/av/1.png" becomes the address
				// followed by "/av/1.png".
				if(strAvatar == null || strAvatar.equals(""))
					userInfo.setAvatarUrl("");
				else
					userInfo.setAvatarUrl(GlobalProfile.getServerAddress() + strAvatar);

				userInfo.setEmail(jsonUserData.optString("email", ""));
				userInfo.setAddress(jsonUserData.optString("address", ""));
				userInfo.setConsignee(jsonUserData.optString("consignee", ""));
				userInfo.setMobile(jsonUserData.optString("mobile", ""));
				userInfo.setPostCode(jsonUserData.optString("postcode", ""));
				// Numeric fields default to 0 when absent, and userid defaults to -1.
				userInfo.setIntegral(jsonUserData.optInt("integral", 0));
				userInfo.setEquity(jsonUserData.optInt("equity", 0));
				return userInfo;
			}
			catch(JSONException e)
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
