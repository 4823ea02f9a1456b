/*
 * Provides the today tab of the goods list, plugging into GoodsTypeActivity through three
 * overrides: its type constant, its title and a list header. The header holds an advert gallery
 * that starts with no images. Adding the header fires one HTTP GET for the advert list, and the
 * response handler converts each advert into a picture entry and refreshes the gallery. Tapping an
 * advert that has a direct URL opens ShowWebViewActivity on that address.
 */
package com.PrireLin;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.PrireLin.Bean.AdvertingPictureInfo;
import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Services.GetAdvertingPictureService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.ui.GoodsImageGalleryAdapter;
import com.PrireLin.ui.PDAdvertingView;
import com.PrireLin.ui.PullDownUpdateListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TodayGoodsTypeActivity extends GoodsTypeActivity {

	// 广告Gallery
	public PDAdvertingView 			mAdvertingView = null;
	public GoodsImageGalleryAdapter 	mGoodsImageGalleryAdapter = null;
	// 异步访问HTTP请求类
	public AsyncHttpClient 			mAsyncHttpClient = new AsyncHttpClient();
	// loopj 1.4.4 holds a handler only weakly while its answer waits for the main thread, so a
	// garbage collection could drop the answer; the handler is kept here.
	private AsyncHttpResponseHandler	mResponseHandler = getResponseHandler();
	
	/*
	 * 获取当前的界面编号
	 */
	@Override
	public int getCurrentGoodsType() {
		return GOODS_TYPE_TODAY;
	}

	/*
	 * 获取当前的Title
	 */
	@Override
	public String getCurrentTitle() {
		return getResources().getString(R.string.main_tab_today_goods);
	}

	/*
	 * ListHeader处理
	 */
	@Override
	public void addGoodsListHeader(PullDownUpdateListView listView) {
		if(listView != null){
			// 设置ListHeader
			View view = View.inflate(this, R.layout.layout_listheader_averting_bar, null);

			// 获取AdvertingView广告页
			mAdvertingView = (PDAdvertingView)view.findViewById(R.id.adverting_view);
			
			// 设置Gallery Advertise图片
			mGoodsImageGalleryAdapter = new GoodsImageGalleryAdapter(this);
			// The adapter starts with a null list until the advert request answers. The header is
			// then added with isSelectable false, so tapping it does not select a list row.
			mGoodsImageGalleryAdapter.setImageList(null);
			mAdvertingView.setGalleryAdapter(mGoodsImageGalleryAdapter);
			mAdvertingView.setGalleryOnItemClickListener(mGalleryImageClickListener);
			
			// 关闭商品类型Describe
			RelativeLayout rLayoutTypeDescribe = (RelativeLayout) view.findViewById(R.id.r_layout_goods_type_describe);
			rLayoutTypeDescribe.setVisibility(View.GONE);
			
			// 添加ListHeader的View
			listView.addHeaderView(view, null, false);
			
			// 请求获取广告页
			mAsyncHttpClient.setTimeout(15000);
			// The request uses a 15000 ms timeout and the handler kept in mResponseHandler, and it
			// sends no params or extra headers.
			mAsyncHttpClient.get(this,
							 		  getAdvertingPictureRequestURL(),
							 		  null,
							 		  null,
							 		  mResponseHandler);
		}
	}

	/**
	 * Appends a fixed query to the server address from GlobalProfile, so every call asks for the
	 * same advert list.
	 */
	public String getAdvertingPictureRequestURL(){
		// 构造请求URL
		String strRequestURL = GlobalProfile.getServerURL() + "?ct=ads&ac=lists";
		
		// 设置需要获取的商品的类型id号
		strRequestURL = strRequestURL + "&catid=1";
		
		// 记录日志
		Log.i(GlobalProfile.getDebugTag(), "SendRequest:" + strRequestURL);
		
		return strRequestURL;
	}
	
	/*
	 * 获取HTTP异步请求后的处理
	 * @notes: 复写onSuccess，解析广告图片列表并展示
	 */
	protected AsyncHttpResponseHandler getResponseHandler() {
        return new AsyncHttpResponseHandler(){			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				// 将获取到的数据转换成字符串
				String strResponseData = new String(response);
				if(strResponseData != null){
					Log.i(GlobalProfile.getDebugTag(), strResponseData);
					
					// 解析JSON字符串
					List<AdvertingPictureInfo> tempList = GetAdvertingPictureService.parserJSONData(strResponseData);
					// When parserJSONData returns null, the result is only logged and the gallery
					// keeps what it had. Otherwise null entries are skipped, and each remaining
					// advert keeps just its image URL and its direct URL.
					if(tempList != null){
						//从 List<AdvertingPictureInfo>中解析出List<GoodsPictureInfo>
						List<GoodsPictureInfo> goodsPictureInfoList = new ArrayList<GoodsPictureInfo>();
						for (int index = 0; index < tempList.size(); index++) {
							AdvertingPictureInfo advertingPictureInfo = tempList.get(index);
							if (advertingPictureInfo != null) {
								GoodsPictureInfo pictureInfo = new GoodsPictureInfo();
								pictureInfo.setPictureURL(advertingPictureInfo.getImage());
								pictureInfo.setDirectURL(advertingPictureInfo.getDirectURL());
								Log.i(GlobalProfile.getDebugTag(), "Show Pic url:" + advertingPictureInfo.getImage());
								
								goodsPictureInfoList.add(pictureInfo);
							}
						}
						
						// 设置Advertise展示的Pictures
						mGoodsImageGalleryAdapter.setImageList(goodsPictureInfoList);
						// The adapter is attached to the view again before notifyDataSetChanged,
						// so the gallery re-reads the replaced list.
						mAdvertingView.setGalleryAdapter(mGoodsImageGalleryAdapter);
						// 通知GoodsImageGalleryAdapter进行数据加载
						mGoodsImageGalleryAdapter.notifyDataSetChanged();
					}
					else{
						Log.i(GlobalProfile.getDebugTag(), "Fuck");
					}
					
				}
			}

	    };  
	}	
	
	/**
	 * Opens only adverts whose direct URL is non-null. The slide animation is applied through
	 * getParent(), which this code expects to be the hosting activity.
	 */
	private AdapterView.OnItemClickListener mGalleryImageClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 获取Advertising相应的信息
			List<GoodsPictureInfo> goodsPictureInfoList = mGoodsImageGalleryAdapter.getImageList();
			// The gallery position is used as an index into the adapter's current list.
			GoodsPictureInfo pictureInfo = goodsPictureInfoList.get(position);
			
			// 如果Direct URL不为空，则进入外链WebURL
			if(pictureInfo.getDirectURL() != null){
				// 添加Intent，按模块打开不同的Activity
				Intent showWebViewIntent = new Intent(TodayGoodsTypeActivity.this, ShowWebViewActivity.class);
				showWebViewIntent.putExtra("access_url", pictureInfo.getDirectURL());
				startActivity(showWebViewIntent);
				getParent().overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
			}
		}
	};
}
