/*
 * Parses a list of goods categories, nested in the reply as data.data, into GoodsInfo objects.
 * Each entry carries at most one picture path in a pictures string, and its width and height are
 * read from the entry itself. Null is returned for null input, a state of "false" (err_msg stored
 * for getErrorMsg), or a failure before the list exists. A failure inside the loop returns the
 * categories added so far.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Utils.GlobalProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取品类分类列表
public class GetGoodsTypeListService 
{
	/**
	 * Public and static, so its last value is shared across calls and can be read by other
	 * classes.
	 */
	public static String mStrMessage = null;
	
	public static List<GoodsInfo> parserJSONData(String strJSONData)
	{
		List<GoodsInfo> listGoods = null;
		if (strJSONData == null) 
		{
			return null;
		}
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
				mStrMessage = jsonObject.getString("err_msg");  // 获取错误信息
				return null;
			}
			
			// A missing data object or inner array throws here, so the result stays null.
			JSONObject jsonObjectTemp = jsonObject.getJSONObject("data");
			JSONArray jsonArray = jsonObjectTemp.getJSONArray("data");
			if (jsonArray != null) 
			{
				listGoods = new ArrayList<GoodsInfo>();
				for (int i = 0;i < jsonArray.length();i ++) 
				{
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					GoodsInfo goodsInfo = new GoodsInfo();
					if (!jsonObj.isNull("id")) 
					{
						goodsInfo.setId(jsonObj.getInt("id"));
					}
					
					if (!jsonObj.isNull("fid")) 
					{
						goodsInfo.setFId(jsonObj.getInt("fid"));
					}
					
					if (!jsonObj.isNull("parentid")) 
					{
						goodsInfo.setParentId(jsonObj.getInt("parentid"));
					}
					
					if (!jsonObj.isNull("name")) 
					{
						goodsInfo.setName(jsonObj.getString("name"));
					}
					
					if (!jsonObj.isNull("description")) 
					{
						goodsInfo.setDescription(jsonObj.getString("description"));
					}
					
					if (!jsonObj.isNull("likes")) 
					{
						goodsInfo.setLikeCount(jsonObj.getInt("likes"));
					}
					if (!jsonObj.isNull("nolikes")) 
					{
						goodsInfo.setNoLikeCount(jsonObj.getInt("nolikes"));
					}
					if (!jsonObj.isNull("addtime")) 
					{
						goodsInfo.setAddTime(jsonObj.getString("addtime"));
					}
					
					if (!jsonObj.isNull("pictures")) 
					{
						String strPictureURL = jsonObj.getString("pictures");
						// An empty pictures string adds no picture. Otherwise the path is prefixed
						// with the server address, and a missing width or height becomes -1.
						if(strPictureURL != null && strPictureURL.length() > 0)
						{
							GoodsPictureInfo goodsPictureInfo = new GoodsPictureInfo();
							goodsPictureInfo.setPictureURL(GlobalProfile.getServerAddress() + strPictureURL);
							goodsPictureInfo.setWidth(jsonObj.optInt("width", -1));
							goodsPictureInfo.setHeight(jsonObj.optInt("height", -1));
							goodsInfo.mListPictureInfo.add(goodsPictureInfo);
						}
					}
					
					listGoods.add(goodsInfo);
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return listGoods;
	}
	
	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
