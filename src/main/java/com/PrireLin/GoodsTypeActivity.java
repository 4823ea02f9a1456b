/*
 * Abstract base activity that shows one pull-to-refresh list of goods for a single type:
 * yesterday, today or tomorrow. The subclass picks the type and title and adds the list header.
 * onCreate builds the controls, starts a first load when no goods are held, and registers a
 * receiver that reloads the list on three broadcast actions. GoodsTypeDataUtils builds each page
 * request and parses its JSON, and GoodsTypeGetResponseListener takes the result and sets each
 * group's vote visibility. Votes from the today list pass through Handler code 1 into a
 * VoteServiceAction on ServerHandle, whose outcome returns as Handler code 2 or 3.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Bean.GoodsDataGetResponseListener;
import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsShowDataUtil;
import com.PrireLin.Bean.GoodsShowInfo;
import com.PrireLin.Services.GetHotGoodsService;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Services.VoteService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.ui.BNImageButton;
import com.PrireLin.ui.GoodsInfoListitemAdapter;
import com.PrireLin.ui.GoodsTypeInfoListitemAdapter;
import com.PrireLin.ui.PullDownUpdateListView;

import java.util.List;

public abstract class GoodsTypeActivity extends Activity {
	
	/**
	 * Values that getCurrentGoodsType returns. They are also compared with
	 * parentClassInfo.getAttr() on item clicks and sent as the attr request parameter.
	 */
	public static final int GOODS_TYPE_YESTERDAY = 1;
	public static final int GOODS_TYPE_TODAY = 2;
	public static final int GOODS_TYPE_TOMORROW = 3;	
	
	public BNImageButton mButtonRefresh = null;
	public TextView mTextTitle = null;
	public GoodsShowInfo mGoodsShowInfo = null;
	
	/**
	 * Text, icon and color for the unopened favorite style, filled in initControls after the list
	 * is built. The tomorrow and selection favorite listeners read these fields when a row is
	 * styled, not when the listener is created.
	 */
	public String mStrUnopened = null;
	public Drawable mDrawableUnopened = null;
	public int mTextColor = 0;
	
	/**
	 * Shows the loading state and then asks the list to refresh. onCreate and the broadcast
	 * receiver use the same pair of calls to reload from the top.
	 */
	public View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button_refresh:
            	mGoodsShowInfo.mListViewGoodsInfo.onShowLoadingState();
    			mGoodsShowInfo.mListViewGoodsInfo.onRefresh();
            	break;
            default:
            	break;
            }
		}
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the window being created.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		
		// 屏蔽屏幕旋转影响!
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		this.setContentView(R.layout.layout_activity_goods_type);
		// initControls creates mGoodsShowInfo, so it must run before the isEmpty check below. That
		// check also assumes mGoodsInfoList is not null.
		initControls();
		
		if (mGoodsShowInfo.mGoodsInfoList.isEmpty()) {
			mGoodsShowInfo.mListViewGoodsInfo.onShowLoadingState();
			mGoodsShowInfo.mListViewGoodsInfo.onRefresh();
		}
		
		// 注册广播接收
		IntentFilter goodsListBroadcastIntentFilter = new IntentFilter();
	 	goodsListBroadcastIntentFilter.addAction("BROADCAST_UPDATE_VOTED_GOODS_LIST"); 
	 	goodsListBroadcastIntentFilter.addAction("BROADCAST_UPDATE_USER_LOGOUT"); 
	 	goodsListBroadcastIntentFilter.addAction("BROADCAST_ADD_VOTED_GOODS_INFO"); 
	 	// Registered here and unregistered only in onDestroy, so reloads also happen while the
	 	// activity is paused.
	 	this.registerReceiver(mGoodsListBroadcast, goodsListBroadcastIntentFilter); 

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mGoodsListBroadcast);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Clearing mIsLoadingList re-enables item clicks in listItemClickListener, and
	 * onRefreshComplete ends the list's refresh state. The null check covers calls made before
	 * initGoodsInfoList creates the holder.
	 */
	public void stopLoading() {
    	if (mGoodsShowInfo != null) {
    		mGoodsShowInfo.mIsLoadingList = false;
        	mGoodsShowInfo.mListViewGoodsInfo.onRefreshComplete();	
    	}
    }
	
	// 控件初始化
	public void initControls() {
		initTextView();
		initButton();
		initGoodsInfoList();
		
		mStrUnopened = this.getResources().getString(R.string.goods_list_unopened);
		mDrawableUnopened = this.getResources().getDrawable(R.drawable.image_like);
		mTextColor = this.getResources().getColor(R.color.Gray);
	}
	
	public void initTextView() {
		mTextTitle = (TextView) findViewById(R.id.text_title);	
		mTextTitle.setText(getCurrentTitle());
	}

	public void initButton() {
		mButtonRefresh = (BNImageButton) findViewById(R.id.button_refresh);
		mButtonRefresh.setImageDrawable(this.getResources().getDrawable(R.drawable.image_button_refresh));
		mButtonRefresh.setOnClickListener(mButtonClickListener);
	}

	/* 序列控件初始化 */
	public void initGoodsInfoList() {
		
		mGoodsShowInfo = new GoodsShowInfo();
		
		// Stays -1 when no user is logged in. getRequestURL reads the current user again for every
		// request anyway.
		int userid = -1;
		
		if (CoreHandle.getInstance().getCurrentUserInfo() != null)
			userid = CoreHandle.getInstance().getCurrentUserInfo().getUserId();

		// The parent id is fixed at 1 and attr is the goods type. For the today type this gives
		// parentid=1 and attr=2 in the request.
		mGoodsShowInfo.mGoodsShowDataUtil = new GoodsTypeDataUtils(1, getCurrentGoodsType(), userid);
		mGoodsShowInfo.mGoodsDataGetResponseListener = new GoodsTypeGetResponseListener();
		
		initGoodsShowInfo(mGoodsShowInfo, R.id.list_goods_type);
		addGoodsListHeader(mGoodsShowInfo.mListViewGoodsInfo);
	}
	
	/**
	 * The adapter starts with no goods and always shows the favorite flag. Discounts are shown for
	 * yesterday and today and hidden for tomorrow. Only today gets a vote listener. Styling is
	 * done before setAdapter, and the load listeners are attached last.
	 */
	public void initGoodsShowInfo(GoodsShowInfo goodsInfoList, int resourceId) {
		
		if (goodsInfoList != null) {
			goodsInfoList.mListViewGoodsInfo = (PullDownUpdateListView) this.findViewById(resourceId);
			goodsInfoList.mListViewGoodsInfo.setOnItemClickListener(listItemClickListener);
			goodsInfoList.mGoodsInfoListAdapter = new GoodsTypeInfoListitemAdapter(GoodsTypeActivity.this);
			goodsInfoList.mGoodsInfoListAdapter.setGoodsInfoList(null);
			goodsInfoList.mGoodsInfoListAdapter.setShowFavoriteFlag(true);
			
			switch (getCurrentGoodsType()) {
			
			case GOODS_TYPE_YESTERDAY:
				goodsInfoList.mGoodsInfoListAdapter.setShowDiscountFlag(true);
				break;
				
			case GOODS_TYPE_TODAY:
				goodsInfoList.mGoodsInfoListAdapter.setShowDiscountFlag(true);
				((GoodsTypeInfoListitemAdapter)goodsInfoList.mGoodsInfoListAdapter).setVoteTypeListener(new GoodsListVoteListener());
				break;
				
			case GOODS_TYPE_TOMORROW:
				goodsInfoList.mGoodsInfoListAdapter.setShowDiscountFlag(false);
				break;
			default:
				break;
			}
			
			setFavoriteListItemStyle(goodsInfoList);
			goodsInfoList.mListViewGoodsInfo.setAdapter(goodsInfoList.mGoodsInfoListAdapter);
			setLoadingListener(goodsInfoList);
		}
	}
	
	/**
	 * The pull-down refresh listener and the footer load-more listener both wrap the same
	 * GoodsShowInfo, so they share its list and loading flag.
	 */
	public void setLoadingListener(GoodsShowInfo goodsInfoList) {
		goodsInfoList.mListViewGoodsInfo.setOnRefreshListener(new GoodsInfoListRefreshListener(goodsInfoList));
		goodsInfoList.mListViewGoodsInfo.setOnFootLoadingListener(new GoodsInfoListFootLoadingListener(goodsInfoList));
	}
	
	/**
	 * Yesterday clears the favorite listener, today shows the vote state, and tomorrow shows the
	 * unopened style. Any other type leaves the adapter's listener as it was.
	 */
	public void setFavoriteListItemStyle(GoodsShowInfo goodsShowInfo) {
		
		switch (getCurrentGoodsType()) {
		
		case GOODS_TYPE_YESTERDAY:
			goodsShowInfo.mGoodsInfoListAdapter.setOnFavoriteListener(null);
			break;
			
		case GOODS_TYPE_TODAY:
			goodsShowInfo.mGoodsInfoListAdapter.setOnFavoriteListener(new OnReviewNowFavoriteListener());
			break;
			
		case GOODS_TYPE_TOMORROW:
			goodsShowInfo.mGoodsInfoListAdapter.setOnFavoriteListener(new OnReviewSoonFavoriteListener());
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * getCurrentGoodsType is called during onCreate and on every response and style pass, so it
	 * must return a fixed value from the start.
	 */
	public abstract String getCurrentTitle();
	public abstract int getCurrentGoodsType();
	public abstract void addGoodsListHeader(PullDownUpdateListView listView); 

	// 请求返回处理
	public class GoodsTypeGetResponseListener implements GoodsDataGetResponseListener {

		@Override
		public void onGetResponse(int errorCode, List<GoodsInfo> goodsInfoList) {
			Log.i(GlobalProfile.getDebugTag(), "GoodsTypeGetResponseListener errorCode: " + errorCode);
			if(errorCode == 0) {
				

				switch (getCurrentGoodsType()) {
				
				case GOODS_TYPE_YESTERDAY:
					break;
					
				case GOODS_TYPE_TODAY:
				case GOODS_TYPE_TOMORROW:
					if (mGoodsShowInfo.mGoodsInfoList != null) {
						
						for (int i = 0; i < mGoodsShowInfo.mGoodsInfoList.size(); ++i) {
							
							// Groups that are null or have no products keep their current flag.
							// Otherwise the vote row is hidden once the user has voted for any
							// product in the group. For example, a vote at index 2 gives postIndex
							// 2, and the row is hidden.
							if (mGoodsShowInfo.mGoodsInfoList.get(i) != null && mGoodsShowInfo.mGoodsInfoList.get(i).mProductList != null &&
								mGoodsShowInfo.mGoodsInfoList.get(i).mProductList.size() > 0) {
								
								int postIndex = CoreHandle.getInstance().getHasVoteGoodsIndex(mGoodsShowInfo.mGoodsInfoList.get(i).mProductList);
								
								if (postIndex != -1) { // 用户在当前区间已经投过票
									mGoodsShowInfo.mGoodsInfoList.get(i).setIsShowVoteVisibile(false);
								} else {
									mGoodsShowInfo.mGoodsInfoList.get(i).setIsShowVoteVisibile(true);
								}
							}
						}
						// The list goes to the adapter only after every group's flag is set.
						mGoodsShowInfo.mGoodsInfoListAdapter.setGoodsInfoList(mGoodsShowInfo.mGoodsInfoList);
					}
					break;
				default :
					break;
				}
			}else if(errorCode == -1) {		//网络连接故障

				Toast.makeText(GoodsTypeActivity.this, 
							getResources().getString(R.string.network_connection_error),
							Toast.LENGTH_SHORT).show();

			}
        }	
	}
	
	/**
	 * Codes: 1 asks for a vote, 2 means the vote succeeded, and 3 means it failed. The Handler is
	 * created along with the activity, so handleMessage runs on that thread, and the service
	 * action reaches the UI only by sending messages here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		   switch (msg.what) {
		   case 1:
			   // A logged-out user gets a login prompt and LoginActivity, and no request is sent.
			   if (CoreHandle.getInstance().getCurrentUserInfo() != null) {
				   GoodsInfo product = (GoodsInfo)msg.obj;
				   int postIndex = CoreHandle.getInstance().getHasVoteGoodsIndex(product.parentClassInfo.mProductList);
				   
				   // This second check uses CoreHandle's record of votes, while
				   // GoodsListVoteListener checked local isPost flags. If a vote is already
				   // recorded, nothing at all happens.
				   if (postIndex == -1) {
					   Intent intent = new Intent(GoodsTypeActivity.this, WaitingPopupDialog.class);
					   GoodsTypeActivity.this.startActivity(intent);
					   VoteServiceAction voteServiceAction = new VoteServiceAction();
					   voteServiceAction.mProduct = (GoodsInfo)msg.obj;
					   voteServiceAction.mUserId = CoreHandle.getInstance().getCurrentUserInfo().getUserId();
					   ServerHandle.getServerHandle().pushServiceAction(voteServiceAction);
				   }

			   }
			   else {
					Toast.makeText(GoodsTypeActivity.this, 
							getResources().getString(R.string.login_tips),
							2000).show();
					
					Intent intent = new Intent(CoreHandle.getInstance().getMainActivity(), LoginActivity.class);
					intent.putExtra("isshowfullscreen", true);
					GoodsTypeActivity.this.startActivity(intent);
					GoodsTypeActivity.this.overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
			   }
			   break;

		   case 2:
			   WaitingPopupDialog.stopWaitingDialog();			
			   Toast.makeText(GoodsTypeActivity.this, 
										  VoteService.getErrorMsg(),
										  2000).show();
			   
			   // For example, a like count of 4 becomes 5. The loop then copies the posted flag
			   // and the count to the first entry in the parent's list with the same id.
			   GoodsInfo product = (GoodsInfo)msg.obj;
			   product.setIsPost(true);
			   product.setLikeCount(product.getLikeCount() + 1);
			   
			   // 查找并更新本地缓存
			   for (int i = 0; i < product.parentClassInfo.mProductList.size(); ++i) {
				   if (product.getId() == product.parentClassInfo.mProductList.get(i).getId()) {
					    product.parentClassInfo.mProductList.get(i).setIsPost(true);
					    product.parentClassInfo.mProductList.get(i).setLikeCount(product.getLikeCount());
					    break;
				   }
			   }
			   
			    // 发送广播
				Intent updateVoteListIntent = new Intent("BROADCAST_ADD_VOTED_GOODS_INFO");
				// putExtra with an object needs GoodsInfo to be Serializable or Parcelable. This
				// activity's own receiver also gets this action and reloads its list.
				updateVoteListIntent.putExtra("voted_goods_info", product);
				GoodsTypeActivity.this.sendBroadcast(updateVoteListIntent);	
			   break;
		   // Failure leaves the product and the local lists unchanged.
		   case 3:	
			   WaitingPopupDialog.stopWaitingDialog();			
			   Toast.makeText(GoodsTypeActivity.this, 
										  VoteService.getErrorMsg(),
										  2000).show();
			   break;
		   }
		   
		   super.handleMessage(msg);
		  }
		 };
	
	/**
	 * Attached only for the today type. A group that already has a posted product gets a warning
	 * toast. Otherwise the product goes to the Handler as code 1, where the login check and the
	 * request happen.
	 */
	public class GoodsListVoteListener implements GoodsTypeInfoListitemAdapter.VoteTypeListener {

		@Override
		public void onVote(GoodsInfo product) {
			if (product != null) {
				
				int postIndex = getCurrentPostedGoodsIndex(product.parentClassInfo.mProductList);
				
				if (postIndex != -1) { // 用户在当前区间已经投过票
					Toast.makeText(GoodsTypeActivity.this, 
							getResources().getString(R.string.goods_vote_war),
							2000).show();
				} else {
					Message message = new Message();
					message.what = 1;
					message.obj = product;
					handler.sendMessage(message);
				}
			}
		}
		
		/**
		 * Returns the index of the first product whose isPost is true, or -1 for a null list or no
		 * match. For example, flags [false, true, true] give 1. Elements must not be null.
		 */
		public int getCurrentPostedGoodsIndex(List<GoodsInfo> goodsInfoList) {
			
			if (goodsInfoList != null) {
				for (int i = 0; i < goodsInfoList.size(); ++i) {
					if (goodsInfoList.get(i).getIsPost()) {
						return i;
					}
				}	
			}
			
			return -1;
		}
	}
	
	/* 今日推荐列表收藏样式 */
	public class OnReviewNowFavoriteListener implements GoodsInfoListitemAdapter.OnFavoriteListener {

		@Override
		public void setFavoriteStyle(RelativeLayout rLike, TextView tvLike, ImageView ivLike, 
				List<GoodsInfo> goodsInfoList, GoodsInfo goods) {
			
			if (goodsInfoList != null) {
				int currentPostedGoodsIndex = getCurrentPostedGoodsIndex(goodsInfoList);
				Log.i(GlobalProfile.getDebugTag(), "Type currentPostedGoodsIndex: " + currentPostedGoodsIndex);
				if (currentPostedGoodsIndex == -1) {
					ivLike.setBackgroundDrawable(GoodsTypeActivity.this.getResources().getDrawable(R.drawable.image_like));
					tvLike.setText(getResources().getString(R.string.goods_show_no_vote));
					tvLike.setTextColor(GoodsTypeActivity.this.getResources().getColor(R.color.Gray));
				} else if (goods != null) {
					if (goods.getIsPost()) {
						ivLike.setBackgroundDrawable(GoodsTypeActivity.this.getResources().getDrawable(R.drawable.image_like_red));
						tvLike.setTextColor(GoodsTypeActivity.this.getResources().getColor(R.color.Black));
						tvLike.setText(getResources().getString(R.string.goods_detail_favorite) + goods.getLikeCount());
					} else {
						ivLike.setBackgroundDrawable(GoodsTypeActivity.this.getResources().getDrawable(R.drawable.image_like));
						tvLike.setTextColor(GoodsTypeActivity.this.getResources().getColor(R.color.Gray));
						tvLike.setText(Integer.toString(goods.getLikeCount()));	
					}
				}
				
				rLike.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Same search as GoodsListVoteListener.getCurrentPostedGoodsIndex.
		 */
		public int getCurrentPostedGoodsIndex(List<GoodsInfo> goodsInfoList) {
			
			if (goodsInfoList != null) {
				for (int i = 0; i < goodsInfoList.size(); ++i) {
					if (goodsInfoList.get(i).getIsPost()) {
						return i;
					}
				}	
			}
			
			return -1;
		}	
	}
	
	/* 次日推荐列表收藏样式 */
	public class OnReviewSoonFavoriteListener implements GoodsInfoListitemAdapter.OnFavoriteListener {

		/**
		 * Unlike OnSelectionFavoriteListener, this leaves rLike's visibility as the adapter set
		 * it. It sets the image drawable rather than the background.
		 */
		@Override
		public void setFavoriteStyle(RelativeLayout rLike, TextView tvLike, ImageView ivLike, 
								List<GoodsInfo> goodsInfoList, GoodsInfo goods) {
			tvLike.setText(mStrUnopened);
			tvLike.setTextColor(mTextColor);
		    ivLike.setImageDrawable(mDrawableUnopened);
		}	
	}
	
	/* 未开放状态的收藏样式 */
	public class OnSelectionFavoriteListener implements GoodsInfoListitemAdapter.OnFavoriteListener {

		@Override
		public void setFavoriteStyle(RelativeLayout rLike, TextView tvLike, ImageView ivLike, 
				List<GoodsInfo> goodsInfoList,  GoodsInfo goods) {
		    // Forces the favorite area visible before applying the unopened text, color and icon.
		    rLike.setVisibility(View.VISIBLE);
			tvLike.setText(mStrUnopened);
			tvLike.setTextColor(mTextColor);
		    ivLike.setImageDrawable(mDrawableUnopened);
		}	
	}
	
	/* 序列点击事件 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// Clicks are ignored while a load is running or when no goods are held.
			if (!mGoodsShowInfo.mIsLoadingList && mGoodsShowInfo.mGoodsInfoList != null && mGoodsShowInfo.mGoodsInfoList.size() > 0) {
				Object productObj = adapter.getItemAtPosition(position);
				// The exact class comparison skips header rows and any non-GoodsInfo items,
				// including subclasses.
				if (productObj != null && productObj.getClass() == GoodsInfo.class) {
					CoreHandle.getInstance().mGoodsDetailPagePreIndex = 17;
					CoreHandle.getInstance().setCurrentSelGoodsDetail((GoodsInfo)productObj);
					Intent intent = new Intent(CoreHandle.getInstance().getMainActivity(), GoodsDetailActivity.class);

					// The extras follow the clicked goods' parent class attr, not this activity's
					// type. For today, voting is enabled only when nothing in the group has been
					// posted. Tomorrow gets no discount flag.
					switch (((GoodsInfo)productObj).parentClassInfo.getAttr()) {
					case GOODS_TYPE_YESTERDAY:
						intent.putExtra("is_show_goods_price", true);
						intent.putExtra("is_show_goods_discount", true);
						intent.putExtra("current_goods_attr", GOODS_TYPE_YESTERDAY);
						break;

					case GOODS_TYPE_TODAY:
						Log.i(GlobalProfile.getDebugTag(), "GoodsTypeActivity.GOODS_TYPE_TODAY + " + ((GoodsInfo)productObj).parentClassInfo.getAttr());
						GoodsInfo goodsInfo = CoreHandle.getPostedGoodsInfo(((GoodsInfo)productObj).parentClassInfo.mProductList);
						if (goodsInfo == null) {
							intent.putExtra("isenablevote", true);
						}
						intent.putExtra("is_show_goods_price", true);
						intent.putExtra("is_show_goods_discount", true);
						intent.putExtra("current_goods_attr", GOODS_TYPE_TODAY);
						break;

					case GOODS_TYPE_TOMORROW:
						intent.putExtra("is_show_goods_price", true);
						intent.putExtra("current_goods_attr", GOODS_TYPE_TOMORROW);
						break;

					default:
						break;
					}
					
					GoodsTypeActivity.this.startActivity(intent);
					// The transition is applied on the parent activity. getParent() is null unless
					// this activity is embedded in one.
					GoodsTypeActivity.this.getParent().overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
				}
			}
		}
	};
	
	private BroadcastReceiver mGoodsListBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		 	// All three actions do the same full reload with the loading state shown.
		 	String action = intent.getAction();  

	        // 处理更新投票列表广播
		    if (action.equals("BROADCAST_UPDATE_VOTED_GOODS_LIST")) {
		    	mGoodsShowInfo.mListViewGoodsInfo.onShowLoadingState();
    			mGoodsShowInfo.mListViewGoodsInfo.onRefresh();
	        }
		    else if (action.equals("BROADCAST_UPDATE_USER_LOGOUT")) {
		    	mGoodsShowInfo.mListViewGoodsInfo.onShowLoadingState();
    			mGoodsShowInfo.mListViewGoodsInfo.onRefresh();
	        }
		    else if (action.equals("BROADCAST_ADD_VOTED_GOODS_INFO")) {
		    	mGoodsShowInfo.mListViewGoodsInfo.onShowLoadingState();
    			mGoodsShowInfo.mListViewGoodsInfo.onRefresh();
	        }
		}	
	};
	
	/**
	 * mParentId, mAttr, mUserId, mLimitCount and mPageIndex are fields inherited from
	 * GoodsShowDataUtil. The paging values are read each time a URL is built.
	 */
	public class GoodsTypeDataUtils extends GoodsShowDataUtil {
		public GoodsTypeDataUtils(int parentId, int attr, int userId) {
			mParentId = parentId;
			mAttr = attr;
			mUserId = userId;
		}
		
		@Override
		public String getRequestURL() {
			// For example: server URL +
			// ?ct=class&ac=lists&parentid=1&attr=2&userid=7&limit=…&page=…. The userid comes from
			// the login at request time and is left out when logged out.
			String requestURL = GlobalProfile.getServerURL() + "?ct=class&ac=lists";
    		requestURL += "&parentid=" + mParentId;
    		requestURL += "&attr=" + mAttr;
    		
    		if (CoreHandle.getInstance().getCurrentUserInfo() != null)
    			requestURL += "&userid=" + CoreHandle.getInstance().getCurrentUserInfo().getUserId();
    		
    		requestURL += "&limit=" + mLimitCount;
    		requestURL += "&page=" + mPageIndex;
    		return requestURL;
		}
		
		@Override
		public List<GoodsInfo> getGoodsInfoList(String jsonData) {
			return GetHotGoodsService.parserJSONData(jsonData);
		}
	}
	
	/**
	 * Given to ServerHandle, which calls doSendRequest and passes its result to doGetResponse, or
	 * calls doServiceError. Results reach the UI only through Handler codes 2 and 3.
	 */
	public class VoteServiceAction implements IServiceAction {
    	
		public int mUserId = -1;
		public GoodsInfo mProduct = null;
		
		@Override
		public void doServiceError() {
			// Case 3 closes the waiting dialog and shows the network error.
			VoteService.mStrMessage = getResources().getString(R.string.network_connection_error);
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		}

		@Override
		public String doSendRequest() {
			String responseData = null;
			
			// Returns null when there is no product, when the user id is -1, or when the request
			// throws. The exception is printed and swallowed. For example:
			// ?ct=vote&type=1&goodsid=15&userid=7&classid=3.
			if (mProduct != null) {
				String requestURL = GlobalProfile.getServerURL() + "?ct=vote";
				if (mUserId != -1) {
					requestURL += "&type=1";
					requestURL += "&goodsid=" + mProduct.getId();
					requestURL += "&userid=" + mUserId;
					requestURL += "&classid=" + mProduct.parentClassInfo.getId();
					
					try {
						Log.i(GlobalProfile.getDebugTag(), "Send request:" + requestURL);
		    			responseData = HttpUtil.getResponseStream(requestURL);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			return responseData;
		}

		@Override
		public void doGetResponse(String responseData) {
			
			if (responseData != null) {
				Log.i(GlobalProfile.getDebugTag(), "responseData:" + responseData);
				// The whole outcome is reduced to a boolean. Failure sends no product, so case 3
				// changes no local data.
				boolean isVoteSuccess = VoteService.parserJSONData(responseData);
				
				// Success posts code 2 with the product and failure posts code 3. A null response
				// goes to doServiceError.
				if (isVoteSuccess) {
					Message message = new Message();
					message.what = 2;
					message.obj = mProduct;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			}
		}
    }
}
