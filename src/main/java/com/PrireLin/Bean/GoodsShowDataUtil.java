/*
 * Base for goods list loaders: a subclass supplies the request URL and the JSON parsing,
 * getResponseData fetches that URL, and getGoodsListTotal reads the total through
 * GetListTotalCountService.
 */
package com.PrireLin.Bean;

import android.util.Log;

import com.PrireLin.Services.GetListTotalCountService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;

import java.util.List;

/**
 * 显示商品详细信息
 *
 */
public abstract class GoodsShowDataUtil {

	public int mParentId = -1;//父类
	public int mAttr = -1;
	public int mClassId = -1;// 所属商品父类,针对商品的二级分类
	public int mUserId = -1;
	public int mPageIndex = 0;
	public int mLimitCount = 1;
	
	public abstract  List<GoodsInfo> getGoodsInfoList(String jsonData);
	
	public int getGoodsListTotal(String jsonData){
		return GetListTotalCountService.parserJSONData(jsonData);
	}
	
	/**
	 * 根据各个参数来获取URL,子类会重写这个函数
	 * @return
	 */
	public String getRequestURL(){
		// Returns null here, and getResponseData calls this twice, once for the log line and once
		// for the request.
		return null;
	}
	
	/**
	 * 获取返回的json数据
	 * @return
	 */
	public String getResponseData(){
		String responseData = null;
		try {
			Log.i(GlobalProfile.getDebugTag(), "Send request:"
					+ getRequestURL());
			responseData = HttpUtil
					.getResponseStream(getRequestURL());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return responseData;
	}
}
