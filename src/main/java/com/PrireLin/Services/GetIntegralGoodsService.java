/*
 * Parses a reply listing goods redeemed with points into GoodsInfo objects, checking the state
 * envelope first and reading items from data.data. Any failure yields null, and the err_msg of a
 * "false" reply is kept for getErrorMsg.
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

public class GetIntegralGoodsService
{
	private static String mStrMessage = null;
	public static int mTotalCount = 0;

	/**
	 * Any JSONException returns null rather than a partial list, because the list is returned only
	 * from inside the try.
	 */
	public static List<GoodsInfo> parserJSONData(String responseData)
	{
		JSONObject jsonData = null;
		if(responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				String strState = jsonRoot.getString("state");

				if(strState == null)
					return null;
				else if(strState.equals("false"))
				{
					mStrMessage = jsonRoot.getString("err_msg");
					return null;
				}

				jsonData = jsonRoot.optJSONObject("data");
				if(jsonData == null)
					return null;
				JSONArray jsonArray = jsonData.optJSONArray("data");
				if(jsonArray == null)
					return null;

				JSONObject jsonGoods = null;
				List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
				for(int i = 0; i < jsonArray.length(); i++)
				{
					// getJSONObject throws on a non-object entry, so one bad entry discards the
					// whole list.
					jsonGoods = jsonArray.getJSONObject(i);
					GoodsInfo goodsInfo = new GoodsInfo();
					goodsInfo.setId(jsonGoods.optInt("id", -1));
					goodsInfo.setClassId(jsonGoods.optInt("classid", -1));
					goodsInfo.setName(jsonGoods.optString("name", ""));
					goodsInfo.setDescription(jsonGoods.optString("description", ""));
					goodsInfo.setContent(jsonGoods.optString("content", ""));
					goodsInfo.setLikeCount(jsonGoods.optInt("likes", 0));
					goodsInfo.setIntegral(jsonGoods.optInt("integral", 0));
					goodsInfo.setAddTime(jsonGoods.optString("addtime", ""));
					goodsInfo.setIsPost(jsonGoods.optInt("ispost", 0) != 0);
					// In this reply the link field is named "link", not "goods_link".
					goodsInfo.setGoodsLink(jsonGoods.optString("link", ""));
					goodsInfo.setPrice(jsonGoods.optInt("price", 0));
					goodsInfo.setLowPrice(jsonGoods.optInt("low_price", 0));
					goodsInfo.setPriceSam(jsonGoods.optInt("price_sam", 0));
					goodsInfo.setVoteSam(jsonGoods.optInt("votes_sam", 0));
					goodsInfo.setRecordNum(jsonGoods.optInt("record_num", 0));
					JSONArray jsonPicArray = jsonGoods.optJSONArray("pic");
					if(jsonPicArray != null)
					{
						String strURL = null;
						for (int j = 0; j < jsonPicArray.length(); j++)
						{
							// An entry without url reads as "" and is skipped; the hot-goods
							// parser aborts instead.
							strURL = jsonPicArray.getJSONObject(j).optString("url", "");
							if(strURL == null || strURL.equals(""))
								continue;
							if (strURL.contains(".jpg") || strURL.contains(".png"))
							{
								GoodsPictureInfo info = new GoodsPictureInfo();
								// The relative path is appended to the server address, so "/a.png"
								// becomes the address followed by "/a.png".
								info.setPictureURL(GlobalProfile.getServerAddress() + strURL);
								info.setWidth(jsonPicArray.getJSONObject(j).optInt("width", -1));
								info.setHeight(jsonPicArray.getJSONObject(j).optInt("height", -1));
								goodsInfo.mListPictureInfo.add(info);
							}
						}
					}
					goodsInfoList.add(goodsInfo);
				}
				return goodsInfoList;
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
