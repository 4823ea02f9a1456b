/*
 * Parses a page of comments, stored in an array nested as data.data, turning each entry into a
 * CommentInfo. Null comes back for null input, for a state of "false" (with err_msg kept for
 * getErrorMsg), or when either data level is missing. An empty nested array gives an empty list.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.CommentInfo;
import com.PrireLin.Utils.GlobalProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取评论服务类
public class GetCommentService 
{
	private static String mStrMessage = null;
	
	// 解析json格式的数据
	public static List<CommentInfo> parserJSONData(String strJSONData)
	{
		List<CommentInfo> commentInfoList = null;
		
		if (strJSONData != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(strJSONData);
				String strState = jsonObject.getString("state");  // 获取状态码
				if (strState == null) 
				{
					return null;
				} 
				else if (strState.equals("false")) 
				{
					mStrMessage = jsonObject.getString("err_msg");  // 获取错误信息; 
					return null;
				}
				
				JSONObject jsonCommentData = jsonObject.optJSONObject("data");
				if (jsonCommentData != null) 
				{
					JSONArray jsonData = jsonCommentData.optJSONArray("data");
					if(jsonData != null)
					{
						commentInfoList = new ArrayList<CommentInfo>();
						for (int i = 0; i < jsonData.length(); i++) 
						{
							// getJSONObject throws on an entry that is not an object, so the loop
							// stops there and the comments already added are returned.
							JSONObject jsonCommentInfo = jsonData.getJSONObject(i);
							
							CommentInfo commentInfo = new CommentInfo();
							// 评论ID
							commentInfo.setID(jsonCommentInfo.optInt("id", -1));  
							// A missing id reads as -1 and missing text reads as an empty string.
							commentInfo.setGoodsID(jsonCommentInfo.optInt("goodsid", -1)); // 被评论的品类的ID
							commentInfo.setUserID(jsonCommentInfo.optInt("userid", -1));  // 评论人用户ID
							commentInfo.setNickName(jsonCommentInfo.optString("nickname"));  // 评论人的用户昵称
							commentInfo.setContent(jsonCommentInfo.optString("content"));  // 评论的内容
							// A non-empty avatar path such as "/a.jpg" becomes the server address
							// followed by "/a.jpg", while an empty one is stored as an empty
							// string.
							if(jsonCommentInfo.optString("avatar").length() > 0) // 评论人头像URL
							{
								commentInfo.setAvatarURL(GlobalProfile.getServerAddress() + jsonCommentInfo.optString("avatar"));
							}
							else 
							{
								commentInfo.setAvatarURL("");
							}	
							commentInfo.setCreateTime(jsonCommentInfo.optString("creat_time"));  // 评论时间
							
							commentInfoList.add(commentInfo);
						}
					}
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		return commentInfoList;
	}
	
	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
