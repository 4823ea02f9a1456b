/*
 * Shows the goods of one class as a pull-to-refresh list, lets a logged-in user vote ("like") a
 * goods, and keeps each row's vote state in step with app-wide broadcasts. onCreate reads the
 * class id and attribute (yesterday, today or tomorrow) from the intent, builds the shared
 * GoodsShowInfo (list view, adapter, data util) and starts the first load. A vote runs from the
 * adapter's vote listener to a handler message, then to a VoteServiceAction queued on
 * ServerHandle. Its result comes back through the same handler, which updates the row and sends
 * BROADCAST_ADD_VOTED_GOODS_INFO, and this activity's own receiver also handles that action. The
 * receiver is registered in onCreate and unregistered in onDestroy.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Bean.GoodsShowDataUtil;
import com.PrireLin.Bean.GoodsShowInfo;
import com.PrireLin.Services.GetHotGoodsService;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Services.VoteService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.ui.GoodsImageGalleryAdapter;
import com.PrireLin.ui.GoodsInfoListitemAdapter;
import com.PrireLin.ui.OwnerImageButton;
import com.PrireLin.ui.PDAdvertingView;
import com.PrireLin.ui.PullDownUpdateListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表界面
 */
public class GoodsListActivity extends Activity {
	
	private OwnerImageButton mButtonReturn = null;		// 返回按钮
	private OwnerImageButton mButtonRefresh = null;
	
	private TextView mTextViewTitle = null;				// 标题文字
	private TextView mTextViewGoodsTypeDescribe = null; // 商品类别描述文字
	
	/**
	 * Stays -1 only until onCreate, which reads the "mclassid" extra and falls back to 0 if it is
	 * missing.
	 */
	private int mGoodsClassID = -1;						// 商品类别ID
	/**
	 * Read from the "mAttr" extra (default 0); compared with the GoodsTypeActivity
	 * yesterday/today/tomorrow types to choose the header, the discount flag, the favorite style
	 * and the extras passed to the detail page.
	 */
	private int mAttr = -1;								// 商品属性
	
	/**
	 * Shared state for the whole screen: the goods list, its adapter, the list view, the data util
	 * and the mIsLoadingList flag that the click handlers check.
	 */
	public GoodsShowInfo mGoodsShowInfo = null;			// 商品数据
	/**
	 * Refers to the same view as mGoodsShowInfo.mListViewGoodsInfo; it is assigned once in
	 * initGoodsInfoList.
	 */
	public PullDownUpdateListView mCurrentListViewGoodsInfo = null;  // 当前的商品列表
	
	
	public PDAdvertingView mPDAdvertingView = null;		// 图像
	public GoodsImageGalleryAdapter mGoodsImageGalleryAdapter = null;   // 图像数据
	
	/**
	 * This text, with mDrawableUnopened and mTextColor, is loaded in initControls and read by
	 * OnReviewSoonFavoriteListener for every row of the tomorrow list.
	 */
	public String mStrUnopened = null;				// 未开放投票的字符串
	public Drawable mDrawableUnopened = null;		// 未开放投票的图标
	public int mTextColor = 0;						// 灰色字体
	
