/*
 * Turns server JSON replies into GoodsInfo lists for a goods listing, plus two helpers that copy
 * JSON objects into maps. parserJSONData checks the state envelope and reads items from data.data.
 * For an item with a products object it calls parserSubListJSONData, which puts each child both in
 * the parent's mProductList and in the same flat result list.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Utils.GlobalProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotGoodsService
{
	/**
	 * Set only from a reply whose state is "false" and never reset, so after a later success
	 * getErrorMsg still returns the older message.
	 */
	private static String mStrMessage = null;
	public static int mTotalCount = 0;

	/**
	 * Parses a products object shaped as {"data":[...]} into children of parentClassInfo. Each
	 * child goes into goodsList and into the returned list, so the caller sees it twice: flat,
	 * right after its parent, and in the parent's product list. An exception partway through
	 * returns the children parsed so far, which are already in goodsList too.
	 */
	public static List<GoodsInfo> parserSubListJSONData(String responseData, GoodsInfo parentClassInfo, List<GoodsInfo> goodsList)
	{
		JSONArray jsonArray = null;
		JSONObject jsonGoods = null;
		List<GoodsInfo> goodsInfoList = null;
		if(responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				jsonArray = jsonRoot.getJSONArray("data");
				if(jsonArray == null)
					return goodsInfoList;
				goodsInfoList = new ArrayList<GoodsInfo>();
				for(int i = 0; i < jsonArray.length(); i++)
				{
					jsonGoods = jsonArray.getJSONObject(i);
					GoodsInfo goodsInfo = new GoodsInfo();
					goodsInfo.parentClassInfo = parentClassInfo;
					goodsInfo.setId(jsonGoods.optInt("id", -1));
					goodsInfo.setClassId(jsonGoods.optInt("classid", -1));
					goodsInfo.setParentId(jsonGoods.optInt("parentid", -1));
					goodsInfo.setName(jsonGoods.optString("name", ""));
					goodsInfo.setDescription(jsonGoods.optString("description", ""));
					goodsInfo.setContent(jsonGoods.optString("content", ""));
					goodsInfo.setLikeCount(jsonGoods.optInt("likes", 0));
					goodsInfo.setNoLikeCount(jsonGoods.optInt("nolikes", 0));
					goodsInfo.setAddTime(jsonGoods.optString("addtime", ""));
					JSONArray jsonPicArray = jsonGoods.optJSONArray("pic");
					if(jsonPicArray != null)
					{
						for (int j = 0; j < jsonPicArray.length(); j++)
						{
							// Keeps only URLs containing ".jpg" or ".png" anywhere; an entry
							// without url makes getString throw, which aborts the whole parse
							// through the catch below.
							if (jsonPicArray.getJSONObject(j).getString("url").contains(".jpg")
									|| jsonPicArray.getJSONObject(j).getString("url").contains(".png"))
							{
								GoodsPictureInfo info = new GoodsPictureInfo();
								// The url is a relative path appended to the server address, so
								// "/upload/a.jpg" becomes that address followed by
								// "/upload/a.jpg".
								info.setPictureURL(GlobalProfile.getServerAddress() + jsonPicArray.getJSONObject(j).getString("url"));
								info.setWidth(jsonPicArray.getJSONObject(j).optInt("width", -1));
								info.setHeight(jsonPicArray.getJSONObject(j).optInt("height", -1));
								goodsInfo.mListPictureInfo.add(info);
							}
						}
					}
					// Any nonzero ispost, such as 1 or 2, counts as true; a missing field counts
					// as false.
					goodsInfo.setIsPost(jsonGoods.optInt("ispost", 0) != 0);
					goodsInfo.setGoodsLink(jsonGoods.optString("goods_link", ""));
					goodsInfo.setPrice(jsonGoods.optInt("price", 0));
					goodsInfo.setLowPrice(jsonGoods.optInt("low_price", 0));
					goodsInfo.setPriceSam(jsonGoods.optInt("price_sam", 0));
					goodsInfo.setVoteSam(jsonGoods.optInt("votes_sam", 0));
					goodsList.add(goodsInfo);
					goodsInfoList.add(goodsInfo);
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return goodsInfoList;
	}

	/**
	 * Returns null on a failed state, a missing data array or an exception before the array is
	 * read. Otherwise it returns the list, which is partial if a later entry throws.
	 */
	public static List<GoodsInfo> parserJSONData(String responseData)
	{
		JSONObject jsonData = null;
		JSONArray jsonArray = null;
		JSONObject jsonGoods = null;
		List<GoodsInfo> goodsInfoList = null;
		if(responseData != null)
		{
			try
			{
				JSONObject jsonRoot = new JSONObject(responseData);
				String strState = jsonRoot.getString("state");

				if(strState == null)
					return goodsInfoList;
				else if(strState.equals("false"))
				{
					mStrMessage = jsonRoot.getString("err_msg");
					return goodsInfoList;
				}

				jsonData = jsonRoot.getJSONObject("data");
				jsonArray = jsonData.optJSONArray("data");

				if(jsonArray == null)
					return goodsInfoList;
				goodsInfoList = new ArrayList<GoodsInfo>();
				for(int i = 0; i < jsonArray.length(); i++)
				{
					// Non-object entries are skipped rather than ending the parse.
					jsonGoods = jsonArray.optJSONObject(i);
					if(jsonGoods == null)
						continue;
					GoodsInfo goodsInfo = new GoodsInfo();
					goodsInfo.setId(jsonGoods.optInt("id", -1));
					goodsInfo.setClassId(jsonGoods.optInt("classid", -1));
					goodsInfo.setAttr(jsonGoods.optInt("attr", -1));
					goodsInfo.setParentId(jsonGoods.optInt("parentid", -1));
					goodsInfo.setName(jsonGoods.optString("name", ""));
					goodsInfo.setDescription(jsonGoods.optString("description", ""));
					goodsInfo.setContent(jsonGoods.optString("content", ""));
					goodsInfo.setLikeCount(jsonGoods.optInt("likes", 0));
					goodsInfo.setNoLikeCount(jsonGoods.optInt("nolikes", 0));
					// Here a missing addtime defaults to "0"; the sub-list parser uses "".
					goodsInfo.setAddTime(jsonGoods.optString("addtime", "0"));

					JSONArray jsonPicArray = jsonGoods.optJSONArray("pic");
					if(jsonPicArray != null)
					{
						for (int j = 0; j < jsonPicArray.length(); j++)
						{
							if (jsonPicArray.getJSONObject(j).getString("url").contains(".jpg")
									|| jsonPicArray.getJSONObject(j).getString("url").contains(".png"))
							{
								GoodsPictureInfo info = new GoodsPictureInfo();
								info.setPictureURL(GlobalProfile.getServerAddress() + jsonPicArray.getJSONObject(j).getString("url"));
								info.setWidth(jsonPicArray.getJSONObject(j).optInt("width", -1));
								info.setHeight(jsonPicArray.getJSONObject(j).optInt("height", -1));
								goodsInfo.mListPictureInfo.add(info);
							}
						}
					}
					goodsInfo.setIsPost(jsonGoods.optInt("ispost", 0) != 0);
					goodsInfo.setGoodsLink(jsonGoods.optString("goods_link", ""));
					goodsInfo.setPrice(jsonGoods.optInt("price", 0));
					goodsInfo.setLowPrice(jsonGoods.optInt("low_price", 0));
					goodsInfo.setPriceSam(jsonGoods.optInt("price_sam", 0));
					goodsInfo.setVoteSam(jsonGoods.optInt("votes_sam", 0));
					goodsInfoList.add(goodsInfo);

					// isNull is true for both a missing key and JSON null, so any other value
					// marks the entry as a class. If that value is not an object, the entry stays
					// marked but gets no product list.
					if(!jsonGoods.isNull("products"))
					{
						goodsInfo.isClass = true;
						JSONObject jsonProducts = jsonGoods.optJSONObject("products");
						if(jsonProducts == null)
							continue;
						// Children are appended to goodsInfoList while the loop runs; this is
						// sound because the loop walks jsonArray, and it places them right after
						// their parent.
						goodsInfo.mProductList = parserSubListJSONData(jsonProducts.toString(), goodsInfo, goodsInfoList);
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return goodsInfoList;
	}

	/**
	 * Copies top-level keys into a LinkedHashMap in the order keys() yields them; nested objects
	 * and arrays stay as org.json values. Returns null if the string is not a JSON object.
	 */
	public static Map<String, Object> getMap(String jsonString) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			Iterator<String> keyIter = jsonObject.keys();
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				Object value = jsonObject.get(key);
				map.put(key, value);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null if the string is not an array; if an element is not an object, the catch
	 * returns the maps built up to that point.
	 */
	public static List<Map<String, Object>> getList(String jsonString) {
		List<Map<String, Object>> list = null;
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				list.add(getMap(jsonObject.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
