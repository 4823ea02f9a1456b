/*
 * Loads the next page of goods when the list footer is pulled, and appends it to the list held in
 * a shared GoodsShowInfo. onFootLoading marks that object as loading, sets the data util's page
 * index from mCurrentPage and its page size to 10, and sends an asynchronous GET. The stored
 * handler then appends the parsed items, advances mCurrentPage, notifies the adapter and any
 * response listener, ends the footer animation and clears the loading flag. The mIsLoadingList
 * flag on GoodsShowInfo holds back a second request while one is waiting for its callback.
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

public class GoodsInfoListFootLoadingListener implements PullDownUpdateListView.OnFootLoadingListener {
    public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

    /**
     * Holds the paging counters, the accumulated list, the adapter and the list view; with a null
     * value onFootLoading returns without sending a request.
     */
    public GoodsShowInfo mGoodsShowInfo = null;

    // loopj 1.4.4 holds a handler only weakly while its answer waits for the main thread, so a
    // garbage collection could drop the answer; the handler is kept here.
    private AsyncHttpResponseHandler mResponseHandler = getGoodsDataResponseHandler();

    public GoodsInfoListFootLoadingListener(GoodsShowInfo goodsShowInfo) {
        mGoodsShowInfo = goodsShowInfo;
    }

    @Override
    public void onFootLoading() {

        if (mGoodsShowInfo == null || mGoodsShowInfo.mGoodsShowDataUtil == null) {
            return;
        }
        // Returns while an earlier request has not reached its callback, so repeated footer pulls
        // send no second request until a callback clears the flag.
        if (mGoodsShowInfo.mIsLoadingList) {
            return;
        }
        Log.i(GlobalProfile.getDebugTag(), "onFootLoading");
        mGoodsShowInfo.mIsLoadingList = true;
        // mCurrentPage is the next page not yet appended; the success handler advances it only
        // after that page's items are added.
        mGoodsShowInfo.mGoodsShowDataUtil.mPageIndex = mGoodsShowInfo.mCurrentPage;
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
                Log.i("Leven","List Footer AsyncHttpResponseHandler onSuccess");
                String strResponseData = new String(responseBody);

                if (strResponseData != null) {

                    // judge is need add data
                    if (mGoodsShowInfo.mCurrentListTotalCount > 0
                            && mGoodsShowInfo.mCurrentPage <= mGoodsShowInfo.mCurrentPageCount) {

                        // Parses only when a total exists and the page is in range: with
                        // mCurrentPageCount 3, loading page 3 appends items and moves mCurrentPage
                        // to 4, and a later load of page 4 appends nothing but still ends the
                        // footer state below.
                        List<GoodsInfo> tempGoodsList = mGoodsShowInfo.mGoodsShowDataUtil
                                .getGoodsInfoList(strResponseData);

                        if (tempGoodsList != null) {
                            
                            for (int index = 0; index < tempGoodsList.size(); index++) {
                                mGoodsShowInfo.mGoodsInfoList.add(tempGoodsList.get(index));
                            }

                            // The adapter is given the whole accumulated list, not just the new
                            // page.
                            mGoodsShowInfo.mGoodsInfoListAdapter.setGoodsInfoList(mGoodsShowInfo.mGoodsInfoList);

                            mGoodsShowInfo.mCurrentPage++;
                            
                            if (mGoodsShowInfo.mGoodsDataGetResponseListener != null) {

                                // Code 0 means success, and the listener receives the full list
                                // after this page was added.
                                mGoodsShowInfo.mGoodsDataGetResponseListener.onGetResponse(0,
                                        mGoodsShowInfo.mGoodsInfoList);
                            }
                        }
                    }
                    
                    // The footer is completed and the flag reset only while the flag is still set,
                    // so a response that arrives after it was cleared elsewhere leaves the view
                    // alone.
                    if (mGoodsShowInfo.mIsLoadingList) {
                        
                        if (mGoodsShowInfo == null || mGoodsShowInfo.mGoodsShowDataUtil == null) {
                            return;
                        }
                        
                        mGoodsShowInfo.mGoodsInfoListAdapter.notifyDataSetChanged();
                        
                        mGoodsShowInfo.mListViewGoodsInfo.onFootLoadingComplete();
                        
                        // Cleared last, after the view is told loading has finished, so the next
                        // footer pull can start a request.
                        mGoodsShowInfo.mIsLoadingList = false;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i(GlobalProfile.getDebugTag(), "GoodsTypeGetResponseListener onFailure");

                if (mGoodsShowInfo.mGoodsDataGetResponseListener != null) {

                    // Code -1 with a null list reports the failure to the listener before the view
                    // is reset.
                    mGoodsShowInfo.mGoodsDataGetResponseListener.onGetResponse(-1, null);
                }
                
                if (mGoodsShowInfo == null || mGoodsShowInfo.mGoodsShowDataUtil == null) {
                    return;
                }
                
                mGoodsShowInfo.mGoodsInfoListAdapter.notifyDataSetChanged();
                
                mGoodsShowInfo.mListViewGoodsInfo.onFootLoadingComplete();
                
                // mCurrentPage was not advanced, so the next footer pull asks for the same page
                // again.
                mGoodsShowInfo.mIsLoadingList = false;
            }

        };
    }
}
