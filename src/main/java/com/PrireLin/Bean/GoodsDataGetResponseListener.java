package com.PrireLin.Bean;

import java.util.List;

/**
 * Callback that delivers a parsed goods list together with a result code (0 success, -1 failure).
 */
public interface GoodsDataGetResponseListener {
	
	/**
	 * 
	 * @param goodsInfoList 返回空的话就是没有
	 */
	public void onGetResponse(int errorCode, List<GoodsInfo> goodsInfoList);
}
