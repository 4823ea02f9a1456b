/*
 * Turns a server reply holding one user's profile into a UserInfo. It returns null when the input
 * is null, the JSON cannot be parsed, the state is empty or "false", or there is no data object. A
 * state of "false" stores the server's err_msg in the static message field, which getErrorMsg
 * returns. That field is shared by all calls and is never cleared here, so read it right after a
 * failed parse.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Utils.GlobalProfile;

import org.json.JSONException;
import org.json.JSONObject;

// 修改用户信息, 服务类
public class CompleteUserInfoService 
{
	/**
	 * Set in this class only when a reply with state "false" arrives.
	 */
	public static String mStrMessage = null;

	// 解析json格式的数据
	public static UserInfo parserJSONData(String strJSONData) 
	{
		UserInfo userInfo = null;

		if (strJSONData != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(strJSONData);

				// 获取状态码
				String strState = jsonObject.optString("state");
				// optString gives an empty string for a missing state, so a reply without one
				// returns null and leaves the old message in place.
				if (strState == null || strState.equals("")) 
				{
					return null;
				} 
				else if (strState.equals("false")) 
				{
					mStrMessage = jsonObject.optString("err_msg");
					return null;
				}

				JSONObject jsonData = jsonObject.optJSONObject("data");
				if (jsonData != null) 
				{
					userInfo = new UserInfo();
					
					// 用户ID
					userInfo.setUserId(jsonData.optInt("userid", -1));
					// 用户名
					userInfo.setName(jsonData.optString("username", ""));
					// 密码
					userInfo.setPassword(jsonData.optString("password", ""));
					// 用户昵称
					userInfo.setNickName(jsonData.optString("nickname", ""));

					// 头像地址
					String strAvatarURL = jsonData.optString("avatar");
					// A relative avatar path is joined onto the server address, while an empty one
					// stays empty so that a bare server address is never stored.
					if (strAvatarURL == null || strAvatarURL.equals("")) 
					{
						userInfo.setAvatarUrl("");
					} 
					else 
					{
						userInfo.setAvatarUrl(GlobalProfile
								.getServerAddress() + strAvatarURL);
					}

					// 邮箱地址
					userInfo.setEmail(jsonData.optString("email", ""));
					// 地址
					userInfo.setAddress(jsonData.optString("address", ""));
					// 收货人
					userInfo.setConsignee(jsonData.optString("consignee", ""));
					// 手机号码
					userInfo.setMobile(jsonData.optString("mobile", ""));
					// 邮编
					userInfo.setPostCode(jsonData.optString("postcode","") );
					// 积分数
					userInfo.setIntegral(jsonData.optInt("integral", 0));
					// 股本数
					userInfo.setEquity(jsonData.optInt("equity", 0));
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return userInfo;
	}

	public static String getErrorMsg() 
	{
		return mStrMessage;
	}
}
