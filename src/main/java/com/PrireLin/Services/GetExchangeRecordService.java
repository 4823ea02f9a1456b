/*
 * Turns a reply listing a user's exchange records, nested as data.data, into GoodsInfo objects.
 * Each holds the record id, user id, goods id and name, time, and integral spent. Null is returned
 * for null input, an empty or missing state, a state of "false" (err_msg kept for getErrorMsg), a
 * missing data object or inner array, or malformed JSON.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取兑换记录列表的服务类
public class GetExchangeRecordService 
{
	private static String mStrMessage = null;
	
	public static int mTotalCount = 0;
	
	// 解析json格式的返回数据
	public static List<GoodsInfo> parserJSONData(String strJSONData)
	{
		List<GoodsInfo> listGoods = null;
		
		if (strJSONData != null) 
		{
			try 
			{
				JSONObject jsonObj = new JSONObject(strJSONData);

				// 获取状态码
				String strState = jsonObj.optString("state");
				if (strState == null || strState.equals("")) 
				{
					return null;
				} 
				else if (strState.equals("false")) 
				{
					// 获取错误信息
					mStrMessage = jsonObj.optString("err_msg");
					return null;
				}

				JSONObject jsonData = jsonObj.optJSONObject("data");
				if (jsonData != null) 
				{
					JSONArray jsonArray = jsonData.optJSONArray("data");
					if (jsonArray != null) 
					{
						listGoods = new ArrayList<GoodsInfo>();
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							// Entries that are not objects are skipped instead of ending the
							// parse.
							JSONObject jsonCommodity = jsonArray.optJSONObject(i);
							if (jsonCommodity != null) 
							{
								GoodsInfo goodsInfo = new GoodsInfo();
								goodsInfo.setId(jsonCommodity.optInt("id", -1));  // 该次积分兑换的ID
								goodsInfo.setUserId(jsonCommodity.optInt("userid", -1));  // 提交该次兑换的用户ID
								goodsInfo.setGoodsId(jsonCommodity.optInt("goodsid", -1));	 // 所兑换的商品ID 
								goodsInfo.setGoodsName(jsonCommodity.optString("goodsname", ""));// 商品名称
								goodsInfo.setAddTime(jsonCommodity.optString("addtime", "")); // 兑换时间
								goodsInfo.setIntegral(jsonCommodity.optInt("integral", 0)); // 所兑换的积分数
								listGoods.add(goodsInfo);
							}
						}
					}
					// Returning inside the try yields the list even when it is empty. Only the
					// paths that never build a list fall through to null below.
					return listGoods;
				}
			} 
			catch (JSONException e) 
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