	// 按钮点击事件监听器
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Return closes the screen with the same reverse slide as the back key in onKeyDown;
			// the view with id button_back is the refresh button.
			switch (v.getId()) {
			case R.id.button_return:					// 返回键
				finish();
				overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
				break;
				
			case R.id.button_back:						// 刷新列表
				// While a load is already running the tap is ignored, so two loads never overlap;
				// otherwise it shows the loading header and triggers the refresh listener set in
				// setLoadingListener.
				if (!mGoodsShowInfo.mIsLoadingList) {
					mGoodsShowInfo.mListViewGoodsInfo.onShowLoadingState();
					mGoodsShowInfo.mListViewGoodsInfo.onRefresh();
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	// 商品列表选项点击事件监听器
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        // Opens the detail page for the tapped goods, but only when no load is running and the
        // list has data.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
        	// 设置当前选中商品的详细信息
			if (!mGoodsShowInfo.mIsLoadingList
					&& mGoodsShowInfo.mGoodsInfoList != null
					&& mGoodsShowInfo.mGoodsInfoList.size() > 0
					&& (position - 2) >= 0) {
				// The list index is position - 2, so positions 0 and 1 are skipped and position 2
				// opens the first goods, position 5 the fourth.
				CoreHandle.getInstance().mGoodsDetailPagePreIndex = 17;
				CoreHandle.getInstance().setCurrentSelGoodsDetail(mGoodsShowInfo.mGoodsInfoList.get(position - 2));
				
				Intent intent = new Intent(CoreHandle.getInstance().getMainActivity(), GoodsDetailActivity.class);
				
				// Yesterday and today show price and discount, tomorrow shows only the price; any
				// other attribute adds no extras.
				switch (mAttr) {
				case GoodsTypeActivity.GOODS_TYPE_YESTERDAY:
					intent.putExtra("is_show_goods_price", true);
					intent.putExtra("is_show_goods_discount", true);
					break;
					
				case GoodsTypeActivity.GOODS_TYPE_TODAY:
					intent.putExtra("is_show_goods_price", true);
					intent.putExtra("is_show_goods_discount", true);
					// Voting is enabled on the detail page only when getPostedGoodsInfo finds
					// nothing for the current list.
					intent.putExtra("isenablevote", CoreHandle.getPostedGoodsInfo(mGoodsShowInfo.mGoodsInfoList) == null);
					break;
					
				case GoodsTypeActivity.GOODS_TYPE_TOMORROW:		// 即将推出的商品
					intent.putExtra("is_show_goods_price", true);
					break;

				default:
					break;
				}
				
				startActivity(intent);
				overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
			}
        }
    };
    
    
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity; VoteServiceAction posts here so that every result is handled on that thread.
     */
    Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// NOTIFY_START_VOTE carries the row index in arg1; SUCCESS carries the same index back
			// from VoteServiceAction; FAILURE carries none.
			switch (msg.what) {
			case NOTIFY_START_VOTE:		// 通知开始投票
				if (CoreHandle.getInstance().getCurrentUserInfo() != null) {     // 当前用户已经登录
					// 判断当前用户是否已经投过票
					if (CoreHandle.getInstance().getHasVoteGoodsIndex(mGoodsShowInfo.mGoodsInfoList) == -1) {
						// Reached only when the user is logged in and getHasVoteGoodsIndex returns
						// -1 for the list; a logged-in user who has already voted gets no request
						// and no message.
						Intent intent = new Intent(GoodsListActivity.this, WaitingPopupDialog.class);
						startActivity(intent);
						
						VoteServiceAction voteServiceAction = new VoteServiceAction();
						
						// 设置参数
						voteServiceAction.mIndex = msg.arg1;
						// mIndex is not part of the request and is used only to find the row again
						// when the result arrives; goods id and class id come from that row.
						voteServiceAction.mType = 1;
						voteServiceAction.mGoodsId = mGoodsShowInfo.mGoodsInfoList.get(voteServiceAction.mIndex).getId();
						voteServiceAction.mUserId = CoreHandle.getInstance().getCurrentUserInfo().getUserId();
						voteServiceAction.mClassId = mGoodsShowInfo.mGoodsInfoList.get(voteServiceAction.mIndex).getClassId();
						
						// The request is not sent here: ServerHandle later calls doSendRequest and
						// then doGetResponse or doServiceError.
						ServerHandle.getServerHandle().pushServiceAction(voteServiceAction);
					}
				}
				else {
					// 用户未登录
					Intent intent = new Intent(CoreHandle.getInstance().getMainActivity(), LoginActivity.class);
					intent.putExtra("isshowfullscreen", true);
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
				}

				break;
				
			case NOTIFY_START_VOTE_SUCCESS:		// 投票开始成功
				// 等待投票的 dialog 消失
				WaitingPopupDialog.stopWaitingDialog();
				// The toast text is whatever VoteService.getErrorMsg returns after parserJSONData
				// has run.
				Toast.makeText(GoodsListActivity.this, VoteService.getErrorMsg(), 2000).show();
				
				// The row is marked voted and its like count raised locally, so a count of 12 now
				// shows as 13 without reloading the list.
				mGoodsShowInfo.mGoodsInfoList.get(msg.arg1).setIsPost(true);
				
				// 设置商品的点赞数量
				mGoodsShowInfo.mGoodsInfoList.get(msg.arg1).setLikeCount(
						mGoodsShowInfo.mGoodsInfoList.get(msg.arg1).getLikeCount() + 1);
				
				// This action is also in this activity's own filter, so onReceive gets the voted
				// goods back as well as any other registered receiver.
				Intent intent = new Intent("BROADCAST_ADD_VOTED_GOODS_INFO");
				intent.putExtra("voted_goods_info", mGoodsShowInfo.mGoodsInfoList.get(msg.arg1));
				sendBroadcast(intent);
				
				break;
				
			case NOTIFY_START_VOTE_FAILURE:		// 投票失败
				WaitingPopupDialog.stopWaitingDialog();
				Toast.makeText(GoodsListActivity.this, VoteService.getErrorMsg(), 2000).show();
				
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		};
	};
    
    public static final int NOTIFY_START_VOTE = 1;
    public static final int NOTIFY_START_VOTE_SUCCESS = 2;
    public static final int NOTIFY_START_VOTE_FAILURE = 3;
   
    
    // 点赞广播事件监听器
    private BroadcastReceiver mGoodsListBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch changes the isPost flags in mGoodsShowInfo.mGoodsInfoList and then gives
			// the list back to the adapter and redraws it.
			String action = intent.getAction();
			List<GoodsInfo> hasVoteGoodsList = null;
			GoodsInfo votedGoodsInfo = null;
			
			if (action.equals("BROADCAST_UPDATE_VOTED_GOODS_LIST")) {
				hasVoteGoodsList = CoreHandle.getInstance().getMyVoteGoodsList();
				
				if (hasVoteGoodsList != null && !hasVoteGoodsList.isEmpty() 
					&& mGoodsShowInfo.mGoodsInfoList != null && !mGoodsShowInfo.mGoodsInfoList.isEmpty()) {
					// Matches goods by id in a nested scan of both lists; with 3 voted goods and
					// 50 rows that is 150 comparisons, and every matching row is marked voted.
					for (int i = 0; i < hasVoteGoodsList.size(); i++) {
						for (int j = 0; j < mGoodsShowInfo.mGoodsInfoList.size(); j++) {
							if (hasVoteGoodsList.get(i).getId() == mGoodsShowInfo.mGoodsInfoList.get(j).getId()) {
								mGoodsShowInfo.mGoodsInfoList.get(j).setIsPost(true);
							}
						}
					}
					
					// 刷新数据
					if (mAttr == GoodsTypeActivity.GOODS_TYPE_TODAY || mAttr == GoodsTypeActivity.GOODS_TYPE_YESTERDAY) {
						// After a vote-list update, today and yesterday lists show discounts
						// again; the tomorrow list keeps its flag.
						mGoodsShowInfo.mGoodsInfoListAdapter.setShowDiscountFlag(true);
					}
					
					mGoodsShowInfo.mGoodsInfoListAdapter.setGoodsInfoList(mGoodsShowInfo.mGoodsInfoList);
					mGoodsShowInfo.mGoodsInfoListAdapter.notifyDataSetChanged();
				}
			}
			else if (action.equals("BROADCAST_UPDATE_USER_LOGOUT")) {   // 用户注销
				// On logout every row is cleared to not voted and today/yesterday lists hide their
				// discounts.
				for (int i = 0; i < mGoodsShowInfo.mGoodsInfoList.size(); i++) {
					mGoodsShowInfo.mGoodsInfoList.get(i).setIsPost(false);
				}
				
				// 刷新数据
				if (mAttr == GoodsTypeActivity.GOODS_TYPE_TODAY || mAttr == GoodsTypeActivity.GOODS_TYPE_YESTERDAY) {
					mGoodsShowInfo.mGoodsInfoListAdapter.setShowDiscountFlag(false);
				}
				
				mGoodsShowInfo.mGoodsInfoListAdapter.setGoodsInfoList(mGoodsShowInfo.mGoodsInfoList);
				mGoodsShowInfo.mGoodsInfoListAdapter.notifyDataSetChanged();
			}
			else if (action.equals("BROADCAST_ADD_VOTED_GOODS_INFO")) {  // 添加已经投票的商品信息
				// Only the first row with the same id takes the broadcast isPost value; the
				// favorite listener is set again before the redraw, and the loop returns at once.
				votedGoodsInfo = (GoodsInfo)intent.getSerializableExtra("voted_goods_info");
				
				if (votedGoodsInfo != null) {
					for (int i = 0; i < mGoodsShowInfo.mGoodsInfoList.size(); i++) {
						if (votedGoodsInfo.getId() == mGoodsShowInfo.mGoodsInfoList.get(i).getId()) {
							mGoodsShowInfo.mGoodsInfoList.get(i).setIsPost(votedGoodsInfo.getIsPost());
							
							// 刷新设置
							mGoodsShowInfo.mGoodsInfoListAdapter.setGoodsInfoList(mGoodsShowInfo.mGoodsInfoList);
							setFavoriteListItemStyle(mGoodsShowInfo);
							mGoodsShowInfo.mGoodsInfoListAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
    };
    
	
	/**
	 * setTheme is called before super.onCreate and setContentView so that the translucent,
	 * title-less theme applies to the views created here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置无标题,全屏模式
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // Set as vertical
		setContentView(R.layout.layout_activity_goods_list);
		
		mGoodsClassID = getIntent().getIntExtra("mclassid", 0);
		mAttr = getIntent().getIntExtra("mAttr", 0);
		
		// initControls runs before the receiver is registered, so mGoodsShowInfo and its adapter
		// exist before any broadcast can reach onReceive.
		initControls();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_UPDATE_VOTED_GOODS_LIST");
		intentFilter.addAction("BROADCAST_UPDATE_USER_LOGOUT");
		intentFilter.addAction("BROADCAST_ADD_VOTED_GOODS_INFO");
		
		registerReceiver(mGoodsListBroadcast, intentFilter);   // 注册广播事件
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(mGoodsListBroadcast);   // 注销广播事件
	}
	
	/***************************************************************************
	 * 
	 * 初始化界面
	 * 
	 **************************************************************************/
	/**
	 * 初始化界面控件
	 */
	public void initControls() {
		// initGoodsInfoList creates mGoodsShowInfo and adds the list header; when the list is
		// empty it also starts the first load.
		initButton();
		initTextView();
		initGoodsInfoList();
		
		// These three values are read by OnReviewSoonFavoriteListener each time it styles a row.
		mStrUnopened = getResources().getString(R.string.goods_list_unopened);
		mDrawableUnopened = getResources().getDrawable(R.drawable.image_like);
		mTextColor = getResources().getColor(R.color.Gray);
	}
	
	/**
	 * 初始化按钮
	 */
	public void initButton() {
		mButtonReturn = (OwnerImageButton)findViewById(R.id.button_return);
		mButtonReturn.setButtonDrawables(R.drawable.image_button_return, R.drawable.image_button_return_pt);
		mButtonReturn.setOnClickListener(mButtonClickListener);

		mButtonRefresh = (OwnerImageButton)findViewById(R.id.button_back);
		mButtonRefresh.setButtonDrawables(R.drawable.image_button_refresh, R.drawable.image_button_refresh_pt);
		mButtonRefresh.setOnClickListener(mButtonClickListener);
	}
	
	/**
	 * 初始化文本显示框
	 */
	public void initTextView() {
		mTextViewTitle = (TextView)findViewById(R.id.text_title);
		mTextViewTitle.setText(getIntent().getStringExtra("mGoodsName"));
	}
	
	/***************************************************************************
	 * 
	 * 初始化商品列表
	 * 
	 **************************************************************************/
	/**
	 * 初始化商品列表
	 */
	public void initGoodsInfoList() {
		mGoodsShowInfo = new GoodsShowInfo();
		
		// 设置 Url 访问信息
		int userid = -1;
		// With no logged-in user, userid stays -1, and getRequestURL leaves out the userid
		// parameter.
		if (CoreHandle.getInstance().getCurrentUserInfo() != null) {
			userid = CoreHandle.getInstance().getCurrentUserInfo().getUserId();
		}
		
		// This util builds the list request URL and parses its response for the refresh and
		// foot-loading listeners.
		mGoodsShowInfo.mGoodsShowDataUtil = new GoodsListDataUtils(mGoodsClassID, userid);
		mGoodsShowInfo.mGoodsShowDataUtil.mClassId = mGoodsClassID;
		
		// 初始化一覧
		initGoodsShowInfo(mGoodsShowInfo, R.id.list_goods);

		mCurrentListViewGoodsInfo = mGoodsShowInfo.mListViewGoodsInfo;
		mCurrentListViewGoodsInfo.setVisibility(View.VISIBLE);
		
		// 设置广告栏
		switch (mAttr) {
		// Only the today list gets the advert gallery; yesterday and tomorrow get a header with
		// the class description only, and any other attribute gets no header at all.
		case GoodsTypeActivity.GOODS_TYPE_YESTERDAY:
			addAdvertingBar(false, true);
			break;
			
		case GoodsTypeActivity.GOODS_TYPE_TODAY:
			addAdvertingBar(true, true);
			break;
	
		case GoodsTypeActivity.GOODS_TYPE_TOMORROW:
			addAdvertingBar(false, true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 添加广告栏, 并设置广告栏的显示风格
	 * @param isShowAdverting		是否显示广告栏
	 * @param isShowTypeDescribe	是否显示类别描述文本
	 */
	public void addAdvertingBar(boolean isShowAdverting, boolean isShowTypeDescribe) {
		// Inflates a header that is added to the list in every case, with or without the advert
		// part.
		View view = View.inflate(this, R.layout.layout_listheader_averting_bar, null);
		
		// With adverts on, the gallery gets a fixed set of two pictures, both on the configured
		// server, wrapped as GoodsPictureInfo objects.
		if (isShowAdverting) {
			mPDAdvertingView = (PDAdvertingView)view.findViewById(R.id.adverting_view);
			mGoodsImageGalleryAdapter = new GoodsImageGalleryAdapter(this);
			
		    String[] pictureUrl = new String[2]; 
		    
		    pictureUrl[0] = GlobalProfile.getServerAddress() + "/upload/2014/0303/2014030300102954990.jpg";
		    pictureUrl[1] = GlobalProfile.getServerAddress() + "/upload/2014/0228/2014022817195166174.jpg";
			
		    List<GoodsPictureInfo> pictureInfoList = new ArrayList<GoodsPictureInfo>();
		    
		    for (int i = 0; i < pictureUrl.length; i++) {
		    	GoodsPictureInfo pictureInfo = new GoodsPictureInfo();
		    	pictureInfo.setPictureURL(pictureUrl[i]);
		    	
		    	pictureInfoList.add(pictureInfo);
		    }
		    
		    mGoodsImageGalleryAdapter.setImageList(pictureInfoList);
		    mPDAdvertingView.setGalleryAdapter(mGoodsImageGalleryAdapter);
			
		    RelativeLayout rLayoutAdverting = (RelativeLayout)view.findViewById(R.id.r_layout_adverting);
		    rLayoutAdverting.setVisibility(View.VISIBLE);
		}
		else {
		    RelativeLayout rLayoutAdverting = (RelativeLayout)view.findViewById(R.id.r_layout_adverting);
		    rLayoutAdverting.setVisibility(View.GONE);
		}
		
		// The description text comes from the "mGoodsDesc" intent extra.
		if (isShowTypeDescribe) {
			mTextViewGoodsTypeDescribe = (TextView)view.findViewById(R.id.text_goods_type_describe);
			mTextViewGoodsTypeDescribe.setText(getIntent().getStringExtra("mGoodsDesc"));
		}
		
		// The header is added with isSelectable false, so it cannot be selected like a goods row.
		mGoodsShowInfo.mListViewGoodsInfo.addHeaderView(view, null, false);
	}
	
	/**
	 * 初始化商品一览
	 */
	public void initGoodsShowInfo(GoodsShowInfo goodsInfoList, int resourceId) {
		
		// Does nothing for a null argument; otherwise the steps run in order: list view, click
		// listener, adapter, discount flag, listeners, setAdapter, loading listeners, first load.
		if (goodsInfoList != null) {
			goodsInfoList.mListViewGoodsInfo = (PullDownUpdateListView)findViewById(resourceId);
			
			// 设定列表显示项点击事件监听器
			goodsInfoList.mListViewGoodsInfo.setOnItemClickListener(listItemClickListener);
			
			// 初始化一覧适配器
			goodsInfoList.mGoodsInfoListAdapter = new GoodsInfoListitemAdapter(this);
			// The adapter starts with no list; the loading listeners supply goods later.
			goodsInfoList.mGoodsInfoListAdapter.setGoodsInfoList(null);
			goodsInfoList.mGoodsInfoListAdapter.setShowFavoriteFlag(true);
			
			switch (mAttr) {
			case GoodsTypeActivity.GOODS_TYPE_YESTERDAY:
				goodsInfoList.mGoodsInfoListAdapter.setShowDiscountFlag(true);
				break;
				
			case GoodsTypeActivity.GOODS_TYPE_TODAY:
				goodsInfoList.mGoodsInfoListAdapter.setShowDiscountFlag(true);
				break;
				
			case GoodsTypeActivity.GOODS_TYPE_TOMORROW:
				goodsInfoList.mGoodsInfoListAdapter.setShowDiscountFlag(false);
				break;

			default:
				break;
			}
			
			// The vote and favorite listeners are set before setAdapter, so the first rows drawn
			// already use them.
			goodsInfoList.mGoodsInfoListAdapter.setVoteListener(new GoodsListVoteListener());  // 设定点赞按钮监听器
			setFavoriteListItemStyle(goodsInfoList);										   // 设定点赞项风格
			goodsInfoList.mListViewGoodsInfo.setAdapter(goodsInfoList.mGoodsInfoListAdapter);
			
			// 设置加载监听器
			setLoadingListener(goodsInfoList);
			
			if (goodsInfoList.mGoodsInfoList.isEmpty()) {
				// 初始化显示正在加载
				goodsInfoList.mListViewGoodsInfo.onShowLoadingState();
				goodsInfoList.mListViewGoodsInfo.onRefresh();
			}
		}
	}
	
	/**
	 * 设置 ListView 的加载监听器
	 * @param goodsInfoList
	 */
	public void setLoadingListener(GoodsShowInfo goodsInfoList) {
		// Both listeners get the same GoodsShowInfo, so pull-down refresh and loading from the
		// footer work on one list and one data util.
		goodsInfoList.mListViewGoodsInfo.setOnRefreshListener(new GoodsInfoListRefreshListener(goodsInfoList));
		goodsInfoList.mListViewGoodsInfo.setOnFootLoadingListener(new GoodsInfoListFootLoadingListener(goodsInfoList));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// 判断是否是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Finishes with the same slide animation as the return button and returns true, so the
			// default back handling does not run.
			finish();
			overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	// 设置点赞项风格
	public void setFavoriteListItemStyle(GoodsShowInfo goodsShowInfo) {
		// Yesterday clears the favorite listener, today and tomorrow install their own styles, and
		// any other attribute leaves the adapter's current listener in place.
		switch (mAttr) {
		case GoodsTypeActivity.GOODS_TYPE_TODAY:
			goodsShowInfo.mGoodsInfoListAdapter.setOnFavoriteListener(new OnReviewNowFavoriteListener());
			break;
			
		case GoodsTypeActivity.GOODS_TYPE_YESTERDAY:
			goodsShowInfo.mGoodsInfoListAdapter.setOnFavoriteListener(null);
			break;
			
		case GoodsTypeActivity.GOODS_TYPE_TOMORROW:	// 即将推出的商品
			goodsShowInfo.mGoodsInfoListAdapter.setOnFavoriteListener(new OnReviewSoonFavoriteListener());
			break;

		default:
			break;
		}
	}
	
	/***************************************************************************
	 * 
	 * 服务辅助类及派生
	 * 
	 ***************************************************************************/
	/**
	 * 点赞 Service 辅助派生类
	 */
	public class VoteServiceAction implements IServiceAction {
		/**
		 * -1 means "not set"; doSendRequest sends nothing unless type, goods id, user id and class
		 * id have all been set.
		 */
		public int mIndex = -1;
		public int mType = -1;
		public int mGoodsId = -1;
		public int mUserId = -1;
		public int mClassId = -1;
		
		@Override
		public String doSendRequest() {
			// For type 1, goods 42, user 7 and class 3 the URL becomes "<server
			// URL>?ct=vote&type=1&goodsid=42&userid=7&classid=3".
			String serverURL = GlobalProfile.getServerURL() + "?ct=vote";
			String responseData = null;
			
			// 判断参数是否都设置了
			if (mType != -1 && mGoodsId != -1 && mUserId != -1 && mClassId != -1) {
				
				serverURL += "&type=" + mType;
				serverURL += "&goodsid=" + mGoodsId;
				serverURL += "&userid=" + mUserId;
				serverURL += "&classid=" + mClassId;
				
				try {
					Log.i(GlobalProfile.getDebugTag(), "Send request:" + serverURL);
					responseData = HttpUtil.getResponseStream(serverURL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Returns null when a parameter is unset or the HTTP call throws.
			return responseData;
		}

		@Override
		public void doGetResponse(String responseData) {
			// Called by ServerHandle, so it never touches views; it only posts a message to the
			// activity's handler.
			Message message = null;
			
			// ServerHandle passes only a non-null response here; a null one, from skipped
			// parameters or an exception in doSendRequest, goes to doServiceError.
			if (responseData != null) {
				Log.i(GlobalProfile.getDebugTag(), "responseData:" + responseData);
				
				// parserJSONData returns true or false, and it also sets the text that the handler
				// later shows with VoteService.getErrorMsg.
				boolean isVoteSuccess = VoteService.parserJSONData(responseData);
				if (isVoteSuccess) {
					// 通知点赞成功
					message = new Message();
					message.what = NOTIFY_START_VOTE_SUCCESS;
					message.arg1 = mIndex;
					handler.sendMessage(message);
				}
				else {
					// 点赞失败
					message = new Message();
					// The failure message carries no index, because its handler case only closes
					// the dialog and shows a toast.
					message.what = NOTIFY_START_VOTE_FAILURE;
					handler.sendMessage(message);
				}
			}
		}

		@Override
		public void doServiceError() {
			// The failure case closes the waiting dialog and shows the network error.
			VoteService.mStrMessage = getResources().getString(R.string.network_connection_error);
			Message message = new Message();
			message.what = NOTIFY_START_VOTE_FAILURE;
			handler.sendMessage(message);
		}
	};
	
	
	/***************************************************************************
	 * 
	 * 列表获取辅助工具类
	 * 
	 ***************************************************************************/
	/**
	 * 商品列表获取辅助工具类
	 */
	public class GoodsListDataUtils extends GoodsShowDataUtil {
		/**
		 * Page index and the other request fields come from GoodsShowDataUtil; this constructor
		 * only sets class, user and page size.
		 */
		public GoodsListDataUtils(int classId, int userId) {
			mClassId = classId;
			mUserId = userId;
			// Asks for up to 1000 goods per page.
			mLimitCount = 1000;
		}
		
		@Override
		public String getRequestURL() {
			// For class 5, no user, and page index p: "<server
			// URL>?ct=goods&ac=lists&classid=5&limit=1000&page=p".
			String requestURL = GlobalProfile.getServerURL() + "?ct=goods&ac=lists";
			
			// Class and user are each left out when they are -1.
			if (mClassId != -1)
			{
				requestURL += ("&classid=" + mClassId);
			}
			
			if (mUserId != -1)
			{
				requestURL += ("&userid=" + mUserId);
			}
			
			requestURL += ("&limit=" + mLimitCount);
			requestURL += ("&page=" + mPageIndex);

			return requestURL;
		}

		/**
		 * Parsing is left to GetHotGoodsService, the same parser the hot goods list uses.
		 */
		@Override
		public List<GoodsInfo> getGoodsInfoList(String json) {
			return GetHotGoodsService.parserJSONData(json);
		}
	}
	
	/***************************************************************************
	 * 
	 * 事件监听器类及派生类
	 * 
	 ***************************************************************************/
	/**
	 * 商品列表投票按钮点击事件监听器
	 */
	public class GoodsListVoteListener implements GoodsInfoListitemAdapter.VoteListener {
		/**
		 * Turns a vote tap into a NOTIFY_START_VOTE message whose arg1 is the adapter position;
		 * the handler uses that position as the index into mGoodsInfoList.
		 */
		@Override
		public void onVote(int position) {
			// With no list loaded yet, the tap is ignored.
			if (mGoodsShowInfo.mGoodsInfoList != null) {
				Message message = new Message();
				message.what = NOTIFY_START_VOTE;
				message.arg1 = position;
				handler.sendMessage(message);
			}
		}
	};
	
	/**
	 * 点赞显示风格
	 */
	public class OnReviewNowFavoriteListener implements GoodsInfoListitemAdapter.OnFavoriteListener {
		/**
		 * Returns the index of the first goods marked voted, or -1 when the list is null or
		 * nothing is voted.
		 */
		public int getCurrentPostedGoodsIndex(List<GoodsInfo> infoList) {
			if (infoList != null) {
				for (int i = 0; i < infoList.size(); i++) {
					if (infoList.get(i).getIsPost()) {
						return i;
					}
				}
			}

			return -1;
		}
		
		/**
		 * Called for each row with the whole list: the style depends on whether any goods in the
		 * list has been voted, not only on this row.
		 */
		@Override
		public void setFavoriteStyle(RelativeLayout rLike, TextView tvLike,
				ImageView ivLike, List<GoodsInfo> infoList, GoodsInfo goods) {
			int currentPostedGoodsIndex;
			
			if (infoList != null) {
				currentPostedGoodsIndex = getCurrentPostedGoodsIndex(infoList);
				Log.i(GlobalProfile.getDebugTag(), "currentPostedGoodsIndex: " + currentPostedGoodsIndex);
				
				// If nothing in the list is voted, every row shows the gray "no vote" text and
				// icon and no count.
				if (currentPostedGoodsIndex == -1) {
					ivLike.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_like));
					tvLike.setText(getResources().getString(R.string.goods_show_no_vote));
					tvLike.setTextColor(getResources().getColor(R.color.Gray));
				}
				else {
					// Once one goods is voted, it shows the red icon and favorite text with its
					// count (for example the label followed by 5), and every other row shows only
					// its count in gray.
					if (null != goods) {
						if (goods.getIsPost()) {
							ivLike.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_like_red));
							tvLike.setTextColor(getResources().getColor(R.color.Black));
							
							tvLike.setText(getResources().getString(R.string.goods_detail_favorite) + goods.getLikeCount());
						}
						else {
							ivLike.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_like));
							tvLike.setTextColor(getResources().getColor(R.color.Gray));
							
							tvLike.setText("" + goods.getLikeCount());
						}
					}
				}
				
				// The like area is shown whenever a list is given, even when goods is null and no
				// text was set.
				rLike.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 即将推出商品点赞样式设置类
	 */
	public class OnReviewSoonFavoriteListener implements GoodsInfoListitemAdapter.OnFavoriteListener {
		/**
		 * Every tomorrow row shows the same "not opened" text, gray color and icon; the icon is
		 * set as the image rather than the background, and the like area's visibility is not
		 * changed.
		 */
		@Override
		public void setFavoriteStyle(RelativeLayout rLike, TextView tvLike,
				ImageView ivLike, List<GoodsInfo> infoList, GoodsInfo goods) {
			tvLike.setText(mStrUnopened);
			tvLike.setTextColor(mTextColor);
			ivLike.setImageDrawable(mDrawableUnopened);
		}
	}
}
