/*
 * Reloads the goods list from its first page when the list is pulled down, sharing paging and
 * loading state with the footer loader through a GoodsShowInfo. Unless mIsLoadingList shows a load
 * in progress, onRefresh sets page index 1 and page size 10 on the data util and sends an
 * asynchronous GET. The stored handler reads the total from the response and recomputes paging
 * with sliptPage. It then either appends the parsed page and advances mCurrentPage, or empties the
 * adapter. The callbacks then clear the loading flag, notify the adapter and call
 * onRefreshComplete.
 */
package com.PrireLin;

import android.util.Log;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsShowInfo;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.ui.PullDownUpdateListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class GoodsInfoListRefreshListener implements PullDownUpdateListView.OnRefreshListener {

    public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

    /**
     * Shared page state; a null value, or a null data util on it, makes onRefresh return without
     * sending a request.
     */
    public GoodsShowInfo mGoodsShowInfo = null;

    // loopj 1.4.4 holds a handler only weakly while its answer waits for the main thread, so a
    // garbage collection could drop the answer; the handler is kept here.
    private AsyncHttpResponseHandler mResponseHandler = getGoodsDataResponseHandler();

    public GoodsInfoListRefreshListener(GoodsShowInfo goodsShowInfo) {
        mGoodsShowInfo = goodsShowInfo;
    }
    
    @Override
    public void onRefresh() {
        
        if (mGoodsShowInfo == null || mGoodsShowInfo.mGoodsShowDataUtil == null) {
            return;
        } 
        // When the footer loader holds the same GoodsShowInfo it uses this same flag, so a refresh
        // is skipped while a next-page load is pending, and the reverse.
        if (mGoodsShowInfo.mIsLoadingList) {
            return;
        }
        
        Log.i(GlobalProfile.getDebugTag(), "onRefresh");
        
        mGoodsShowInfo.mIsLoadingList = true; 
        // Always page 1: unlike the footer loader, refresh ignores mCurrentPage and relies on the
        // handler's sliptPage call to bring the counters in line with the new total.
        mGoodsShowInfo.mGoodsShowDataUtil.mPageIndex = 1;
        mGoodsShowInfo.mGoodsShowDataUtil.mLimitCount = 10;
        
        Log.i(GlobalProfile.getDebugTag(),
                "GoodsTypeGetResponseListener url: " + mGoodsShowInfo.mGoodsShowDataUtil.getRequestURL());
        
        // save time out is 10s
        mAsyncHttpClient.setTimeout(10000);
        mAsyncHttpClient.get(mGoodsShowInfo.mGoodsShowDataUtil.getRequestURL(), mResponseHandler);
    }

    
    protected AsyncHttpResponseHandler getGoodsDataResponseHandler() {
        return new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                
                Log.i("Leven","List Header AsyncHttpResponseHandler onSuccess");
                String strResponseData = new String(responseBody);

                if (strResponseData != null) {
                    
                    // The total is read from the same response body that carries the items; -1 is
                    // treated as no usable total.
                    mGoodsShowInfo.mCurrentListTotalCount =  mGoodsShowInfo.mGoodsShowDataUtil.getGoodsListTotal(strResponseData);

                    if (mGoodsShowInfo.mCurrentListTotalCount != -1) {

                        //refresh need re init page and total count
                        mGoodsShowInfo.sliptPage(mGoodsShowInfo.mCurrentListTotalCount);

                        // judge is need add data
                        if (mGoodsShowInfo.mCurrentListTotalCount > 0
                                && mGoodsShowInfo.mCurrentPage <= mGoodsShowInfo.mCurrentPageCount) {

                            // If sliptPage left mCurrentPage at 1, the first page is appended and
                            // mCurrentPage becomes 2, so the next footer load asks for page 2.
                            List<GoodsInfo> tempGoodsList = mGoodsShowInfo.mGoodsShowDataUtil
                                    .getGoodsInfoList(strResponseData);

                            if (tempGoodsList != null) {

                                for (int index = 0; index < tempGoodsList.size(); index++) {
                                    mGoodsShowInfo.mGoodsInfoList.add(tempGoodsList.get(index));
                                }

                                mGoodsShowInfo.mGoodsInfoListAdapter.setGoodsInfoList(mGoodsShowInfo.mGoodsInfoList);

                                mGoodsShowInfo.mCurrentPage++;

                                if (mGoodsShowInfo.mGoodsDataGetResponseListener != null) {

                                    // Reports code 0 with the accumulated list, the same contract
                                    // the footer loader uses.
                                    mGoodsShowInfo.mGoodsDataGetResponseListener.onGetResponse(0,
                                            mGoodsShowInfo.mGoodsInfoList);
                                }
                            }
                        } else {
                            // A zero total, or a page beyond mCurrentPageCount, leaves the adapter
                            // with no list.
                            mGoodsShowInfo.mGoodsInfoListAdapter.setGoodsInfoList(null);
                        }
                    } else {
                        // Without a total, paging falls back to one page starting at 1. A footer
                        // pull right after this asks for page 1 but appends nothing, because the
                        // stored total is -1.
                        mGoodsShowInfo.mCurrentPage = 1;
                        mGoodsShowInfo.mCurrentPageCount = 1;
                        // clear old data and page
                        mGoodsShowInfo.mGoodsInfoListAdapter.setGoodsInfoList(null);
                    }
                    
                    if (mGoodsShowInfo == null || mGoodsShowInfo.mGoodsShowDataUtil == null) {
                        return;
                    }
                    
                    //refresh final stage
                    mGoodsShowInfo.mIsLoadingList = false;
                    
                    // Here the flag is cleared before the view is notified, whereas the footer
                    // loader clears it last.
                    mGoodsShowInfo.mGoodsInfoListAdapter.notifyDataSetChanged();
                    
                    mGoodsShowInfo.mListViewGoodsInfo.onRefreshComplete();
                } else {
                    Log.i(GlobalProfile.getDebugTag(), "strResponseData is null");
                    mGoodsShowInfo.mIsLoadingList = false;
                    
                    mGoodsShowInfo.mGoodsInfoListAdapter.notifyDataSetChanged();

                    mGoodsShowInfo.mListViewGoodsInfo.onRefreshComplete();
                    
                }
               
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i(GlobalProfile.getDebugTag(), "GoodsTypeGetResponseListener onFailure");

                if (mGoodsShowInfo.mGoodsDataGetResponseListener != null) {

                    // A failure reports -1 and a null list, and leaves the paging counters and the
                    // current list as they were.
                    mGoodsShowInfo.mGoodsDataGetResponseListener.onGetResponse(-1, null);
                }
                
                if (mGoodsShowInfo == null || mGoodsShowInfo.mGoodsShowDataUtil == null) {
                    return;
                }
                
                // Clearing the flag lets another pull-down retry from page 1.
                mGoodsShowInfo.mIsLoadingList = false;
                
                mGoodsShowInfo.mGoodsInfoListAdapter.notifyDataSetChanged();

                mGoodsShowInfo.mListViewGoodsInfo.onRefreshComplete();
            }
            
        };
    }
}
