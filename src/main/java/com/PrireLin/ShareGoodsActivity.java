/*
 * Shows a bottom pop-up of five share buttons for one goods item and sends that item to QQ, QQ
 * Zone, Weibo or WeChat through their SDKs. onCreate first reads the item's title, description,
 * picture URL, link and picture bytes from the launching Intent into fields. It then builds the
 * button list, wires the grid and the cancel button, and creates and registers the three SDK
 * clients. A grid tap reaches ItemClickListener, whose position picks one share method, and each
 * share method reads the goods link from the mGoodsLink field. Results come back asynchronously:
 * through onNewIntent and onResponse for Weibo, onReq and onResp for WeChat, and
 * TencentShareListener for QQ.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Bean.ShareButtonInfo;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.ui.ShareGoodsGridAdapter;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享商品的BottomPop框
 */
public class ShareGoodsActivity extends Activity implements IWeiboHandler.Response, IWXAPIEventHandler{
	//LLayout的Popup框
	public LinearLayout mLLayoutShareGoods = null;
	// Button
	public GridView mGridViewShareButtons = null;
	// Cancel按钮
	public TextView mTextViewCancel = null;
	// GridView的Adapter
	public ShareGoodsGridAdapter mShareGoodsGridAdapter = null;
	// Button数据List
	public List<ShareButtonInfo> mShareButtonList = new ArrayList<ShareButtonInfo>();
	// WeiboSDK
	// 微博微博分享接口实例
	public IWeiboShareAPI 						mWeiboShareAPI = null;
	// Tencent
	public Tencent 							mTencent = null;
	// WeiXin
	public IWXAPI 								mWeiXinApi = null; //微信
	
	// 显示要分享的商品的内容
	public String mGoodsTitle = null;
	public String mGoodsDescribe = null;
	public String mGoodsPictureURL = null;
	public String mGoodsLink = null;
	/**
	 * Raw picture bytes from the mPicture extra; they are used only as the WeChat thumbnail,
	 * because the Weibo path is given null instead.
	 */
	public byte[] mPictureData = null;
	
