/*
 * Groups the state of one paged goods list: its view, adapter, loader, listener, loaded items and
 * page counters.
 */
package com.PrireLin.Bean;

import com.PrireLin.ui.GoodsInfoListitemAdapter;
import com.PrireLin.ui.PullDownUpdateListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsShowInfo {
	public int mCurrentListTotalCount = -1; // 列表总条数
	public int mCurrentPageCount = 1; // 列表数目，会根据当前的列表总条数来计算页数
	public int mCurrentPage = 1;
	public boolean mIsLoadingList = false;
	public PullDownUpdateListView mListViewGoodsInfo = null;// 列表视图
	public GoodsInfoListitemAdapter mGoodsInfoListAdapter = null;
	public GoodsShowDataUtil mGoodsShowDataUtil = null; //数据获取类
	public GoodsDataGetResponseListener mGoodsDataGetResponseListener = null;//数据获取监听器
	public List<GoodsInfo> mGoodsInfoList = new ArrayList<GoodsInfo>();// 商品信息列表

	// 计算页数的算法,每页10条
	public void sliptPage(int currentTotalCount) {
		// A count of zero or less leaves all state unchanged. A positive count resets to page 1,
		// clears the loaded items and takes the ceiling of count/10 as the page count; for 25,
		// 25/10 gives 2 and the remainder 5 raises it to 3.
		if (currentTotalCount > 0) {
			mCurrentListTotalCount = currentTotalCount;
			mCurrentPageCount = mCurrentListTotalCount / 10;
			if (mCurrentListTotalCount % 10 != 0) {
				mCurrentPageCount++;
			}
			mCurrentPage = 1;
			mGoodsInfoList.clear();
		}
	}
}
