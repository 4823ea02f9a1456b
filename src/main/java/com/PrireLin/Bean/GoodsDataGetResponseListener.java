package com.PrireLin.Bean;

import java.util.List;

/**
 * Callback that delivers a parsed goods list together with a user id.
 */
public interface GoodsDataGetResponseListener {
	
	/**
	 * 
	 * @param goodsInfoList 返回空的话就是没有
	 */
	public void onGetResponse(int userid, List<GoodsInfo> goodsInfoList);
}
