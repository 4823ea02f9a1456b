/*
 * Parses a list of goods, nested in the reply as data.data, into GoodsInfo objects, per its
 * comment for both the category page and search results. Each entry's fields are copied only when
 * present and non-null. Its pictures are filtered to .jpg and .png URLs, each prefixed with the
 * server address. Null comes back for null input, a state of "false" (err_msg kept for
 * getErrorMsg), or a reply that fails before the list is made.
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

// 解析品类列表数据的service(既可用于品类页面的数据, 也可用于搜索结果列表)
public class GetGoodsInfoListService 
{
	private static String mStrMessage = null;
	
	public static List<GoodsInfo> parserJSONData(String strJSONData) 
	{
		List<GoodsInfo> listGoods = null;
		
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
					mStrMessage = jsonObject.getString("err_msg");   // 获取错误信息	
					return null;
				}
				
				// getJSONObject and getJSONArray throw instead of returning null, so a missing
				// data level ends in the catch with a null result.
				JSONObject jsonCommodityList = jsonObject.getJSONObject("data");
				JSONArray jsonCommodityArray = jsonCommodityList.getJSONArray("data");
				if (jsonCommodityArray != null) 
				{
					listGoods = new ArrayList<GoodsInfo>();
					for (int i = 0; i < jsonCommodityArray.length(); i++) 
					{
						// An entry that is not an object throws and stops the loop, and the goods
						// already added stay in the list that is returned.
						JSONObject jsonCommodity = jsonCommodityArray.getJSONObject(i);
						GoodsInfo goodsInfo = new GoodsInfo();
						if (!jsonCommodity.isNull("id")) 
						{
							goodsInfo.setId(jsonCommodity.getInt("id"));
						}

						if (!jsonCommodity.isNull("fid")) 
						{
							goodsInfo.setFId(jsonCommodity.getInt("fid"));
						}

						if (!jsonCommodity.isNull("classid")) 
						{
							goodsInfo.setClassId(jsonCommodity.getInt("classid"));
						}

						if (!jsonCommodity.isNull("parentid")) 
						{
							goodsInfo.setParentId(jsonCommodity.getInt("parentid"));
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
							// A nonzero ispost, such as 1, becomes true and 0 becomes false.
							goodsInfo.setIsPost(jsonCommodity.getInt("ispost") != 0);
						}

						if (!jsonCommodity.isNull("pic")) 
						{
							// 读取图片列表
							JSONArray jsonPicArray = jsonCommodity.getJSONArray("pic");
							for (int j = 0; j < jsonPicArray.length(); j++) 
							{
								// A url such as "/up/a.jpg" is kept and "/up/a.gif" is dropped. A
								// picture entry with no url makes getString throw, which ends the
								// whole parse.
								if (jsonPicArray.getJSONObject(j).getString("url").contains(".jpg")
										|| jsonPicArray.getJSONObject(j).getString("url").contains(".png")) 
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
						

						if (!jsonCommodity.isNull("nickname")) 
						{
							goodsInfo.setNickName(jsonCommodity.getString("nickname"));
						}

						if (!jsonCommodity.isNull("goods_link")) 
						{
							goodsInfo.setGoodsLink(jsonCommodity.getString("goods_link"));
						}
						// The item is added only after all its fields are read, so an exception
						// while reading it leaves it out of the list.
						listGoods.add(goodsInfo);
					}
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		return listGoods;
	}

	public static String getErrorMsg() 
	{
		return mStrMessage;
	}
}
