/*
 * Shows one goods item taken from CoreHandle's current selection: its name, HTML description,
 * picture gallery, like button, prices or points, and a comment list fetched from the server.
 * onCreate reads display flags from the intent extras, binds the views in initControls, fills them
 * in setCurrentGoodsInfo, then requests the comments and listens for a reload broadcast. Button
 * clicks open login, comment, web, share or picture screens, or start network work. The exchange
 * request goes through mAsyncHttpClient behind a waiting dialog, while a vote is wrapped in
 * VoteServiceAction, pushed to ServerHandle, and its outcome returns as messages to handler, which
 * updates the like count and discount price and broadcasts the voted goods. The shared state is
 * mCurrentGoodsDetail, which the request paths read and the vote success path updates in place.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Bean.CommentInfo;
import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Services.ExchangeIntegralToGoodsService;
import com.PrireLin.Services.GetCommentService;
import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Services.VoteService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.Utils.ImageUtil;
import com.PrireLin.Utils.PDAsyncHttpClient;
import com.PrireLin.ui.BNImageButton;
import com.PrireLin.ui.CommentInfoListitemAdapter;
import com.PrireLin.ui.GoodsImageGalleryAdapter;
import com.PrireLin.ui.PDAdvertingView;
import com.PrireLin.ui.PDDetailImageButton;
import com.PrireLin.ui.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends Activity {
    //评论列表
    private List<CommentInfo> mCommentInfoList = null;
    //是否允许点赞
    private boolean mIsEnableVote = false;
    //是否显示商品积分,默认为不显示
    private boolean mIsShowGoodsIntegral = false;
    //是否显示商品价格
    private boolean mIsShowGoodsPrice = false;
    //是否处于兑换模式
    private boolean mIsExchangeGoodsMode = false;
    //当前商品显示属性
    private int mGoodsAttr = 0;

    //标题栏显示的商品名字
    private TextView mTextViewTitle = null;
    //商品名字
    private TextView mTextViewGoodsName = null;
    //商品功能描述
    private TextView mTextViewGoodsDescribe = null;
    //商品折扣价格
    private TextView mTextViewGoodsDiscount = null;
    //商品原价
    private TextView mTextViewGoodsOriginalPrice = null;
    //商品最低价格
    private TextView mTextViewGoodsLowPrice = null;
    //商品积分
    private TextView mTextViewGoodsIntegral = null;
    //商品零售价
    private TextView mTextViewGoodsRetailPrice = null;
    
    //广告控件
    private PDAdvertingView mPDAdvertingView = null;
    //返回按钮
    private BNImageButton mButtonReturn = null;
    //分享按钮
    private BNImageButton mButtonShare = null;
    //评论列表
    private ListView mListViewCommentInfo = null;
    //评论列表适配器
    private CommentInfoListitemAdapter mCommentInfoListAdapter = null;
    //广告控件的Gallery控件适配器
    private GoodsImageGalleryAdapter mGalleryAdapter = null;
    //当前商品信息
    public GoodsInfo mCurrentGoodsDetail = null;
    //点赞按钮
    public PDDetailImageButton mButtonLike = null;
    //评论按钮
    public PDDetailImageButton mButtonComment = null;
    //购买按钮
    public PDDetailImageButton mButtonBuy = null;
    //群免费橙币按钮
    public PDDetailImageButton mButtonExchange = null;
    //兑换模式下的购买按钮
    public PDDetailImageButton mButtonBuyOnce = null;
    //点赞和评论按钮布局
    public LinearLayout mLLayoutLikeAndReview = null;
    //群免费橙币和购买按钮布局
    public LinearLayout mLLayoutExchangeGoods = null;
    //积分和零售价布局
    public RelativeLayout mRLayoutIntegral = null;
    //价格布局
    public RelativeLayout mRLayoutPrice = null;

    // 请求后台
    public AsyncHttpClient mAsyncHttpClient = new PDAsyncHttpClient();
    // loopj 1.4.4 holds a handler only weakly while its answer waits for the main thread, so a
    // garbage collection could drop the answer; the comment list's and the exchange's handlers
    // are kept here.
    private AsyncHttpResponseHandler mCommentInfoListResponseHandler = getCommentInfoListResponseHandler();
    /**
     * Both handlers are built while the activity object is constructed, before onCreate, so they
     * exist for the first request or broadcast; every later comment or exchange request reuses
     * these same instances instead of creating new ones.
     */
    private AsyncHttpResponseHandler mExchangeResponseHandler = getExchangeResponseHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent, no-title theme is applied before super.onCreate and setContentView so
        // that the layout is inflated with it.
        this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_activity_goods_detail);

        // Missing extras fall back to defaults: voting off, points hidden, price shown, exchange
        // mode off, and goods attribute 4, the value that selects the fourth branch of
        // setCurrentGoodsInfo's switch.
        mIsEnableVote = getIntent().getBooleanExtra("isenablevote", false);
        mIsShowGoodsIntegral = getIntent().getBooleanExtra("is_show_goods_integral", false);
        mIsShowGoodsPrice = getIntent().getBooleanExtra("is_show_goods_price", true);
        mIsExchangeGoodsMode = getIntent().getBooleanExtra("is_show_exchange_goods_mode", false);
        mGoodsAttr = getIntent().getIntExtra("current_goods_attr", 4);
        
        // Order matters here: the extras must be read first because initLayout uses the three
        // display flags, and the views must be bound before setCurrentGoodsInfo writes into them.
        initControls();

        // The goods comes from the singleton's current selection rather than from the intent; when
        // it is null the page keeps only the state set up by initControls, with no comment request
        // and no receiver.
        mCurrentGoodsDetail = CoreHandle.getInstance().getCurrentSelGoodsDetail();
        
        //添加当前商品评论监听器
        if (mCurrentGoodsDetail != null) {
            setCurrentGoodsInfo(mCurrentGoodsDetail);
            // The 15000 ms timeout is set on the shared client, so it also holds for later
            // requests on it; the reply goes to the stored handler, which shows the list through
            // fillCommentInfoList.
            mAsyncHttpClient.setTimeout(15000);
            mAsyncHttpClient.get(this, getCommentInfoListRequestURL(mCurrentGoodsDetail.getId()),
                    mCommentInfoListResponseHandler); // 加载评论列表数据
            // The receiver is registered inside the same null check that onDestroy tests, so
            // registration and unregistration stay paired.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BROADCAST_RELOAD_COMMENT_LIST");
            registerReceiver(mReloadCommentListBroadcast, intentFilter);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 只有在onCreate中注册过广播时才注销
        if (mCurrentGoodsDetail != null) {
            unregisterReceiver(mReloadCommentListBroadcast);
        }
    }

    /**
     * 刷新评论列表广播响应器
     */
    private BroadcastReceiver mReloadCommentListBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reload fetches the whole list again with the same handler, so fillCommentInfoList
            // replaces the adapter rather than appending rows.
            if (intent.getAction().equals("BROADCAST_RELOAD_COMMENT_LIST")
                    && mCurrentGoodsDetail != null) {
                mAsyncHttpClient.get(GoodsDetailActivity.this,
                        getCommentInfoListRequestURL(mCurrentGoodsDetail.getId()),
                        mCommentInfoListResponseHandler); // 加载评论列表数据
            }
        }
    };

    /**
     * 初始化控件
     */
    public void initControls() {
        // Only initLayout depends on earlier state, the flags read in onCreate; the other init
        // methods just find views and set their starting look.
        initButton();
        initTextView();
        initGallery();
        initListView();
        initLayout();
    }

    /**
     * 初始化按钮控件
     */
    public void initButton() {
        mButtonReturn = (BNImageButton)findViewById(R.id.button_return);
        mButtonReturn.setImageDrawable(getResources().getDrawable(
                R.drawable.image_button_return));
        // All buttons share mButtonClickListener, which tells them apart by view id.
        mButtonReturn.setOnClickListener(mButtonClickListener);

        mButtonShare = (BNImageButton)findViewById(R.id.button_share);
        mButtonShare.setImageDrawable(getResources().getDrawable(
                R.drawable.image_button_share));
        mButtonShare.setOnClickListener(mButtonClickListener);

        // The like button starts with the favorite label and the red like image;
        // setCurrentGoodsInfo later replaces text and image according to mGoodsAttr, and its
        // default branch keeps this starting look.
        mButtonLike = (PDDetailImageButton)findViewById(R.id.pd_button_like);
        mButtonLike.setText(getResources().getString(R.string.goods_detail_favorite));
        mButtonLike.setImageBitmap((
                (BitmapDrawable)getResources().getDrawable
                (R.drawable.image_like_red)).getBitmap());
        mButtonLike.setOnClickListener(mButtonClickListener);

        mButtonComment = (PDDetailImageButton)findViewById(R.id.pd_button_comment);
        mButtonComment.setText(getResources().getString(R.string.goods_detail_review_add));
        mButtonComment.setImageBitmap((
                (BitmapDrawable)getResources().getDrawable
                (R.drawable.image_review)).getBitmap());
        mButtonComment.setOnClickListener(mButtonClickListener);

        mButtonBuy = (PDDetailImageButton)findViewById(R.id.pd_button_buy);
        mButtonBuy.setText(getResources().getString(R.string.goods_detail_buy));
        mButtonBuy.setImageBitmap((
                (BitmapDrawable)getResources().getDrawable
                (R.drawable.image_buy)).getBitmap());
        mButtonBuy.setOnClickListener(mButtonClickListener);

        mButtonExchange = (PDDetailImageButton)findViewById(R.id.pd_button_exchange_goods);
        mButtonExchange.setText(getResources().getString(R.string.goods_detail_exchange_goods));
        mButtonExchange.setImageBitmap((
                (BitmapDrawable)getResources().getDrawable
                (R.drawable.image_icon_exchange)).getBitmap());
        mButtonExchange.setOnClickListener(mButtonClickListener);

        // This button is wired exactly like mButtonBuy: same label, same icon, and its click also
        // opens the goods link.
        mButtonBuyOnce = (PDDetailImageButton)findViewById(R.id.pd_button_buy_once);
        mButtonBuyOnce.setText(getResources().getString(R.string.goods_detail_buy));
        mButtonBuyOnce.setImageBitmap((
                (BitmapDrawable)getResources().getDrawable
                (R.drawable.image_buy)).getBitmap());
        mButtonBuyOnce.setOnClickListener(mButtonClickListener);
    }

    /**
     * 初始化文本显示控件
     */
    public void initTextView() {
        mTextViewTitle = (TextView)findViewById(R.id.goods_detail_title);
        mTextViewGoodsDescribe = (TextView)findViewById(R.id.text_goods_function);
        mTextViewGoodsName = (TextView)findViewById(R.id.text_goods_name);
        mTextViewGoodsDiscount = (TextView)findViewById(R.id.text_goods_discount);
        mTextViewGoodsOriginalPrice = (TextView)findViewById(R.id.text_goods_original_price);
        mTextViewGoodsLowPrice = (TextView)findViewById(R.id.text_goods_low_price);
        mTextViewGoodsIntegral = (TextView)findViewById(R.id.text_integral);
        mTextViewGoodsRetailPrice = (TextView)findViewById(R.id.text_retail_price);
    }

    /**
     * 初始化广告父控件和Gallery控件
     */
    public void initGallery() {
        mPDAdvertingView = (PDAdvertingView)findViewById(R.id.adverting_view);
        // The adapter is configured and attached here, but its image list is only supplied later
        // in setCurrentGoodsInfo, which also sets the page count.
        mGalleryAdapter = new GoodsImageGalleryAdapter(this);
        mGalleryAdapter.setMatchParent(false);
        mPDAdvertingView.setGalleryAdapter(mGalleryAdapter);
        // Taps on gallery images go to mGalleryImageClickListener, which opens ImageViewActivity
        // for the tapped picture.
        mPDAdvertingView.setGalleryOnItemClickListener(mGalleryImageClickListener);
        mPDAdvertingView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化ListView控件
     */
    public void initListView() {
        // No adapter is attached here; one is created only when comment data arrives, in
        // fillCommentInfoList.
        mListViewCommentInfo = (ListView)findViewById(R.id.list_comment);
    }

    /**
     * 将后台获取的评论列表显示到界面上
     * @param commentInfoList
     */
    public void fillCommentInfoList(List<CommentInfo> commentInfoList) {
        // A null list is ignored and leaves any adapter already attached; a non-null list, even an
        // empty one, builds a fresh adapter on each call, so a reload replaces the previous rows.
        if (commentInfoList != null) {
            mCommentInfoListAdapter = new CommentInfoListitemAdapter(this);
            mCommentInfoListAdapter.setCommentInfoList(commentInfoList);
            // Avatar taps in each row are routed to UserAvatarClickListener, which opens that
            // commenter's goods list.
            mCommentInfoListAdapter.setmAvatarClickListener(new UserAvatarClickListener());
            mListViewCommentInfo.setAdapter(mCommentInfoListAdapter);
            // Called after setAdapter so that the helper works with the adapter just attached.
            Utility.setListViewHeightBasedOnChildren(mListViewCommentInfo);
        }
    }

    /**
     * 初始化父布局
     */
    public void initLayout() {
        mLLayoutLikeAndReview = (LinearLayout)findViewById(R.id.l_layout_like_and_review);
        mLLayoutExchangeGoods = (LinearLayout)findViewById(R.id.l_layout_exchange_goods);
        mRLayoutIntegral = (RelativeLayout)findViewById(R.id.r_layout_integral);
        mRLayoutPrice = (RelativeLayout)findViewById(R.id.r_layout_goods_price);

        // Each flag maps to VISIBLE or GONE; GONE also removes the row's space from the layout.
        if (mIsShowGoodsIntegral) {
            mRLayoutIntegral.setVisibility(View.VISIBLE);
        } else {
            mRLayoutIntegral.setVisibility(View.GONE);
        }

        if (mIsShowGoodsPrice) {
            mRLayoutPrice.setVisibility(View.VISIBLE);
        } else {
            mRLayoutPrice.setVisibility(View.GONE);
        }

        // Exactly one of the two button rows is visible: exchange mode shows the exchange and buy
        // row and hides like and review, otherwise the reverse.
        if (mIsExchangeGoodsMode) {
            mLLayoutExchangeGoods.setVisibility(View.VISIBLE);
            mLLayoutLikeAndReview.setVisibility(View.GONE);
        } else {
            mLLayoutExchangeGoods.setVisibility(View.GONE);
            mLLayoutLikeAndReview.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 设置当前商品信息内容
     * @param goodsInfo 商品信息
     */
    public void setCurrentGoodsInfo(GoodsInfo goodsInfo) {
        // A null goods leaves every view untouched, the gallery included.
        if (goodsInfo != null) {
            mTextViewTitle.setText(goodsInfo.getName());

            mTextViewGoodsName.setText(goodsInfo.getName());
            // The content is parsed as HTML, so tags in the description become styled text.
            mTextViewGoodsDescribe.setText(Html.fromHtml(goodsInfo.getContent()));
            // Java requires distinct case labels, so none of the three GoodsTypeActivity constants
            // equals 4; any other attribute value falls to default and keeps the label and red
            // icon set in initButton.
            switch (mGoodsAttr) {
                case GoodsTypeActivity.GOODS_TYPE_YESTERDAY:
                    mButtonLike.setText(Integer.toString(goodsInfo.getLikeCount()));
                    mButtonLike.setImageBitmap((
                            (BitmapDrawable)getResources().getDrawable
                                (R.drawable.image_like)).getBitmap());
                    break;
    
                case GoodsTypeActivity.GOODS_TYPE_TODAY:
                    // For today's goods getIsPost decides the look: already liked shows the
                    // favorite label plus the count with the red icon; not yet liked shows the
                    // no-vote prompt when voting is on, or just the count otherwise, both with the
                    // plain icon.
                    if (goodsInfo.getIsPost()) {
                        mButtonLike.setText(getResources().
                                getString(R.string.goods_detail_favorite) + goodsInfo.getLikeCount());
                        mButtonLike.setImageBitmap((
                                (BitmapDrawable)getResources().getDrawable(R.drawable.image_like_red))
                                .getBitmap());
                    } else {
                        if (mIsEnableVote) {
                            mButtonLike.setText(getResources().
                                    getString(R.string.goods_show_no_vote));
                            mButtonLike.setImageBitmap((
                                    (BitmapDrawable)getResources().
                                    getDrawable(R.drawable.image_like)).getBitmap());
                        } else {
                            mButtonLike.setText(Integer.toString(goodsInfo.getLikeCount()));
                            mButtonLike.setImageBitmap((
                                    (BitmapDrawable)getResources().
                                    getDrawable(R.drawable.image_like)).getBitmap());
                        }
                    }
                    break;
    
                case GoodsTypeActivity.GOODS_TYPE_TOMORROW:
                    // Tomorrow's goods hide both the text and the icon of the like button.
                    mButtonLike.setTextVisibility(View.GONE);
                    mButtonLike.setImageVisibility(View.GONE);
                    break;
    
                case 4:
                    // The label and count are joined with no separator, so a favorite label
                    // followed by 12 likes reads as the label immediately followed by 12.
                    mButtonLike.setText(getResources().
                            getString(R.string.goods_detail_favorite) + goodsInfo.getLikeCount());
                    mButtonLike.setImageBitmap((
                            (BitmapDrawable)getResources().getDrawable(R.drawable.image_like_red))
                            .getBitmap());
                    break;
    
                default:
                    break;
            }

            // Points mode wins over price mode: with both flags true only the points and retail
            // price are filled here and the price lines are not set.
            if (mIsShowGoodsIntegral) {
                mTextViewGoodsIntegral.setText(Integer.toString(goodsInfo.getIntegral()));
                // The retail price is the RMB label followed by getPrice(), so a price of 199
                // shows the label then 199.
                mTextViewGoodsRetailPrice.setText(getResources().getString(R.string.goods_list_RMB) +
                        Integer.toString(goodsInfo.getPrice()));
            } else if (mIsShowGoodsPrice) {
                // A zero price is replaced by the fixed text 9999 and a zero low price by 1, so
                // neither line ever shows 0.
                if (goodsInfo.getPrice() != 0) {
                  mTextViewGoodsOriginalPrice.setText(getResources().getString(R.string.
                          goods_list_original_price) +
                          getResources().getString(R.string.goods_list_RMB) + goodsInfo.getPrice());
                } else {
                    mTextViewGoodsOriginalPrice.setText(getResources().getString(R.string.
                            goods_list_original_price) +
                            getResources().getString(R.string.goods_list_RMB) + "9999");
                }

                if (goodsInfo.getLowPrice() != 0) {
                    mTextViewGoodsLowPrice.setText(getResources().getString(R.string.
                            goods_list_low_price) +
                            getResources().getString(R.string.goods_list_RMB) +
                            Integer.toString(goodsInfo.getLowPrice()));
                } else {
                    mTextViewGoodsLowPrice.setText(getResources().getString(R.string.
                            goods_list_low_price) +
                            getResources().getString(R.string.goods_list_RMB) + "1");
                }

                // The discount comes from CoreHandle.caculatePrice with the price and vote
                // parameters, the like count, the original price and the low price; the cast to
                // int drops any fraction before the RMB label is prepended.
                if (mGoodsAttr == 4) {
                    mTextViewGoodsDiscount.setText(getResources().getString(R.string.
                            goods_list_RMB) + (int)CoreHandle.caculatePrice(goodsInfo.getPriceSam(),
                                             goodsInfo.getVoteSam(), goodsInfo.getLikeCount(),
                                             goodsInfo.getPrice(), goodsInfo.getLowPrice()));
                } else {
                    // For other attributes the goods' parent class decides: when its vote
                    // visibility flag is true the discount line shows a fixed string instead of a
                    // computed price.
                    if (!goodsInfo.parentClassInfo.getIsShowVoteVisibile()) {
                        mTextViewGoodsDiscount.setText(getResources().getString(R.string.
                                goods_list_RMB) +
                                (int)CoreHandle.caculatePrice(goodsInfo.getPriceSam(),
                                 goodsInfo.getVoteSam(), goodsInfo.getLikeCount(),
                                 goodsInfo.getPrice(), goodsInfo.getLowPrice()));
                    } else {
                        mTextViewGoodsDiscount.setText(R.string.goods_list_vote_visibility);
                    }
                }
            }

            //更新广告滚动内容
            mGalleryAdapter.setImageList(mCurrentGoodsDetail.mListPictureInfo);
            // notifyDataSetChanged makes the gallery redraw with the new list, and the page count
            // is read from the adapter after the list is set so the indicator matches the number
            // of images.
            mGalleryAdapter.notifyDataSetChanged();
            mPDAdvertingView.initPageCount(mGalleryAdapter.getImageListSize());

            // The strike-through is added to the paint's other flags.
            mTextViewGoodsOriginalPrice.getPaint().
            setFlags(mTextViewGoodsOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 给原价添加删除线
        }
    }

    /**
     * 按钮点击事件监听器
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener(){
        // Ids not listed below fall through to default and do nothing.
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_return:
                    // overridePendingTransition right after finish replaces the closing animation
                    // with a slide to the right, the reverse of the slide used when this page
                    // opens other screens.
                    finish();
                    overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
                    break;

                case R.id.pd_button_like:
                    // Likes only work when the opening screen enabled voting; otherwise the tap is
                    // ignored.
                    if (mIsEnableVote) {
                        if (CoreHandle.
                                getInstance().getCurrentUserInfo() != null) {
                            Log.i(GlobalProfile.getDebugTag(), "message.what = "
                                + "GoodsDetailActivity.NOTIFY_START_VOTE");

                            // The vote start is posted to handler instead of run inline; its
                            // NOTIFY_START_VOTE case checks the login again before building the
                            // request.
                            Message message = new Message();
                            message.what = GoodsDetailActivity.NOTIFY_START_VOTE;
                            handler.sendMessage(message);
                        } else {
                            Log.i(GlobalProfile.getDebugTag(), "message.what = "
                                    + "GoodsDetailActivity.NOTIFY_START_VOTE 2");

                            // Login is started with the main activity as the intent's context and
                            // the isshowfullscreen extra set to true; the same pattern repeats for
                            // comment and exchange taps.
                            Intent loginIntent = new Intent(CoreHandle.getInstance().
                                    getMainActivity(), LoginActivity.class);
                            loginIntent.putExtra("isshowfullscreen", true);
                            startActivity(loginIntent);
                            overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
                        }
                    }
                    break;

                case R.id.pd_button_comment:
                    // with no goods shown there is nothing to comment on
                    if (mCurrentGoodsDetail == null) {
                        break;
                    }
                    if (CoreHandle.
                            getInstance().getCurrentUserInfo() != null) {
                        // CommentActivity gets the goods id and the current user id; this page
                        // refreshes its list when a BROADCAST_RELOAD_COMMENT_LIST broadcast
                        // arrives.
                        Intent reviewIntent = new Intent(GoodsDetailActivity.this,
                                CommentActivity.class);
                        reviewIntent.putExtra("goods_id", mCurrentGoodsDetail.getId());
                        reviewIntent.putExtra("user_id", CoreHandle.getInstance().
                                getCurrentUserInfo().getUserId());
                        startActivity(reviewIntent);
                        overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
                    } else {
                        Intent loginIntent = new Intent(CoreHandle.getInstance().
                                getMainActivity(), LoginActivity.class);
                        loginIntent.putExtra("isshowfullscreen", true);
                        startActivity(loginIntent);
                        overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
                    }
                    break;

                case R.id.pd_button_buy:
                    if (mCurrentGoodsDetail != null) {
                        // A null or empty goods link makes the buy tap do nothing; otherwise the
                        // link opens in ShowWebViewActivity under the access_url extra.
                        if (mCurrentGoodsDetail.getGoodsLink() != null && !
                                mCurrentGoodsDetail.getGoodsLink().equals("")) {
                            Intent siteIntent = new Intent (GoodsDetailActivity.this,
                                    ShowWebViewActivity.class);
                            siteIntent.putExtra("access_url", mCurrentGoodsDetail.getGoodsLink());
                            startActivity(siteIntent);
                            overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
                        }
                    }
                    break;

                case R.id.pd_button_exchange_goods: //群免费橙币
                    if (CoreHandle.
                            getInstance().getCurrentUserInfo() != null) {
                        if (mCurrentGoodsDetail != null) {
                            // An id of -1 skips the request, matching the -1 checks used for ids
                            // elsewhere in this activity.
                            if (mCurrentGoodsDetail.getId() != -1) {
                                // 提交群免费橙币请求，弹出提示框
                                Intent WaitingDialogIntent = new Intent(
                                        GoodsDetailActivity.this, WaitingPopupDialog.class);
                                // The waiting dialog is opened before the request is sent; both
                                // the success and failure callbacks of mExchangeResponseHandler
                                // close it through stopWaitingDialog.
                                GoodsDetailActivity.this.startActivity(
                                        WaitingDialogIntent);
                                int userid = CoreHandle.
                                        getInstance().getCurrentUserInfo().getUserId();
                                int goodsid = mCurrentGoodsDetail.getId();
                                mAsyncHttpClient.setTimeout(15000);
                                // Example: user 7 and goods 42 give the query
                                // ?ct=users&ac=integralTogoods&userid=7&goodsid=42 after the
                                // server URL.
                                mAsyncHttpClient.get(GoodsDetailActivity.this, 
                                        getIntegralToGoodsRequestURL(userid, goodsid),
                                        mExchangeResponseHandler);
                            }
                        }
                    } else {
                        Intent loginIntent = new Intent(
                                CoreHandle.getInstance().getMainActivity(),
                                LoginActivity.class);
                        loginIntent.putExtra("isshowfullscreen", true);
                        startActivity(loginIntent);
                        overridePendingTransition(
                                R.anim.move_in_right, R.anim.move_out_left);
                    }
                    break;

                case R.id.pd_button_buy_once: //购买
                    if (mCurrentGoodsDetail != null) {
                        if (mCurrentGoodsDetail.getGoodsLink() != null && !
                                mCurrentGoodsDetail.getGoodsLink().equals("")) {
                            Intent buyIntent = new Intent (GoodsDetailActivity.this, ShowWebViewActivity.class);
                            buyIntent.putExtra("access_url", mCurrentGoodsDetail.getGoodsLink());
                            startActivity(buyIntent);
                            overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
                        }
                    }
                    break;

                case R.id.button_share:
                    if (mCurrentGoodsDetail != null) {
                        Intent intent = new Intent(GoodsDetailActivity.this, ShareGoodsActivity.class);
                        // The description is passed as plain text: concatenating with the empty
                        // string turns the Spanned from Html.fromHtml into a String without its
                        // styling.
                        intent.putExtra("mGoodsTitle", mCurrentGoodsDetail.getName());  // 商品名称
                        intent.putExtra("mGoodsDescribe",
                                "" + Html.fromHtml(mCurrentGoodsDetail.getContent()));   // 商品功能描述
                        if (mCurrentGoodsDetail.mListPictureInfo != null) {
                            if (mCurrentGoodsDetail.mListPictureInfo.size() > 0 && mCurrentGoodsDetail.mListPictureInfo.get(0) != null) {
                                // The thumbnail is taken by asking the gallery adapter for the
                                // view at position 0 with no recycled view and no parent; its
                                // drawable is cast to BitmapDrawable and handed to
                                // ImageUtil.getimage with 100 and 100.
                                ImageView imageView = (ImageView) mGalleryAdapter.getView(0, null, null); // 获取商品展示图片
                                if (imageView != null) {
                                    Drawable drawable = imageView.getDrawable();
                                    Bitmap bitmap = ImageUtil.getimage(((BitmapDrawable) drawable).getBitmap(), 100, 100);
                                    if (bitmap != null) {
                                        intent.putExtra("mPicture", ImageUtil.convertBitampToBytes(bitmap));  // 获得第一张图片
                                    }
                                }
                                // The image bytes go in mPicture only when a bitmap came back, but
                                // the first picture's URL is added whenever that picture entry
                                // exists.
                                intent.putExtra("mGoodsPictureURL", mCurrentGoodsDetail.mListPictureInfo.get(0).getPictureURL());
                            }
                        }
                        // Example: goods id 42 gives the server address followed by share-42.html.
                        intent.putExtra("mGoodsLink",
                                GlobalProfile.getServerAddress() + "share-" +
                                mCurrentGoodsDetail.getId() + ".html");  // 商品分享链接
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 监听Gallery控件点击事件
     */
    private AdapterView.OnItemClickListener mGalleryImageClickListener = new AdapterView.OnItemClickListener() {   
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // The tapped view is cast to ImageView holding a BitmapDrawable; the bitmap reaches
            // ImageViewActivity through CoreHandle's current selected bitmap, not through the
            // intent.
            Bitmap tempBitmap = ((BitmapDrawable)((ImageView)view).getDrawable()).
            		getBitmap();
            if (tempBitmap != null) {
                CoreHandle.getInstance().setCurrentSelBitmap(tempBitmap);
                Intent imageViewIntent = new Intent(GoodsDetailActivity.this, ImageViewActivity.class);
                startActivity(imageViewIntent);
                overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
            }
        }
    };

    /**
     * 返回按钮被点击
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Only the key-down of Back is consumed; it closes the page with the same slide as the
        // return button, and every other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * 获取群免费橙币请求链接
     * @return 群免费橙币请求链接
     */
    public String getIntegralToGoodsRequestURL(
            int userid, int goodsid) {
        // Both ids are ints, so they are appended as plain digits with no further formatting.
        String strRequestURL = GlobalProfile.getServerURL();
        strRequestURL += "?ct=users";
        strRequestURL += "&ac=integralTogoods";
        strRequestURL += "&userid=" + userid;
        strRequestURL += "&goodsid=" + goodsid;
        Log.i(GlobalProfile.getDebugTag(), "SendRequest:" + strRequestURL);
        return strRequestURL;
    }
    
    /**
     * 创建并返回群免费橙币请求HttpResponseHandler
     * @return 群免费橙币请求HttpResponseHandler 
     */
    protected AsyncHttpResponseHandler getExchangeResponseHandler() {
        return new AsyncHttpResponseHandler() {
            /**
             * 当请求成功之后，调用此方法
             * @param statusCode 请求结果码
             * @param headers 消息头
             * @param response 返回的消息体信息
             */
            @Override
            public void onSuccess(int statusCode, 
                    org.apache.http.Header[] headers, byte[] response) {
                // The dialog is closed before parsing so it goes away whatever the response
                // contains.
                WaitingPopupDialog.stopWaitingDialog();
                String strResponseData = new String(response);
                if (strResponseData != null) {
                    Log.i(GlobalProfile.getDebugTag(), strResponseData);
                    // A successful exchange only flags CoreHandle that the user info must be
                    // reloaded; the toast shows the service's message for both outcomes.
                    if (ExchangeIntegralToGoodsService.parserJSONData(strResponseData)) {
                        CoreHandle.getInstance().mIsNeedReloadUserInfo = true;
                    }
                    Toast.makeText(GoodsDetailActivity.this,
                            ExchangeIntegralToGoodsService.getErrorMsg(),
                                2000).show();
                }
            }

            /**
             * 请求失败之后，调用此方法
             * @param statusCode 请求结果码
             * @param headers 消息头
             * @param errorResponse 返回的错误消息
             * @param e Throwable异常
             */
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers,
                    byte[] errorResponse, Throwable e) {
                // On a network failure the dialog is closed and a network error toast is shown
                // instead of the service message.
                WaitingPopupDialog.stopWaitingDialog();
                Toast.makeText(GoodsDetailActivity.this,
                        getResources().getString(R.string.network_connection_error),
                            2000).show();
            }
        };
    }
    
    /**
     * 获取评论列表请求链接
     * @param goodsid 商品id
     * @return 评论列表请求链接
     */
    public String getCommentInfoListRequestURL(int goodsid) {
        String strRequestURL = GlobalProfile.getServerURL();
        strRequestURL += "?ct=comments";
        strRequestURL += "&ac=lists";
        // A goodsid of -1 leaves out the goodsid parameter; goods 42 gives
        // ?ct=comments&ac=lists&goodsid=42&limit=1000&page=1, one page of up to 1000 comments.
        if (goodsid != -1) {
            strRequestURL += "&goodsid=" + goodsid;
        }
        strRequestURL += "&limit=1000";
        strRequestURL += "&page=1";
        Log.i(GlobalProfile.getDebugTag(), "SendRequest:" + strRequestURL);
        return strRequestURL;
    }
    
    /**
     * 创建并返回评论列表请求HttpResponseHandler
     * @return 评论列表请求HttpResponseHandler 
     */
    protected AsyncHttpResponseHandler getCommentInfoListResponseHandler() {
        // Only success is handled: the parsed list is stored in mCommentInfoList and shown through
        // fillCommentInfoList when parsing yields a non-null list.
        return new AsyncHttpResponseHandler() {
            /**
             * 当请求成功之后，调用此方法
             * @param statusCode 请求结果码
             * @param headers 消息头
             * @param response 返回的消息体信息
             */
            @Override
            public void onSuccess(int statusCode, 
                    org.apache.http.Header[] headers, byte[] response) {
                String strResponseData = new String(response);
                if (strResponseData != null) {
                    Log.i(GlobalProfile.getDebugTag(), strResponseData);
                    mCommentInfoList = GetCommentService.
                            parserJSONData(strResponseData);
                    if (mCommentInfoList != null) {
                        fillCommentInfoList(mCommentInfoList);
                    }
                }
            }
        };
    }

    /**
     * 用户头像点击监听器
     */
    public class UserAvatarClickListener implements CommentInfoListitemAdapter.AvatarClickListener {
        @Override
        public void onAvatarClick(CommentInfo commentInfo) {
            // Opens UserGoodsListActivity for the commenter, passing the comment's user id as
            // user_id.
            Intent userInfoIntent = new Intent(GoodsDetailActivity.this, UserGoodsListActivity.class);
            userInfoIntent.putExtra("user_id", commentInfo.getUserID());
            startActivity(userInfoIntent);
            overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
        }
    }

    // 通知正在投票
    public static final int NOTIFY_START_VOTE = 16;
    // 投票成功
    public static final int NOTIFY_START_VOTE_SUCCESS = 17;
    // 投票失败
    public static final int NOTIFY_START_VOTE_FAILURE = 18;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the activity; vote results from VoteServiceAction reach the views only through its messages.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message message) {
            switch (message.what) {

                case NOTIFY_START_VOTE:
                    if (CoreHandle.
                            getInstance().getCurrentUserInfo() != null) {
                        Intent waitingDialogIntent = new Intent(GoodsDetailActivity.this,
                                WaitingPopupDialog.class);
                        startActivity(waitingDialogIntent);

                        VoteServiceAction voteServiceAction = new VoteServiceAction();
                        // The vote type follows the current state: a liked goods sends 2 to
                        // cancel, otherwise 1 to like, and the success case reads this type back
                        // from arg1.
                        if (mCurrentGoodsDetail.getIsPost()) {
                            voteServiceAction.
                            mType = 2; //'2'表示取消
                        } else {
                            voteServiceAction.
                            mType = 1; //'1'表示点赞
                        }
                        voteServiceAction.
                        mGoodsId = mCurrentGoodsDetail.getId();
                        voteServiceAction.
                        mUserId = CoreHandle.getInstance().
                                getCurrentUserInfo().getUserId();

                        // Goods, user and class ids are copied into the action now, so the request
                        // uses the values current at tap time.
                        voteServiceAction.
                        mClassId = mCurrentGoodsDetail.getClassId();
                        // The action is handed to ServerHandle; its doGetResponse and
                        // doServiceError post the outcome back to this handler as
                        // NOTIFY_START_VOTE_SUCCESS or NOTIFY_START_VOTE_FAILURE.
                        ServerHandle.getServerHandle().
                        pushServiceAction(voteServiceAction);
                    } else {
                        Toast.makeText(GoodsDetailActivity.this,
                                (GoodsDetailActivity.this.getResources().
                                        getString(R.string.login_tips)),
                                2000).show();
                    }
                    break;

                case NOTIFY_START_VOTE_SUCCESS:
                	WaitingPopupDialog.stopWaitingDialog();

                	int currentLikeCount = mCurrentGoodsDetail.getLikeCount();
                	// arg1 carries the type that was sent: 1 raises the count and marks the goods
                	// liked, any other value lowers it and clears the flag; for example 5 likes
                	// become 6 after a like and 4 after a cancel.
                	int voteType = message.arg1;
                    boolean isPost = false;
                    if (voteType == 1) {
                    	isPost = true;
                        currentLikeCount++;
                    } else {
                    	isPost = false;
                        currentLikeCount--;
                    }
                    // The goods object is changed in place, so later reads of mCurrentGoodsDetail,
                    // including the broadcast below, see the new count and state.
                    mCurrentGoodsDetail.setLikeCount(currentLikeCount);
                    mCurrentGoodsDetail.setIsPost(isPost);

                    // 更新点赞数
                    mButtonLike.setText(GoodsDetailActivity.this.getResources()
                            .getString(R.string.goods_detail_favorite) + currentLikeCount);
                    if (isPost) {
                        mButtonLike.setImageBitmap((
                                (BitmapDrawable)getResources().
                                getDrawable(R.drawable.image_like_red)).getBitmap());
                    } else {
                        mButtonLike.setImageBitmap((
                                (BitmapDrawable)getResources().
                                getDrawable(R.drawable.image_like)).getBitmap());
                    }

                    // The discount is recalculated because the like count is one of
                    // caculatePrice's inputs.
                    mTextViewGoodsDiscount.setText(getResources().getString(R.string.
                            goods_list_RMB) +
                            (int)CoreHandle.caculatePrice(
                            mCurrentGoodsDetail.getPriceSam(),
                            mCurrentGoodsDetail.getVoteSam(),
                            mCurrentGoodsDetail.getLikeCount(),
                            mCurrentGoodsDetail.getPrice(),
                            mCurrentGoodsDetail.getLowPrice()));

                    Toast.makeText(GoodsDetailActivity.this,
                            VoteService.getErrorMsg(), 2000).show();

                    //发送广播，给待点赞商品加入已点赞列表
                    Intent addVoteGoodsInfoIntent = new 
                            Intent("BROADCAST_ADD_VOTED_GOODS_INFO");
                    // The whole goods object is sent as an extra, so GoodsInfo must be
                    // Serializable or Parcelable for this putExtra call to compile.
                    addVoteGoodsInfoIntent.putExtra("voted_goods_info", mCurrentGoodsDetail);
                    GoodsDetailActivity.this.sendBroadcast(addVoteGoodsInfoIntent);
                    break;

                case NOTIFY_START_VOTE_FAILURE:
                    WaitingPopupDialog.stopWaitingDialog();
                    // The toast uses VoteService.getErrorMsg(), the same source as the success
                    // toast.
                    Toast.makeText(GoodsDetailActivity.this,
                            VoteService.getErrorMsg(),
                            2000).show();
                    break;

                default:
                    break;
            }

            super.handleMessage(message);
        }
    };

    /**
     * 业务处理：点赞
     */
    public class VoteServiceAction implements IServiceAction {
        //点赞方式: 1:点赞 2:取消
        public int mType = -1;
        //商品id
        public int mGoodsId = -1;
        //用户id
        public int mUserId = -1;
        //所属版块id
        public int mClassId = -1;

        /**
         * 调用网络请求，返回回调结果
         */
        public String doSendRequest() {
            String strResponseData = null;
            String strRequestURL = GlobalProfile.getServerURL();
            // Example: type 1, goods 42, user 7 and class 3 give
            // ?ct=vote&type=1&goodsid=42&userid=7&classid=3 after the server URL.
            strRequestURL += "?ct=vote";

            // If any field is still -1, no request is sent and null comes back; ServerHandle then
            // calls doServiceError.
            if (mType == -1 || mGoodsId == -1 || 
                    mUserId == -1 || mClassId == -1) {
                return null;
            }
            strRequestURL += "&type=" + mType;
            strRequestURL += "&goodsid=" + mGoodsId;
            strRequestURL += "&userid=" + mUserId;
            strRequestURL += "&classid=" + mClassId;

            try {
                Log.i(GlobalProfile.getDebugTag(),
                        "Send request:" + strRequestURL);
                // Any exception from the HTTP call is printed and swallowed, leaving
                // strResponseData null.
                strResponseData = HttpUtil.getResponseStream(strRequestURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResponseData;
        }

        /**
         * 处理返回值
         */
        public void doGetResponse(String responseData) {
            // A null response sends no message; a non-null one is parsed by VoteService and
            // becomes a success message carrying mType in arg1, or a failure message.
            if (responseData != null) {
                Log.i(GlobalProfile.getDebugTag(), "responseData:" + responseData);
                boolean isVoteSuccess = VoteService.parserJSONData(responseData);
                if (isVoteSuccess) {
                    Message message = new Message();
                    message.what = NOTIFY_START_VOTE_SUCCESS;
                    message.arg1 = mType;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = NOTIFY_START_VOTE_FAILURE;
                    handler.sendMessage(message);
                }
            }
        }

        /**
         * 业务发生异常，终止业务流程
         */
        public void doServiceError() {
            // The failure case closes the waiting dialog and shows the network error.
            VoteService.mStrMessage = getResources().getString(R.string.network_connection_error);
            // Posting the failure through handler keeps the dialog and toast work inside
            // handleMessage.
            Message message = new Message();
            message.what = NOTIFY_START_VOTE_FAILURE;
            handler.sendMessage(message);
        }
    }
}