	/**
	 * Closes the pop-up only when the tapped view has the id text_cancel; a click from any other
	 * view id does nothing.
	 */
	public View.OnClickListener mButtonClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.text_cancel:
				{
					finish();
				}
				break;
			}
		}
	};
	
	/*
	 * 重载Activity的onCreate方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// 设置透明无标题主题
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		// 调用APP onCreate方法
		super.onCreate(savedInstanceState);
		
		//设置屏幕方向保持纵向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// 设置显示分享界面的布局
		setContentView(R.layout.layout_activity_share_goods);
		
		// 获取要分享的商品内容
		mGoodsTitle = getIntent().getStringExtra("mGoodsTitle");
		mGoodsDescribe = getIntent().getStringExtra("mGoodsDescribe");
		mGoodsPictureURL = getIntent().getStringExtra("mGoodsPictureURL");
		mGoodsLink = getIntent().getStringExtra("mGoodsLink");
		// The extras are read before the grid is built, so every share handler sees the same
		// values. A missing extra leaves its field null, and the share methods below check most of
		// these fields for null before adding them.
		mPictureData = getIntent().getByteArrayExtra("mPicture");
		
		// 初始化要显示的分享button列表数据
		initShareButtonGridData();
		
		// 初始化界面上各控件的回调
		initControls();
		
		// WeiboSDK
		// 创建微博 SDK 接口实例
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		}
		// 如果没有安装微博客户端，设置下载微博对应的回调
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			// When the Weibo client is not installed, this listener's onCancel shows a toast
			// asking the user to download it.
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(ShareGoodsActivity.this, "请下载微博客户端", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// 检查微博客户端环境是否正常，如果正常，则向第三方微博注册
		if (mWeiboShareAPI.checkEnvironment(true)) {
			// checkEnvironment(true) gates registration, so registerApp is skipped whenever the
			// check returns false.
			mWeiboShareAPI.registerApp();
		}
		// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		// 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		// Tencent
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
		//WeiXin
		//通过WXAPIFactory工厂，获取IWXAPI的实例   
		mWeiXinApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WEIXIN_APP_ID", true);
		mWeiXinApi.registerApp("YOUR_WEIXIN_APP_ID"); //将应用的appId注册到微信
		// handleIntent lets the WeChat SDK route any WeChat data carried by the launching Intent
		// to onReq or onResp on this activity.
		mWeiXinApi.handleIntent(getIntent(), this);
	}
	
	/*
	 * 初始化控件上的回调
	 */
	public void initControls(){
		// 初始化GridView
		initGridView();
		// 初始化RLayout
		initRLayout();
		// 初始化TextView
		initTextView();
	}

	/*
	 * 初始化RLayout
	 */
	public void initRLayout(){
		// 获取RLayout
		mLLayoutShareGoods = (LinearLayout)findViewById(R.id.r_layout_share_goods);
		// 添加出现动画效果
		Animation popInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
															0.0f, TranslateAnimation.RELATIVE_TO_SELF,
															0.0f, TranslateAnimation.RELATIVE_TO_SELF,
															1.0f, TranslateAnimation.RELATIVE_TO_SELF,
															0.0f);
		// The animation starts one full own height below the layout's place (1.0 relative to self)
		// and ends at 0, so the panel slides up from the bottom over 250 ms. fillAfter keeps the
		// panel at its final position once the animation ends.
		popInAnimation.setDuration(250);
		popInAnimation.setFillAfter(true);
		
		mLLayoutShareGoods.startAnimation(popInAnimation);
	}
	
	// 初始化GridView
	public void initGridView(){
		// 获取GridView
		mGridViewShareButtons = (GridView)findViewById(R.id.gridview_share_button);
		// 构造GridAdapter
		mShareGoodsGridAdapter = new ShareGoodsGridAdapter(this);
		
		// The list must already be filled by initShareButtonGridData, which onCreate calls before
		// initControls. Width and height both come from getShareButtonWidth, so every button cell
		// is square.
		mShareGoodsGridAdapter.setShareButtonList(mShareButtonList);
		mShareGoodsGridAdapter.setShareButtonSize(getShareButtonWidth(), getShareButtonWidth());
		
		mGridViewShareButtons.setAdapter(mShareGoodsGridAdapter);

		// 设置监听器
		mGridViewShareButtons.setOnItemClickListener(new ItemClickListener());
	}
	
	/*
	 * 初始化TextView Header
	 */
	public void initTextView(){
		// 获取Cancel TextView
		mTextViewCancel = (TextView)findViewById(R.id.text_cancel);
		// 添加回调
		mTextViewCancel.setOnClickListener(mButtonClickListener);
	}
	
	/*
	 * 初始化分享Button列表的内容
	 */
	public void initShareButtonGridData(){
		// Button中显示的文字
		String[] buttonText = {getResources().getString(R.string.share_goods_qq),
							   getResources().getString(R.string.share_goods_weibo),
							   getResources().getString(R.string.share_goods_weixin),
							   getResources().getString(R.string.share_goods_qq_zone),
							   getResources().getString(R.string.share_goods_tencent_friend)};
		// Button中背后的背景图
		Drawable[] buttonDrawable={getResources().getDrawable(R.drawable.image_share_button_qq),
								   getResources().getDrawable(R.drawable.image_share_button_xinlang_weibo),
								   getResources().getDrawable(R.drawable.image_share_button_tencent_weixin),
								   getResources().getDrawable(R.drawable.image_share_button_qq_zone),
								   getResources().getDrawable(R.drawable.image_share_button_tencent_friend)};
		// 清空List中的数据
		mShareButtonList.clear();
		// 填入数据
		for(int index=0; index<buttonText.length; index++){
			// mButtonId equals the list index. The order of the two arrays (QQ, Weibo, WeChat, QQ
			// Zone, Tencent friend) must match the positions handled in ItemClickListener, and
			// both arrays must have the same length.
			ShareButtonInfo shareButtonInfo = new ShareButtonInfo();
			shareButtonInfo.mButtonId = index;
			shareButtonInfo.mButtonText = buttonText[index];
			shareButtonInfo.mButtonDrawable = buttonDrawable[index];
			mShareButtonList.add(shareButtonInfo);
		}
	}

	/**
	 * Returns a quarter of the screen width using integer division. For example, 1080 px gives
	 * 270, and 1081 px also gives 270.
	 */
	public int getShareButtonWidth(){
		// 获取屏幕的Width
		int screenWidth = CoreHandle.getInstance().getScreenWidth();
		
		return (screenWidth/4);
	}
	
	/*
	 * 构造TextObj
	 */
	public TextObject getTextObj(String title, String text) {
		TextObject textObject = new TextObject();
		textObject.title = title;
		textObject.text = text;
		
		return textObject;
	}
	
	/*
	 * 构造ImageObj
	 */
	public ImageObject getImageObject(byte[] picData) {
		// picData must be non-null because its length is read. BitmapFactory returns null for
		// bytes it cannot decode, and that null is then passed to setImageObject.
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(BitmapFactory.decodeByteArray(picData, 0, picData.length));
		
		return imageObject;
	}

	/*
	 * @function 分享多媒体内容
	 */
	public void sendMultiMessage(String title, String describe, byte[] picture, String link) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weibomessage = new WeiboMultiMessage();
		// 添加文字
		if(describe != null){
			// Text is attached only when describe is non-null, so a title on its own is never
			// shared.
			weibomessage.textObject = getTextObj(title, describe);
		}
		// 添加图片
		if(picture != null){
			weibomessage.imageObject = getImageObject(picture);
		}
		// 设置分享网页内容
		if(link != null && !link.equals("")){
			WebpageObject mediaObject = new WebpageObject();
			// The URL comes from the mGoodsLink field, while the link parameter only decides
			// whether a web page object is attached. The grid passes mGoodsLink as link, so the
			// two agree.
			mediaObject.actionUrl = mGoodsLink;
			weibomessage.mediaObject = mediaObject;
		}
		
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weibomessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}
	
	/**
	 * 接收微博客户端通过新Intent返回的数据
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// handleWeiboResponse hands the share result to onResponse on this activity.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	/**
	 * 接收微博客户端返回的分享结果。
	 * 
	 * @param baseResp 微博返回数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only errCode 1 closes the pop-up; any other code leaves it open so the user can pick
		// another target.
		switch (baseResp.errCode) {
		case 1:
			finish();
			break;
		}
	}
	
	/*
	 * 分享到腾讯QQ
	 */
	public void shareToQQ(String title, String describe, String pictureLink){

		final Bundle params = new Bundle();
		// req_type is fixed to 1 for the QQ share. title, summary and imageUrl are added only when
		// non-null, while targetUrl is always set from mGoodsLink, even when that field is null.
		params.putInt("req_type", 1);
		// 分享的标题
		if(title != null){
			params.putString("title", title);
		}
		// 分享的消息摘要
		if(describe != null){
			params.putString("summary",  describe);
		}
		// 分享的图片URL
		if(pictureLink != null){
			params.putString("imageUrl", pictureLink);
		}
		// 需要跳转的链接，
		params.putString("targetUrl",  mGoodsLink);
		
		// 设置分享listener，回调包括：分享成功，分享失败，以及取消
		mTencent.shareToQQ(this, params, new TencentShareListener());
	}
	
	/*
	 * 分享到腾讯QQ空间
	 */
	private void shareToQzone(String title, String describe, String pictureLink){
		// Uses the same key pattern as shareToQQ, but without req_type or imageUrl.
		final Bundle params = new Bundle();
		
		// 分享的标题
		if(title != null){
			params.putString("title", title);
		}
		// 分享的消息摘要
		if(describe != null){
			params.putString("summary",  describe);
		}
		// 需要跳转的链接，
		params.putString("targetUrl",  mGoodsLink);
		
		// 设置分享listener，回调包括：分享成功，分享失败，以及取消
		mTencent.shareToQzone(this, params, new TencentShareListener());
	}
	
	/** 
	 * 分享时的事件监听器. 
	 */
	public class TencentShareListener implements IUiListener {

		/** 
		* 分享出错的回调  
		*/
		@Override
		public void onError(UiError error) {
			// All three callbacks only log a line, so the pop-up stays open whatever the QQ or QQ
			// Zone result is.
			Log.i(GlobalProfile.getDebugTag(), "Tencent share onError");
		}

		/** 
		 * 分享完成的回调
		 */
		@Override
		public void onComplete(JSONObject json) {
			Log.i(GlobalProfile.getDebugTag(), "Tencent share onComplete");
		}

		/** 
		 * 取消分享回调 
		 */
		@Override
		public void onCancel() {
			Log.i(GlobalProfile.getDebugTag(), "Tencent share onCancel");
		}
    }
	
	/*
	 * 构造唯一标识请求的transaction
	 */
	public String buildTransaction(final String type) {
		// Appends the current time in milliseconds to type. For example, type "webpage" at 123456
		// ms gives "webpage123456"; a null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public WXTextObject getWXTextObject(String text){
	    WXTextObject textObj = new WXTextObject();
	    textObj.text = text;
	    
	    return textObj;
	}
	
	/*
	 * 分享到腾讯微信
	 * @param isFriend: true==微信好友; false==微信朋友圈
	 */
	public void shareToWeiXin(String title, String describe, byte[] picture, String link, boolean isFriend){
		// Builds one WeChat media message. The picture bytes go in unchanged as the thumbnail, and
		// title and description are set even when null.
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = title;
		msg.description = describe;
		msg.thumbData = picture;
		
	    // 如果设置了跳转链接，则添加
		if(link != null && !link.equals("")){
		    WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = link;
	        msg.mediaObject = webpage;
		}
		
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("webpage");
	    // isFriend true targets a chat session; false targets the timeline.
	    req.scene = (isFriend ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline);
	    req.message = msg;
	    // The pop-up closes right after sendReq, without waiting for onResp.
	    mWeiXinApi.sendReq(req);
	    
	    // 完成后，退出该Popup Activity
	    this.finish();
	}
	
	/**
     * 处理微信发给终端的消息
     *
     * @param req 请求数据
     */
    @Override
    public void onReq(BaseReq req) {
    	// Reached through handleIntent. It only shows a long toast and reads nothing from req.
    	Toast.makeText(this, "fdsfds 1 ", Toast.LENGTH_LONG).show();
    }

    /**
     * 微信处理完终端请求后返回给终端的消息。
     *
     * @param resp 请求回复
     */
    @Override
    public void onResp(BaseResp resp){
    	// Likewise only shows a toast; the result inside resp is not inspected.
    	Toast.makeText(this, "fdsfds 2", Toast.LENGTH_LONG).show();
    }
	
	/*
	 * 分享圈列表具体ITEM类
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
			// Taps are ignored when the list is empty or the position is past its end. Otherwise
			// the position, not mButtonId, chooses the share target.
			if(mShareButtonList != null && mShareButtonList.size() > 0){
				if(mShareButtonList.size() > position){
					switch(position){
					// QQ
					case 0: 
						{
							shareToQQ(mGoodsTitle, mGoodsDescribe, mGoodsPictureURL);
						}
						break;
					// 微博
					case 1:
						{
							// Weibo always receives null picture bytes here, so its message never
							// carries an image.
							sendMultiMessage(mGoodsTitle, mGoodsDescribe, null, mGoodsLink);
						}
						break;
					// 微信朋友
					case 2:
						{
							// Cases 2 and 4 differ only in isFriend, which picks chat session or
							// timeline.
							shareToWeiXin(mGoodsTitle, mGoodsDescribe, mPictureData, mGoodsLink, true);
						}
						break;
					// QQ空间
					case 3:
						{
							shareToQzone(mGoodsTitle, mGoodsDescribe, mGoodsPictureURL);
						}
						break;
					// 微信朋友圈
					case 4:
						{
							shareToWeiXin(mGoodsTitle, mGoodsDescribe, mPictureData, mGoodsLink, false);
						}
						break;
					}
					
				}
			}
		}
	}
	
}
