/*
 * Builds the list of advertising pictures from a reply whose data field is a JSON array. Each
 * object in the array becomes one AdvertingPictureInfo, and entries that are not objects are
 * skipped. Null is returned for null input, an empty state, a state of "false" (with err_msg
 * stored for getErrorMsg), or a missing data array. An array with no objects gives an empty list.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.AdvertingPictureInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告图片的Service
 */
public class GetAdvertingPictureService 
{
	private static String mStrMessage = null;
	
	// 解析json格式的数据
	public static List<AdvertingPictureInfo> parserJSONData(String strJSONData)
	{
		List<AdvertingPictureInfo> listAdvertingPicture = null;
		
		if (strJSONData != null)
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(strJSONData);
				// getString throws when state is missing, and the catch turns that into a null
				// result.
				String strState = jsonObject.getString("state");  // 获取状态码
				if (strState == null) 
				{
					return null;
				} 
				else if(strState != null && strState.length() > 0)
				{
					if (strState.equals("false")) 
					{
						// 获取错误信息
						mStrMessage = jsonObject.getString("err_msg");
					}
					else 
					{
						JSONArray jsonArrayData = jsonObject.optJSONArray("data");
						if(jsonArrayData != null)
						{
							listAdvertingPicture = new ArrayList<AdvertingPictureInfo>();
							for(int i = 0;i < jsonArrayData.length();i++)
							{
								JSONObject jsonObj = jsonArrayData.optJSONObject(i);
								if(jsonObj != null)
								{
									AdvertingPictureInfo advertingPictureInfo = new AdvertingPictureInfo();
									
									// Numeric fields fall back to -1 when absent or not numeric.
									// pic is read as a boolean that defaults to false, and link is
									// stored as the direct URL.
									advertingPictureInfo.setId(jsonObj.optInt("id", -1));
									advertingPictureInfo.setListOrder(jsonObj.optInt("listorder", -1));
									advertingPictureInfo.setCatId(jsonObj.optInt("catid", -1));
									advertingPictureInfo.setName(jsonObj.optString("name"));
									advertingPictureInfo.setImage(jsonObj.optString("image"));
									advertingPictureInfo.setType(jsonObj.optInt("type", -1));
									advertingPictureInfo.setTypeId(jsonObj.optInt("typeid", -1));
									advertingPictureInfo.setIsPicture(jsonObj.optBoolean("pic", false));
									advertingPictureInfo.setDirectURL(jsonObj.optString("link"));
									
									listAdvertingPicture.add(advertingPictureInfo);
								}
							}
						}
					}
				}
			}
			catch (JSONException jsonE) 
			{
				// Only malformed JSON, a missing state or a missing err_msg can throw here, and
				// each happens before the list exists, so null is returned.
				jsonE.printStackTrace();
			}
		}
		return listAdvertingPicture;
	}
	
	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
