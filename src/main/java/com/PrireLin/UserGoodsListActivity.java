/*
 * Shows a user's profile page: nickname, login name, address, integral, avatar, a block of
 * numbered announcements and three tabbed goods lists (voted goods, exchange records and integral
 * goods). onCreate takes the user from the "user_id" extra or, when it is missing, from the
 * logged-in user in CoreHandle. It builds one GoodsShowInfo per tab in mGoodsInfoListMap and sends
 * two HTTP requests, whose handlers fill the header and the announcement container. Checking a
 * radio button slides the underline, swaps the visible list and loads that list when it is empty;
 * each tab's data util builds its paged URL and parses the reply. On the user's own page, a
 * broadcast receiver keeps the header and vote count in step with other screens, and onResume
 * rebuilds everything when CoreHandle flags that user info must be reloaded.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Bean.AdvertingPictureInfo;
import com.PrireLin.Bean.GoodsDataGetResponseListener;
import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Bean.GoodsShowDataUtil;
import com.PrireLin.Bean.GoodsShowInfo;
import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Services.GetAdvertingPictureService;
import com.PrireLin.Services.GetExchangeRecordService;
import com.PrireLin.Services.GetHotGoodsService;
import com.PrireLin.Services.GetIntegralGoodsService;
import com.PrireLin.Services.GetUserInfoService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.ImageCacheHandler;
import com.PrireLin.Utils.PDAsyncHttpClient;
import com.PrireLin.ui.BNImageButton;
import com.PrireLin.ui.GoodsInfoListitemAdapter;
import com.PrireLin.ui.GoodsPictureGetListener;
import com.PrireLin.ui.IntegralInfoListitemAdapter;
import com.PrireLin.ui.MyIntegralInfoListitemAdapter;
import com.PrireLin.ui.OwnerImageButton;
import com.PrireLin.ui.PullDownUpdateListView;
import com.PrireLin.ui.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class UserGoodsListActivity extends Activity {
	/**
	 * The three tab types are the keys of mGoodsInfoListMap and the values of mCurrentGoodsType.
	 * setImageLineBPostion maps them to the left, middle and right third of the screen.
	 */
	public static final int USER_GOODS_LIST_TYPE_VOTE = 1;
	public static final int USER_GOODS_LIST_TYPE_ORIGINALITY = 2;
	public static final int USER_GOODS_LIST_TYPE_GIFT = 3;
	
	private BNImageButton mButtonSetting = null;
	private OwnerImageButton mButtonEquity = null;
	
	private TextView mTextViewNickName = null;
	private TextView mTextViewEmail = null;
	private TextView mTextViewAddress = null;
	private LinearLayout mAnnouceContainer = null;
	private TextView mTextViewIntegral = null;
	private ImageView mImageHeader = null;
	private View mImageLineB = null;
	
	private RadioButton mRadioButtonVote = null;
	private RadioButton mRadioButtonOriginality = null;
	private RadioButton mRadioButtonGift = null;
	
	/**
	 * The list now on screen; setCurrentUserGoodsList hides it before it shows another one.
	 */
	public PullDownUpdateListView mCurrentListViewGoodsInfo = null;
	
	/**
	 * Holds the user info parsed from the last get_user reply, or the shared CoreHandle info
	 * copied in on BROADCAST_UPDATE_USER_INFO.
	 */
	public UserInfo mCurrentUserInfo = null;
	/**
	 * initGoodsInfoList fills this with exactly the three type keys. Later code calls get on it
	 * without null checks, so that method must run before any tab change, item click, refresh or
	 * broadcast reads the map.
	 */
	public HashMap<Integer,GoodsShowInfo> mGoodsInfoListMap = new HashMap<Integer,GoodsShowInfo>();
	/**
	 * -1 means no id is known; getUserInfoRequestURL and the vote and exchange-record URL builders
	 * then leave out the userid parameter.
	 */
	public int mUserId = -1;
	public int mCurrentGoodsType = USER_GOODS_LIST_TYPE_VOTE;
	/**
	 * True when the page was opened without a "user_id" extra, meaning it is the logged-in user's
	 * own page. It decides whether the setting and equity buttons show, whether the receiver is
	 * registered, whether transitions go through the parent activity, and whether the back key is
	 * intercepted.
	 */
	public boolean mIsMe = false; 
	/**
	 * 公告list
	 */
	private ArrayList<String> mAnnounceList = new ArrayList<String>();
	
	/**
	 * One client serves both the user-info request and the notice request; onCreate sets its
	 * timeout before either request is sent.
	 */
	public AsyncHttpClient mAsyncHttpClient = new PDAsyncHttpClient();
	// loopj 1.4.4 holds a handler only weakly while its answer waits for the main thread, so a
	// garbage collection could drop the answer; the handlers are kept here.
	private AsyncHttpResponseHandler mUserInfoResponseHandler = getUserInfoResponseHandler();
	private AsyncHttpResponseHandler mNoticeResponseHandler = getNoticeResponseHandler();
		 

	/**
	 * The pixel x offset where the underline's last animation ended. Each new animation starts
	 * from here, so switching tabs one after another makes the underline slide without jumping.
	 */
	private int mLineBCurrentPositon = 0;
	 
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that it applies to the
		// window they create.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_activity_user_goods_list);
		//根据启动模式，获取UserID
		mUserId = getIntent().getIntExtra("user_id", -1);
		// With no extra, this is the own page. The reload flag is cleared because this onCreate
		// already fetches fresh info. If nobody is logged in, mUserId stays -1 and the get_user
		// request carries no userid.
		if (mUserId == -1) {
			mIsMe = true;
			CoreHandle.getInstance().mIsNeedReloadUserInfo = false;
			if (CoreHandle.getInstance().getCurrentUserInfo() != null) {
				mUserId = CoreHandle.getInstance().getCurrentUserInfo().getUserId();
			}
		}else {
			mIsMe = false;
		}
		// initControls must run before the visibility calls and the requests below, because they
		// use the views it looks up. The setChecked(true) at the end fires mCheckChangeListener,
		// which shows the vote list and, because that list is still empty, starts loading it.
		initControls(); 
		if (mIsMe) {
			mButtonSetting.setVisibility(View.VISIBLE);
			mButtonEquity.setVisibility(View.VISIBLE);
			//注册广播
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("BROADCAST_UPDATE_USER_AVATAR");
			intentFilter.addAction("BROADCAST_UPDATE_USER_INFO");	
			intentFilter.addAction("BROADCAST_ADD_VOTED_GOODS_INFO");
			intentFilter.addAction("BROADCAST_RELOAD_USER_INFO");
			intentFilter.addAction("BROADCAST_UPDATE_VOTED_GOODS_LIST");
			// The receiver is registered only for the own page; onDestroy unregisters it under the
			// same mIsMe test, so the two calls stay paired.
			registerReceiver(mUserGoodsListBroadcast, intentFilter);
		}else {
			mButtonSetting.setVisibility(View.GONE);
			mButtonEquity.setVisibility(View.GONE);
		}
		
		// Timeout of 15000 ms for both requests below.
		mAsyncHttpClient.setTimeout(15000);
		//获取用户信息
		mAsyncHttpClient.get(this, getUserInfoRequestURL(mUserId), mUserInfoResponseHandler);
		//获取notice
		mAsyncHttpClient.get(this, getNoticeRequestURL(),mNoticeResponseHandler);
		//set默认值
		mRadioButtonVote.setChecked(true);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (mIsMe) {
			// Only the own page registered the receiver, so only the own page unregisters it.
			unregisterReceiver(mUserGoodsListBroadcast);
		}
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		//(从登录界面返回)判断是否需要重新获取用户信息
		if (CoreHandle.getInstance().mIsNeedReloadUserInfo) {
			// Only the own page reacts to a changed login. The flag is still cleared below when
			// this is not the own page.
			if (mIsMe) {
				// Blanks the name fields and the avatar first, so the previous user's data does
				// not stay visible while the new request is running.
				setCurrentUserInfoText(null);
				mImageHeader.setImageBitmap(Utility.changeDrawableToBitmap(getResources().getDrawable(R.drawable.image_head_blank)));
				if (CoreHandle.getInstance().getCurrentUserInfo() != null) {
					mUserId = CoreHandle.getInstance().getCurrentUserInfo().getUserId();
					// Each tab's data util gets the new id. The lists are emptied and bound to
					// their adapters again, so the next refresh requests the new user's pages and
					// the old rows disappear at once.
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mGoodsShowDataUtil.mUserId = mUserId;
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_ORIGINALITY).mGoodsShowDataUtil.mUserId = mUserId;
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_GIFT).mGoodsShowDataUtil.mUserId = mUserId;
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mGoodsInfoList.clear();
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_ORIGINALITY).mGoodsInfoList.clear();
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_GIFT).mGoodsInfoList.clear();
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mGoodsInfoListAdapter.setGoodsInfoList(mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mGoodsInfoList);
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_ORIGINALITY).mGoodsInfoListAdapter.setGoodsInfoList(mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_ORIGINALITY).mGoodsInfoList);
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_GIFT).mGoodsInfoListAdapter.setGoodsInfoList(mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_GIFT).mGoodsInfoList);
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mGoodsInfoListAdapter.notifyDataSetChanged();
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_ORIGINALITY).mGoodsInfoListAdapter.notifyDataSetChanged();
					mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_GIFT).mGoodsInfoListAdapter.notifyDataSetChanged();
					
					// If the vote tab is already checked, setChecked(true) would fire no change
					// event, so the refresh is started here directly. Otherwise checking the tab
					// lets mCheckChangeListener switch to it and load the list it finds empty.
					if (mRadioButtonVote.isChecked()) {
						mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mListViewGoodsInfo.onShowLoadingState();
						mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mListViewGoodsInfo.onRefresh();
					}else {
						mRadioButtonVote.setChecked(true);
					}
					
					//重新获取用户信息
					mAsyncHttpClient.get(this, getUserInfoRequestURL(mUserId), mUserInfoResponseHandler);
					//重新获取notice
					mAsyncHttpClient.get(this, getNoticeRequestURL(),mNoticeResponseHandler);
				}
			}
			
			// Cleared after the reload work so that the next onResume does not repeat it.
			CoreHandle.getInstance().mIsNeedReloadUserInfo = false;
		}
		
		
	}

	/**
	 * The order matters. reLayout sizes the radio buttons and the underline, so it needs the views
	 * that initImageView and initRadioButton look up. initGoodsInfoList must fill the map before
	 * any tab can be checked.
	 */
	public void initControls(){
		initButton();
		initTextView();
		initImageView();
		initGoodsInfoList();
		initRadioButton();
		reLayout();
	}
	
	public void initButton(){
		mButtonSetting = (BNImageButton)findViewById(R.id.button_setting);	
		mButtonSetting.setImageDrawable(getResources().getDrawable(R.drawable.image_setting));
		mButtonSetting.setOnClickListener(mButtonClickListener);
		
		mButtonEquity = (OwnerImageButton)findViewById(R.id.button_my_equity); 
		mButtonEquity.setButtonDrawables(R.drawable.image_button_red, R.drawable.image_button_red_pt);
		mButtonEquity.setOnClickListener(mButtonClickListener);
	}
	
	public void initRadioButton(){
		mRadioButtonVote = (RadioButton)findViewById(R.id.radiobutton_vote); 
		mRadioButtonOriginality = (RadioButton)findViewById(R.id.radiobutton_originality); 
		mRadioButtonGift = (RadioButton)findViewById(R.id.radiobutton_gift);
		
		mRadioButtonVote.setOnCheckedChangeListener(mCheckChangeListener);
		mRadioButtonOriginality.setOnCheckedChangeListener(mCheckChangeListener);
		mRadioButtonGift.setOnCheckedChangeListener(mCheckChangeListener);
	}
	
	public void initTextView(){
		mTextViewNickName = (TextView)findViewById(R.id.text_nickname); 
		mTextViewEmail = (TextView)findViewById(R.id.text_email); 
		mTextViewAddress = (TextView)findViewById(R.id.text_address); 
		mTextViewIntegral = (TextView)findViewById(R.id.text_integral);
		mAnnouceContainer = (LinearLayout)findViewById(R.id.announce_container);
		
		// A press on the announcement area opens AnnounceActivity with the stored strings, but
		// only when there are any. The listener returns false, so the touch is not consumed.
		mAnnouceContainer.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:		
					if (mAnnounceList.size() > 0) {
						Intent intent = new Intent(UserGoodsListActivity.this,AnnounceActivity.class); 
						intent.putStringArrayListExtra("announces", mAnnounceList);
						startActivity(intent);
						// On the own page the slide transition is set on the parent activity; on
						// other pages it is set on this activity.
						if (mIsMe) {
							getParent().overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
						}else {
							overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
						}
					}
					
					break;
				}
				return false;
			}
		}); 
	}
	
	public void initImageView(){
		mImageHeader = (ImageView)findViewById(R.id.image_head_blank);
		mImageLineB = (View)findViewById(R.id.image_line_b);
		
		// Shows the blank head image with corners rounded at a radius of 10 until the real avatar
		// arrives.
		Bitmap bm = Utility.toRoundCorner(Utility.changeDrawableToBitmap(getResources().getDrawable(R.drawable.image_head_blank)),10);
		if (bm != null) {
			mImageHeader.setImageBitmap(bm);
		}
	}
	
	public void initGoodsInfoList(){
		
		// Creates one entry per tab type. Each entry then gets a data util bound to the current
		// mUserId, a list view with its adapter, and a response listener tagged with the same
		// type.
		mGoodsInfoListMap.put(USER_GOODS_LIST_TYPE_VOTE, new GoodsShowInfo());
		mGoodsInfoListMap.put(USER_GOODS_LIST_TYPE_ORIGINALITY, new GoodsShowInfo());
		mGoodsInfoListMap.put(USER_GOODS_LIST_TYPE_GIFT, new GoodsShowInfo());
		
		mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mGoodsShowDataUtil = new VoteGoodsDataUtils(mUserId);
		mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_ORIGINALITY).mGoodsShowDataUtil = new OriginalityGoodsDataUtils(mUserId);
		mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_GIFT).mGoodsShowDataUtil = new GiftGoodsDataUtils(mUserId);
		
		
		// Each tab uses its own adapter class. All three are passed as GoodsInfoListitemAdapter,
		// so the other two must be assignable to that type.
		initGoodsShowInfo(mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE),R.id.list_goods_vote,new GoodsInfoListitemAdapter(this));
		initGoodsShowInfo(mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_ORIGINALITY),R.id.list_goods_originality,new MyIntegralInfoListitemAdapter(this));
		initGoodsShowInfo(mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_GIFT),R.id.list_goods_gift,new IntegralInfoListitemAdapter(this));
		
		mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mGoodsDataGetResponseListener = new UserGoodsDataGetResponseListener(USER_GOODS_LIST_TYPE_VOTE);
		mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_ORIGINALITY).mGoodsDataGetResponseListener = new UserGoodsDataGetResponseListener(USER_GOODS_LIST_TYPE_ORIGINALITY);
		mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_GIFT).mGoodsDataGetResponseListener = new UserGoodsDataGetResponseListener(USER_GOODS_LIST_TYPE_GIFT);
		
		// The vote list starts visible; initGoodsShowInfo hid all three lists.
		mCurrentListViewGoodsInfo = mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mListViewGoodsInfo;	
		mCurrentListViewGoodsInfo.setVisibility(View.VISIBLE);
		
	} 
	
	/**
	 * A null entry is skipped. Otherwise the list is looked up by resourceId, hidden, bound to an
	 * adapter that starts with a null list and favorite and discount flags on, and given its
	 * loading listeners.
	 */
	public void initGoodsShowInfo(GoodsShowInfo goodsInfoList,int resourceId,GoodsInfoListitemAdapter adapter){
		if (goodsInfoList != null) {
			goodsInfoList.mListViewGoodsInfo = (PullDownUpdateListView)findViewById(resourceId);
			goodsInfoList.mListViewGoodsInfo.setOnItemClickListener(listItemClickListener);
			goodsInfoList.mListViewGoodsInfo.setVisibility(View.GONE);//默认隐藏
			
			goodsInfoList.mGoodsInfoListAdapter = adapter;
			goodsInfoList.mGoodsInfoListAdapter.setGoodsInfoList(null);
			goodsInfoList.mGoodsInfoListAdapter.setShowFavoriteFlag(true);
			goodsInfoList.mGoodsInfoListAdapter.setShowDiscountFlag(true);
			goodsInfoList.mListViewGoodsInfo.setAdapter(goodsInfoList.mGoodsInfoListAdapter);
			
			setLoadingListener(goodsInfoList);	
		}
	}
	
	public void setLoadingListener(GoodsShowInfo goodsInfoList){
		
		// The refresh listener and the footer-loading listener both wrap the same GoodsShowInfo,
		// so they share its data util, list and adapter.
		goodsInfoList.mListViewGoodsInfo.setOnRefreshListener(new GoodsInfoListRefreshListener(goodsInfoList));	 
		//设置footloading监听器
		goodsInfoList.mListViewGoodsInfo.setOnFootLoadingListener(new GoodsInfoListFootLoadingListener(goodsInfoList));
		
	}
	
	/**
	 * The underline moves in thirds of the screen width. On a 720-pixel screen, switching from
	 * vote to gift animates it from 0 to 480, and switching back animates it from 480 to 0.
	 */
	public void setImageLineBPostion(int goodsType){
		
		TranslateAnimation tAnimation = null;
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		int targetPostion = 0; 
		
		switch (goodsType) {
		case USER_GOODS_LIST_TYPE_VOTE:
			tAnimation = new TranslateAnimation(mLineBCurrentPositon,0f,0f,0f);
			mLineBCurrentPositon = 0;
			break;
		case USER_GOODS_LIST_TYPE_ORIGINALITY:

			// Integer division: 1080 / 3 gives 360, and 1000 / 3 gives 333.
			targetPostion =  dm.widthPixels/3;
			tAnimation = new TranslateAnimation(mLineBCurrentPositon, targetPostion,0f,0f);//目标位置是个int值，向右移动
			mLineBCurrentPositon = targetPostion;//左边移动1/3（左、中、右）
			
			break;
		case USER_GOODS_LIST_TYPE_GIFT:
			
			targetPostion =  dm.widthPixels*2/3;
			tAnimation = new TranslateAnimation(mLineBCurrentPositon, targetPostion,0f,0f);//目标位置是个int值，向右移动
			mLineBCurrentPositon = targetPostion;//左边移动2/3（左、中、右）
			break;

		}
		
		// A 500 ms linear slide. setFillAfter keeps the underline drawn at the end point, because
		// the animation does not change its layout position.
		tAnimation.setDuration(500);//动画时间
		tAnimation.setFillAfter(true);//让视图保持第二幅图片的样子
		LinearInterpolator lin = new LinearInterpolator();  
		tAnimation.setInterpolator(lin);
		mImageLineB.startAnimation(tAnimation);
	}

	
	/**
	 * An empty list shows its loading state and refreshes, so each tab loads only the first time
	 * it is shown or after onResume clears it. The list shown before is hidden only when it is a
	 * different view, and the new one becomes mCurrentListViewGoodsInfo.
	 */
	public void setCurrentUserGoodsList(int type){	
		
		if (mGoodsInfoListMap.get(type).mGoodsInfoList.isEmpty()) {
			mGoodsInfoListMap.get(type).mListViewGoodsInfo.onShowLoadingState();
			mGoodsInfoListMap.get(type).mListViewGoodsInfo.onRefresh();
		}
		
		if(mCurrentListViewGoodsInfo != null){
			
			if(mCurrentListViewGoodsInfo != mGoodsInfoListMap.get(type).mListViewGoodsInfo){
				mCurrentListViewGoodsInfo.setVisibility(View.GONE);
			}
			mCurrentListViewGoodsInfo = mGoodsInfoListMap.get(type).mListViewGoodsInfo;
			mCurrentListViewGoodsInfo.setVisibility(View.VISIBLE);
		} 
		else {
			mCurrentListViewGoodsInfo = mGoodsInfoListMap.get(type).mListViewGoodsInfo;
			mCurrentListViewGoodsInfo.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With null, the texts are reset to empty and the integral reads "0" followed by the integral
	 * label. The email view shows getName.
	 */
	public void setCurrentUserInfoText(UserInfo userInfo){
		if (userInfo != null) {
			mTextViewNickName.setText(userInfo.getNickName());
			mTextViewEmail.setText(userInfo.getName());
			mTextViewAddress.setText(userInfo.getAddress());
			mTextViewIntegral.setText(Integer.toString(userInfo.getIntegral()) + " " + getResources().getString(R.string.exchange_equity_integral));
		}else {
			mTextViewNickName.setText("");
			mTextViewEmail.setText("");
			mTextViewAddress.setText("");
			mTextViewIntegral.setText(Integer.toString(0) + " " + getResources().getString(R.string.exchange_equity_integral));
		}
		
	}

	/**
	 * Both the newly checked button and the button losing its check fire this listener. Only the
	 * checked one passes the isChecked test, so each switch runs once: it recolors the three
	 * titles, moves the underline and shows the list.
	 */
	private android.widget.RadioButton.OnCheckedChangeListener mCheckChangeListener = new android.widget.RadioButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) 
				switch (buttonView.getId()) {  
				case R.id.radiobutton_vote:						
					mCurrentGoodsType = USER_GOODS_LIST_TYPE_VOTE;
					mRadioButtonVote.setTextColor(getResources().getColor(R.color.Orange));
					mRadioButtonOriginality.setTextColor(getResources().getColor(R.color.Black));
					mRadioButtonGift.setTextColor(getResources().getColor(R.color.Black));
					
					setImageLineBPostion(mCurrentGoodsType);
					setCurrentUserGoodsList(mCurrentGoodsType);
					break;
				case R.id.radiobutton_originality:					
					mCurrentGoodsType = USER_GOODS_LIST_TYPE_ORIGINALITY;
					mRadioButtonVote.setTextColor(getResources().getColor(R.color.Black));
					mRadioButtonOriginality.setTextColor(getResources().getColor(R.color.Orange));
					mRadioButtonGift.setTextColor(getResources().getColor(R.color.Black));
					
					setImageLineBPostion(mCurrentGoodsType);
					setCurrentUserGoodsList(mCurrentGoodsType);
					
					break;
				case R.id.radiobutton_gift:						
					mCurrentGoodsType = USER_GOODS_LIST_TYPE_GIFT;
					mRadioButtonVote.setTextColor(getResources().getColor(R.color.Black));
					mRadioButtonOriginality.setTextColor(getResources().getColor(R.color.Black));
					mRadioButtonGift.setTextColor(getResources().getColor(R.color.Orange));
					
					setImageLineBPostion(mCurrentGoodsType);
					setCurrentUserGoodsList(mCurrentGoodsType);
					break;
				}
		}
	};
	
	/**
	 * The setting button stores fixed values in CoreHandle for the setting page and tab switch,
	 * then broadcasts BROADCAST_SETTING_RELOAD_USER_INFO.
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener()
	{
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_setting:
					CoreHandle.getInstance().mSettingPagePreIndex = 22;
					CoreHandle.getInstance().setCurrentTabPage(7);
					//发送更新user信息广播
					Intent updateUserInfoIntent = new Intent("BROADCAST_SETTING_RELOAD_USER_INFO");
					sendBroadcast(updateUserInfoIntent);	
					break;
				case R.id.button_my_equity: 
					// The equity button is shown only on the own page. It passes the logged-in
					// user's id, integral and equity to ExchangeEquityActivity; with nobody
					// logged in it does nothing.
					if (mIsMe && CoreHandle.getInstance().getCurrentUserInfo() != null) {
						int userid = CoreHandle.getInstance().getCurrentUserInfo().getUserId();	
						int integral =  CoreHandle.getInstance().getCurrentUserInfo().getIntegral();
						int equity = CoreHandle.getInstance().getCurrentUserInfo().getEquity();
						Intent intent = new Intent(UserGoodsListActivity.this,ExchangeEquityActivity.class);
						intent.putExtra("user_id", userid);
						intent.putExtra("my_integral", integral);
						intent.putExtra("my_equity", equity);
						startActivity(intent);
						getParent().overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
					}
					break; 
			}
		}
	};
	
	/**
	 * Clicks are ignored while the current list is loading. Positions are shifted by one: position
	 * 1 selects entry 0, and position 0 is ignored. The chosen goods item is handed over through
	 * CoreHandle, not through the intent.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position,  
                long id) {  
			if (!mGoodsInfoListMap.get(mCurrentGoodsType).mIsLoadingList && mGoodsInfoListMap.get(mCurrentGoodsType).mGoodsInfoList != null) {//刷新时，结束跳转
				
				if(position-1<0){
					return;
				}
				Intent intent = new Intent(CoreHandle.getInstance().getMainActivity(),GoodsDetailActivity.class); 
				 
				switch(mCurrentGoodsType){
					case USER_GOODS_LIST_TYPE_VOTE:
						CoreHandle.getInstance().setCurrentSelGoodsDetail(mGoodsInfoListMap.get(mCurrentGoodsType).mGoodsInfoList.get(position-1)); 
						intent.putExtra("is_show_goods_price", true);
						intent.putExtra("is_show_goods_integral", false);
						startActivity(intent);
						if (mIsMe) {
							getParent().overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
						}else {
							overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
						}
						break;
					// Rows in the exchange-record tab open nothing.
					case USER_GOODS_LIST_TYPE_ORIGINALITY:
						
						break;
					// Gift rows open the detail page in exchange mode, showing the integral
					// instead of the price.
					case USER_GOODS_LIST_TYPE_GIFT:
						CoreHandle.getInstance().setCurrentSelGoodsDetail(mGoodsInfoListMap.get(mCurrentGoodsType).mGoodsInfoList.get(position-1)); 
						intent.putExtra("is_show_exchange_goods_mode", true);
						intent.putExtra("is_show_goods_price", false);
						intent.putExtra("is_show_goods_integral", true);
						startActivity(intent);
						if (mIsMe) {
							getParent().overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
						}else {
							overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
						}
						break;
				
				}
			}
			
		}
	};
 
	/**
	 * One listener per tab type. errorCode 0 is success, -1 shows a network error toast, and any
	 * other code does nothing. Only the vote type does extra work on success.
	 */
	public class UserGoodsDataGetResponseListener implements GoodsDataGetResponseListener{
		public int mGoodsType = -1;
		public UserGoodsDataGetResponseListener(int goodsType){
			mGoodsType = goodsType;
		}

		@Override
		public void onGetResponse(int errorCode,List<GoodsInfo> goodsInfoList) {
			if(errorCode == 0){	//网络正常 

				switch (mGoodsType) {
				case USER_GOODS_LIST_TYPE_VOTE:
					if (mIsMe) {
						// On the own page, the vote list is stored in CoreHandle and
						// BROADCAST_UPDATE_VOTED_GOODS_LIST is sent. This page's own receiver also
						// gets that broadcast and sets the same tab title.
						CoreHandle.
						getInstance().setMyVoteGoodsList(goodsInfoList);
						
						Intent intent = new Intent("BROADCAST_UPDATE_VOTED_GOODS_LIST");
						sendBroadcast(intent);
					}

					// The tab title is the vote label followed by the vote list's total count, as
					// the vote-list broadcast shows it.
					mRadioButtonVote.setText(getResources().getString(R.string.user_goods_list_my_vote)+Integer.toString(mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mCurrentListTotalCount));
					break;
				default:
					break;
				} 
				
			}else if(errorCode == -1) {
				Toast.makeText(UserGoodsListActivity.this, getResources().getString(R.string.network_connection_error), Toast.LENGTH_SHORT).show();
			}
			 
		} 
	}
	
	/**
	 * Called when the avatar bitmap is ready. A null view or bitmap is ignored. On the own page
	 * the raw bitmap is kept in CoreHandle, which BROADCAST_UPDATE_USER_AVATAR later reads back
	 * and rounds.
	 */
	public class UserAvatarGetListener implements GoodsPictureGetListener{

		@Override
		public void GetPictureResponse(ImageView imageView, Bitmap bitmap) {
			if (imageView != null && bitmap != null) {
				if (mIsMe) {
					CoreHandle.getInstance().setCurrentUserAvatar(bitmap);
				}
				Bitmap bm = Utility.toRoundCorner(bitmap, 10);
				if (bm != null) {
					imageView .setImageBitmap(bm);
				}
			}
		}
		
	}
	
	
	
	/**
	 * Builds the paged vote_list URL from the base class fields. For userid 42, limit 10 and page
	 * 1 it appends "&userid=42&limit=10&page=1"; GetHotGoodsService parses the reply.
	 */
	public class VoteGoodsDataUtils extends GoodsShowDataUtil{
		
		
		public VoteGoodsDataUtils(int userId){
			mUserId = userId;
		}

		@Override
		public String getRequestURL(){
			String requestURL = GlobalProfile.getServerURL()+"?ct=personal&ac=vote_list";
			
			if (mUserId != -1) {
				requestURL += "&userid="+mUserId;
			}
			
			requestURL += "&limit="+mLimitCount;		
			requestURL += "&page="+mPageIndex;
			
			return requestURL;
		}
		
		@Override
		public List<GoodsInfo> getGoodsInfoList(String jsonData){
			return GetHotGoodsService.parserJSONData(jsonData);
			
		}
		
	}
	
	/**
	 * Same paging as the vote tab, but asks for convert_list, logs the URL and parses the reply
	 * with GetExchangeRecordService.
	 */
	public class OriginalityGoodsDataUtils extends GoodsShowDataUtil{
		
		public OriginalityGoodsDataUtils(int userId){
			mUserId = userId;
		}

		@Override
		public String getRequestURL(){
			String requestURL = GlobalProfile.getServerURL()+"?ct=users&ac=convert_list";
 
			if (mUserId != -1) {
				requestURL += "&userid="+mUserId;
			}
			
			requestURL += "&limit="+mLimitCount;		
			requestURL += "&page="+mPageIndex;
			
			Log.i(GlobalProfile.getDebugTag(),requestURL);
			return requestURL;
		}
		
		@Override
		public List<GoodsInfo> getGoodsInfoList(String jsonData){
			return GetExchangeRecordService.parserJSONData(jsonData);
		}
	}

	
	
	/**
	 * Ignores mUserId, so this tab shows the same integral goods on every user's page; only limit
	 * and page vary.
	 */
	public class GiftGoodsDataUtils extends GoodsShowDataUtil{
		
		
		public GiftGoodsDataUtils(int userId){
			mUserId = userId;
		}
		
		@Override
		public String getRequestURL(){
			String requestURL = GlobalProfile.getServerURL()+"?ct=goods&ac=lists&integral=1";
			requestURL += "&limit="+mLimitCount;		
			requestURL += "&page="+mPageIndex;
			return requestURL;
		}
	
		@Override
		public List<GoodsInfo> getGoodsInfoList(String jsonData){ 
			return GetIntegralGoodsService.parserJSONData(jsonData);
		}
		
	} 
	
	/**
	 * On another user's page, the back key finishes this activity with the reverse slide and
	 * consumes the key. On the own page, and for any other key, the default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN 
				&& !mIsMe)//非“我的拼店”时，拦截返回键
		{

			finish();
	    	overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
	    	bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	/**
	 * Each of the three tabs and the underline gets one third of the screen width, which matches
	 * the offsets used in setImageLineBPostion.
	 */
	public void reLayout(){
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		int menuItemWidth = dm.widthPixels/3;
		
		ViewGroup.LayoutParams layoutParams = mRadioButtonVote.getLayoutParams();
		layoutParams.width = menuItemWidth;
		mRadioButtonVote.setLayoutParams(layoutParams);
		
		layoutParams = mRadioButtonOriginality.getLayoutParams();
		layoutParams.width = menuItemWidth;
		mRadioButtonOriginality.setLayoutParams(layoutParams);
		
		layoutParams = mRadioButtonGift.getLayoutParams();
		layoutParams.width = menuItemWidth;
		mRadioButtonGift.setLayoutParams(layoutParams);
		
		layoutParams = mImageLineB.getLayoutParams();
		layoutParams.width = menuItemWidth;
		mImageLineB.setLayoutParams(layoutParams);
		
	}
	 
	
	/**
	 * The announcements come from the ads list endpoint with a fixed category.
	 */
	public String getNoticeRequestURL(){
		String strRequestURL = GlobalProfile.getServerURL() + "?ct=ads&ac=lists&catid=6";
		
		Log.i(GlobalProfile.getDebugTag(),"SendRequest:"+strRequestURL);
		
		return strRequestURL;

	}
	
	/**
	 * On success, the stored strings are cleared and the reply is parsed. If entries come back,
	 * the container's views are replaced by one single-line, black, 14-size text per entry,
	 * numbered from 1. For entries "A" and "B" it stores "1.A" and "2.B"; only the first text view
	 * gets leading spaces.
	 */
	protected AsyncHttpResponseHandler getNoticeResponseHandler(){
		return new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// called when response HTTP status is "200 OK"
				String strResponseData = new String(response);
				if (strResponseData != null) {
					Log.i(GlobalProfile.getDebugTag(),strResponseData);
					mAnnounceList.clear();
					List<AdvertingPictureInfo> announceInfoList = GetAdvertingPictureService.parserJSONData(strResponseData);
					if (announceInfoList != null && announceInfoList.size() > 0) {
						mAnnouceContainer.removeAllViews();
						int index = 1;
						for(AdvertingPictureInfo advertingPictureInfo : announceInfoList){
							String name = advertingPictureInfo.getName(); 
							TextView textView = new TextView(UserGoodsListActivity.this);
							textView.setEllipsize(TextUtils.TruncateAt.END);
							textView.setTextColor(Color.BLACK);
							textView.setTextSize(14);
							textView.setSingleLine(true);

							if (index == 1) {
								textView.setText("　　　　"+ index + "." + name);
							}else {
								textView.setText(index + "." + name);
							}
							mAnnounceList.add(index + "." + name);
							index += 1;
							mAnnouceContainer.addView(textView);
						}
					}
					
				}
			}
		};
	}


	/**
	 * The userid parameter is added only when an id is known; with -1 the request has no userid.
	 */
	public String getUserInfoRequestURL(int userid){
		String strRequestURL = GlobalProfile.getServerURL() + "?ct=users&ac=get_user";

		if (userid != -1) {
			strRequestURL += "&userid="+userid;
		}
		
		Log.i(GlobalProfile.getDebugTag(),"SendRequest:"+strRequestURL);
		
		return strRequestURL;

	}
	
	/**
	 * If the reply parses, the result is copied into CoreHandle only when this page shows the
	 * logged-in user. The handler then fills the texts, tags the header view with a
	 * GoodsPictureInfo holding the avatar URL and UserAvatarGetListener, and asks the shared image
	 * cache to show that URL with the blank head as placeholder.
	 */
	protected AsyncHttpResponseHandler getUserInfoResponseHandler(){
		return new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// called when response HTTP status is "200 OK"
				String strResponseData = new String(response);
				if (strResponseData != null) {
					Log.i(GlobalProfile.getDebugTag(),strResponseData);
					mCurrentUserInfo = GetUserInfoService.parserJSONData(strResponseData);
					if (mCurrentUserInfo != null) {
						if (CoreHandle.getInstance().getCurrentUserInfo() != null 
								&& mUserId == CoreHandle.getInstance().getCurrentUserInfo().getUserId()) {
							CoreHandle.getInstance().setCurrentUserInfo(mCurrentUserInfo);
						}
						
						setCurrentUserInfoText(mCurrentUserInfo);
						GoodsPictureInfo pictureInfo = new GoodsPictureInfo();
						pictureInfo.setPictureURL(mCurrentUserInfo.getAvatarUrl());
						pictureInfo.setGoodsPictureGetListener(new UserAvatarGetListener());
						mImageHeader.setTag(pictureInfo);
						
						Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.image_head_blank)).getBitmap();
						ImageCacheHandler.getInstance().mImageCache.display(mImageHeader, pictureInfo.getPictureURL(), bm);
						
					}
				}
			}
		};
	}
	
	/**
	 * Acts only while someone is logged in and their id equals mUserId, so a page left showing an
	 * earlier user ignores these broadcasts.
	 */
	private BroadcastReceiver mUserGoodsListBroadcast = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (CoreHandle.getInstance().getCurrentUserInfo() != null) {
				int currentUserId = CoreHandle.getInstance().getCurrentUserInfo().getUserId();
				if (currentUserId == mUserId) {
					if (action.equals("BROADCAST_UPDATE_USER_AVATAR")) {
						if (CoreHandle.getInstance().getCurrentUserAvatar() != null) {    		
							Bitmap bm = Utility.toRoundCorner(CoreHandle.getInstance().getCurrentUserAvatar(), 10);
							if (bm != null) {
								mImageHeader.setImageBitmap(bm); 
							}
						}					
					}else if (action.equals("BROADCAST_UPDATE_USER_INFO")) {
						mCurrentUserInfo = CoreHandle.getInstance().getCurrentUserInfo();
						setCurrentUserInfoText(CoreHandle.getInstance().getCurrentUserInfo());
						
					}else if (action.equals("BROADCAST_RELOAD_USER_INFO")) {
						mAsyncHttpClient.get(UserGoodsListActivity.this, getUserInfoRequestURL(mUserId), mUserInfoResponseHandler);
						
					}else if (action.equals("BROADCAST_UPDATE_VOTED_GOODS_LIST")) {
						// Sets the vote tab title again from the vote list's total count.
						mRadioButtonVote.setText(getResources().getString(R.string.user_goods_list_my_vote)+Integer.toString(mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mCurrentListTotalCount));
						
					}else if (action.equals("BROADCAST_ADD_VOTED_GOODS_INFO")) {
						// After a new vote, the user info is fetched again and the vote list is
						// reloaded with its loading state shown.
						mAsyncHttpClient.get(UserGoodsListActivity.this, getUserInfoRequestURL(mUserId), mUserInfoResponseHandler);
						mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mListViewGoodsInfo.onShowLoadingState();
						mGoodsInfoListMap.get(USER_GOODS_LIST_TYPE_VOTE).mListViewGoodsInfo.onRefresh();
					}	
				}
			}
			
		}
		
	};
	

}
