/*
 * Reads the details of a single goods item from a reply's data object into one GoodsInfo,
 * including its picture list. Each field is copied only when present and non-null, so absent
 * fields keep whatever GoodsInfo starts with. Null is returned for null input, a missing state or
 * data, a state of "false" (err_msg stored for getErrorMsg), or JSON that fails to parse.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Utils.GlobalProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 根据ID获取品类详情的服务类
public class GetGoodsDetailService 
{
	private static String mStrMessage = null;

	public static GoodsInfo parserJSONData(String strJSONData)
	{
		GoodsInfo goodsInfo = null;
		if (strJSONData != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(strJSONData);

				// 获取状态码
				String strState = jsonObject.getString("state");
				if (strState == null) 
				{
					return null;
				} 
				else if (strState.equals("false")) 
				{
					// 获取错误信息
					mStrMessage = jsonObject.getString("err_msg");
					return null;
				}

				// 状态码不为空, 且不为false
				JSONObject jsonCommodity = jsonObject.getJSONObject("data");
				if (jsonCommodity == null) 
				{
					return null;
				} 
				else 
				{
					goodsInfo = new GoodsInfo();
					// isNull is true for both a missing key and a JSON null, so each getter below
					// runs only on a present value. getInt still throws when the value cannot be
					// read as a number.
					if (!jsonCommodity.isNull("id")) 
					{
						goodsInfo.setId(jsonCommodity.getInt("id"));
					}

					if (!jsonCommodity.isNull("fid")) 
					{
						goodsInfo.setFId(jsonCommodity.getInt("fid"));
					}

					if (!jsonCommodity.isNull("parentid")) 
					{
						goodsInfo.setParentId(jsonCommodity.getInt("parentid"));
					}

					if (!jsonCommodity.isNull("classid")) 
					{
						goodsInfo.setClassId(jsonCommodity.getInt("classid"));
					}

					if (!jsonCommodity.isNull("name")) 
					{
						goodsInfo.setName(jsonCommodity.getString("name"));
					}

					if (!jsonCommodity.isNull("description")) 
					{
						goodsInfo.setDescription(jsonCommodity.getString("description"));

					}

					if (!jsonCommodity.isNull("content")) 
					{
						goodsInfo.setContent(jsonCommodity.getString("content"));
					}

					if (!jsonCommodity.isNull("likes")) 
					{
						goodsInfo.setLikeCount(jsonCommodity.getInt("likes"));
					}

					if (!jsonCommodity.isNull("nolikes")) 
					{
						goodsInfo.setNoLikeCount(jsonCommodity.getInt("nolikes"));
					}

					if (!jsonCommodity.isNull("addtime")) 
					{
						goodsInfo.setAddTime(jsonCommodity.getString("addtime"));
					}

					if (!jsonCommodity.isNull("ispost")) 
					{
						// ispost is an integer flag: 0 gives false, and any other value, such as
						// 1, gives true.
						goodsInfo.setIsPost(jsonCommodity.getInt("ispost") != 0);
					}

					if (!jsonCommodity.isNull("nickname")) 
					{
						goodsInfo.setNickName(jsonCommodity.getString("nickname"));
					}

					if (!jsonCommodity.isNull("goods_link")) 
					{
						goodsInfo.setGoodsLink(jsonCommodity.getString("goods_link"));
					}

					if (!jsonCommodity.isNull("pic")) 
					{
						// 读取图片列表
						JSONArray jsonPicArray = jsonCommodity.getJSONArray("pic");
						for (int j = 0; j < jsonPicArray.length(); j++) 
						{
							// Only URLs containing ".jpg" or ".png" are kept, so "/up/a.png" is
							// kept and "/up/a.gif" is skipped. Kept paths are prefixed with the
							// server address, and a missing width or height becomes -1. A picture
							// without a url makes getString throw.
							if (jsonPicArray.getJSONObject(j).getString("url").contains(".jpg")	|| jsonPicArray.getJSONObject(j).getString("url").contains(".png")) 
							{
								GoodsPictureInfo pictureInfo = new GoodsPictureInfo();
								pictureInfo.setPictureURL(GlobalProfile.getServerAddress()
										+ jsonPicArray.getJSONObject(j).getString("url"));
								pictureInfo.setWidth(jsonPicArray.getJSONObject(j).optInt("width", -1));
								pictureInfo.setHeight(jsonPicArray.getJSONObject(j).optInt("height", -1));
								goodsInfo.mListPictureInfo.add(pictureInfo);
							}
						}
					}

				}
			} 
			catch (JSONException e) 
			{
				// An exception after goodsInfo is created leaves it partly filled, and that object
				// is still returned below.
				e.printStackTrace();
			}
		}
		return goodsInfo;
	}


	public static String getErrorMsg() 
	{
		return mStrMessage;
	}

}
