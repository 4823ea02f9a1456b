/*
 * Runs the goods screens end to end against the server that AppHost starts, from MainActivity's
 * day tabs through the detail page and one class's list. Helpers find a row by goods name, draw it
 * through the list's adapter and tap its parts, then wait on the looper until the list stops
 * loading or the expected toast or activity shows up. Several tests call the server directly, to
 * vote or to read a goods back, so the app's view can be checked against the server's state.
 * Signing in goes through loginAs, and failures are forced with networkDown.
 */
package com.PrireLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsShowInfo;
import com.PrireLin.Services.GetHotGoodsService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 2 to 12: the day tabs' lists and voting from them, the goods detail page (pictures, like,
 * full-size picture, buying, comments, sharing) and one class's list, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest extends AppHost {

	private static GoodsShowInfo loaded(GoodsShowInfo show) {
		// Both conditions are needed: a list that is still loading, or loaded but still empty, is
		// not ready to be read.
		waitFor("the list", () -> !show.mIsLoadingList && !show.mGoodsInfoList.isEmpty());
		return show;
	}

	/** Starts the app and waits for today's list. */
	private static GoodsShowInfo todaysList() {
		// The page MainActivity shows first is the today tab.
		return loaded(((TodayGoodsTypeActivity) page(startMain())).mGoodsShowInfo);
	}

	private static int index(GoodsShowInfo show, String name) {
		// Returns the first row with that name; class header rows are rows too and have names of
		// their own.
		for (int i = 0; i < show.mGoodsInfoList.size(); i++)
			if (show.mGoodsInfoList.get(i).getName().equals(name))
				return i;
		throw new AssertionError("no row " + name);
	}

	private static GoodsInfo goods(GoodsShowInfo show, String name) {
		return show.mGoodsInfoList.get(index(show, name));
	}

	/** The row as the list draws it. */
	private static View row(GoodsShowInfo show, String name) {
		// A null convertView makes the adapter build a fresh view from the current data, with its
		// click listeners set, instead of what was last on screen.
		return show.mGoodsInfoListAdapter.getView(index(show, name), null, show.mListViewGoodsInfo);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void vote(GoodsShowInfo show, String name) {
		// If the tap starts no load, for example because it only shows the login toast, the wait
		// below returns at once.
		row(show, name).findViewById(R.id.r_layout_favorite).performClick();
		waitFor("the vote", () -> !show.mIsLoadingList);
	}

	private static void footer(ListView list) {
		// The last adapter position is the footer; tapping it loads the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void todayShowsClassesGoodsAndBannerPagesAtTheFootAndRefreshes() throws Exception {
		TodayGoodsTypeActivity today = (TodayGoodsTypeActivity) page(startMain());
		GoodsShowInfo show = loaded(today.mGoodsShowInfo);
		assertEquals("今日推荐", today.mTextTitle.getText().toString());
		// The list opens with a class header row, and its goods rows follow it.
		assertEquals("美食专场", show.mGoodsInfoList.get(0).getName());
		View row = row(show, "美食A款");
		assertTrue(text(row, R.id.text_goods_name_and_function).startsWith("【美食A款】"));
		assertEquals("原价：￥199", text(row, R.id.text_goods_original_price));
		assertEquals("最低价：￥99", text(row, R.id.text_goods_low_price));
		assertEquals("投票后可见", text(row, R.id.text_goods_discount));
		assertEquals("投一票", text(row, R.id.text_favorite_count));
		waitFor("the banner", () -> today.mGoodsImageGalleryAdapter.getImageListSize() == 2);
		// The picture path arrives relative and is prefixed with the server's address.
		assertEquals(mServer.getAddress() + "upload/2014/0303/2014030300102954990.jpg",
				today.mGoodsImageGalleryAdapter.getImageList().get(0).getPictureURL());

		assertEquals(30, show.mGoodsInfoList.size());
		footer(show.mListViewGoodsInfo);
		// The first page holds 30 rows; the footer tap appends the next 6, starting with another
		// class's header.
		waitFor("the second page", () -> show.mGoodsInfoList.size() == 36);
		assertEquals("饰品专场", show.mGoodsInfoList.get(30).getName());

		// A pull refresh reloads only the first page, so the count falls back to 30.
		show.mListViewGoodsInfo.onRefresh();
		waitFor("the first page again", () -> !show.mIsLoadingList && show.mGoodsInfoList.size() == 30);

		// A vote sent straight to the server for the second goods; the refresh button must then
		// bring its like count from 4 up to 5.
		HttpUtil.getResponseStream(GlobalProfile.getServerURL() + "?ct=vote&type=1&goodsid=108&userid=3&classid=4");
		click(today, R.id.button_refresh);
		waitFor("the refreshed list", () -> !show.mIsLoadingList && goods(show, "美食B款").getLikeCount() == 5);
	}

	@Test
	public void tomorrowShowsUnopenedRowsWithoutVoting() {
		MainActivity main = startMain();
		click(main, R.id.radiobutton_tomorrow);
		TomorrowGoodsTypeActivity tomorrow = (TomorrowGoodsTypeActivity) page(main);
		GoodsShowInfo show = loaded(tomorrow.mGoodsShowInfo);
		assertEquals("宠物专场", show.mGoodsInfoList.get(0).getName());
		assertEquals(9, show.mGoodsInfoList.size());
		View row = row(show, "宠物A款");
		// Tomorrow's rows show a closed label and hide the discount block, and a tap on the vote
		// area neither toasts nor opens any page.
		assertEquals("未开放", text(row, R.id.text_favorite_count));
		assertEquals(View.GONE, row.findViewById(R.id.l_layout_goods_discount).getVisibility());
		row.findViewById(R.id.r_layout_favorite).performClick();
		assertNull(lastToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void yesterdayShowsTheVotedPrices() {
		MainActivity main = startMain();
		click(main, R.id.radiobutton_yesterday);
		YesterdayGoodsTypeActivity yesterday = (YesterdayGoodsTypeActivity) page(main);
		GoodsShowInfo show = loaded(yesterday.mGoodsShowInfo);
		assertEquals("数码专场", show.mGoodsInfoList.get(0).getName());
		View row = row(show, "数码A款");
		// Yesterday's rows show the price that voting reached and the number of votes.
		assertEquals("￥321", text(row, R.id.text_goods_discount));
		assertEquals("34", text(row, R.id.text_favorite_count));
	}

	@Test
	public void votingFromTodayReachesTheServerAndHidesTheClassVote() throws Exception {
		GoodsShowInfo show = todaysList();
		// Signing in after the list loaded is enough here, since the vote request is sent with the
		// current user.
		loginAs(3);
		vote(show, "美食A款");
		// A successful vote reloads the list: the like count goes from 32 to 33, the voted price
		// becomes visible, and the class's other row shows its plain count of 4.
		waitFor("the reloaded list", () -> !show.mIsLoadingList && goods(show, "美食A款").getLikeCount() == 33);
		assertEquals("投票成功", lastToast());
		assertEquals("喜欢 33", text(row(show, "美食A款"), R.id.text_favorite_count));
		assertEquals("4", text(row(show, "美食B款"), R.id.text_favorite_count));
		assertEquals("￥171", text(row(show, "美食A款"), R.id.text_goods_discount));

		vote(show, "美食B款");
		// A second vote in the same class is refused with a text that differs from the server's
		// refusal in the next test, and the count stays 4.
		assertEquals("您在本区间已经投过票了", lastToast());
		assertEquals(4, goods(show, "美食B款").getLikeCount());
	}

	@Test
	public void votingAsksForLoginAndShowsTheServersRefusal() throws Exception {
		GoodsShowInfo show = todaysList();
		vote(show, "美食B款");
		// Logged out, the tap only toasts and asks for LoginActivity in full-screen mode.
		assertEquals("请先登录", lastToast());
		assertTrue(startNext(LoginActivity.class).getIntent().getBooleanExtra("isshowfullscreen", false));

		// user 2 voted for 美食A款 before; the list was loaded logged out
		loginAs(2);
		vote(show, "美食B款");
		waitFor("the refusal", () -> "您在该分类已经投过票了".equals(lastToast()));
		assertFalse(goods(show, "美食B款").getIsPost());

		networkDown();
		// Same vote with no server listening: the network failure toast.
		vote(show, "美食B款");
		waitFor("the failure", () -> "网络连接故障".equals(lastToast()));
	}

	@Test
	public void oneClassListAsksForLoginThenVotes() throws Exception {
		// The class list is then built directly with the extras that open one class.
		startMain();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
				.putExtra("mclassid", 4).putExtra("mAttr", 2)
				.putExtra("mGoodsName", "美食专场").putExtra("mGoodsDesc", "精选美食好物");
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		GoodsShowInfo show = loaded(list.mGoodsShowInfo);
		assertEquals("美食专场", text(list.getWindow().getDecorView(), R.id.text_title));
		assertEquals(2, show.mGoodsInfoList.size());
		assertEquals("投一票", text(row(show, "美食A款"), R.id.text_favorite_count));
		vote(show, "美食A款");
		assertTrue(startNext(LoginActivity.class).getIntent().getBooleanExtra("isshowfullscreen", false));

		loginAs(3);
		networkDown();
		vote(show, "美食A款");
		waitFor("the failure", () -> "网络连接故障".equals(lastToast()));
		// Points the app back at the live server after the failure.
		System.setProperty("prirelin.server", mServer.getAddress());
		vote(show, "美食A款");
		waitFor("the vote", () -> goods(show, "美食A款").getIsPost());
		assertEquals("投票成功", lastToast());
		assertEquals("喜欢 33", text(row(show, "美食A款"), R.id.text_favorite_count));
	}

	/** Opens the detail page of a goods of today's list as a tap on its row does. */
	private static GoodsDetailActivity detail(GoodsShowInfo show, String name) {
		ListView list = show.mListViewGoodsInfo;
		// ListView positions count header views, while index counts only data rows.
		int position = index(show, name) + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		GoodsDetailActivity detail = startNext(GoodsDetailActivity.class);
		// The page is ready once the comment list has an adapter, which happens after the comments
		// have loaded.
		waitFor("the comments", () -> comments(detail).getAdapter() != null);
		return detail;
	}

	private static ListView comments(GoodsDetailActivity detail) {
		return (ListView) detail.findViewById(R.id.list_comment);
	}

	private static String like(GoodsDetailActivity detail) {
		return detail.mButtonLike.mText.getText().toString();
	}

	/** Taps like and waits for the server's answer. */
	private static void tapLike(GoodsDetailActivity detail) {
		// The wait ends once the latest toast differs from the one shown before the tap.
		String toast = lastToast();
		click(detail, R.id.pd_button_like);
		waitFor("the like", () -> lastToast() != toast);
	}

	private static String text(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	private static Bitmap bitmap(View imageView) {
		Drawable drawable = ((ImageView) imageView).getDrawable();
		// Stays null until the downloaded picture is set, since only a BitmapDrawable is read
		// here.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	private static Gallery gallery(GoodsDetailActivity detail) {
		// The gallery is the first child of the adverting_view container.
		return (Gallery) ((ViewGroup) detail.findViewById(R.id.adverting_view)).getChildAt(0);
	}

	/** The detail gallery's first picture, once it has been downloaded. */
	private static View picture(GoodsDetailActivity detail) {
		Gallery gallery = gallery(detail);
		// Waits for the first gallery child and for its bitmap, both of which arrive after
		// download.
		waitFor("the picture", () -> gallery.getChildCount() > 0 && bitmap(gallery.getChildAt(0)) != null);
		return gallery.getChildAt(0);
	}

	/** The goods as the server lists it for the user now. */
	private static GoodsInfo server(int classId, int userId, String name) throws Exception {
		// Reads page 1 of the class, ten goods at most, with the user's vote flags; the goods must
		// be on that page or the helper fails.
		String url = GlobalProfile.getServerURL() + "?ct=goods&ac=lists&limit=10&page=1&classid=" + classId
				+ "&userid=" + userId;
		for (GoodsInfo goods : GetHotGoodsService.parserJSONData(HttpUtil.getResponseStream(url)))
			if (goods.getName().equals(name))
				return goods;
		throw new AssertionError("no goods " + name);
	}

	@Test
	public void detailShowsPicturesPricesDescriptionAndComments() {
		GoodsDetailActivity detail = detail(todaysList(), "美食A款");
		View page = detail.getWindow().getDecorView();
		assertEquals("美食A款", text(page, R.id.text_goods_name));
		assertTrue(text(page, R.id.text_goods_function).startsWith("美食A款\n\n品质保证，全国包邮。"));
		assertEquals("原价：￥199", text(page, R.id.text_goods_original_price));
		assertEquals("最低价：￥99", text(page, R.id.text_goods_low_price));
		assertEquals("投票后可见", text(page, R.id.text_goods_discount));
		assertEquals("投一票", like(detail));
		// Three pictures in the gallery and two comments, the newest at position 0.
		assertEquals(3, gallery(detail).getAdapter().getCount());
		ListView comments = comments(detail);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("王五", text(comments, 0, R.id.text_user_name));
		assertEquals("已经投票了，等降价", text(comments, 0, R.id.text_user_comment));
	}

	/** Cancelling sends vote type 2 (issue 11: it used to send type 1, which the server refused). */
	@Test
	public void likeAndCancelTheLikeReachTheServer() throws Exception {
		GoodsShowInfo show = todaysList();
		loginAs(3);
		GoodsDetailActivity detail = detail(show, "美食A款");
		// Like and then cancel, each checked on screen and on the server: 32 becomes 33, then 32
		// again with the vote flag cleared.
		tapLike(detail);
		assertEquals("投票成功", lastToast());
		assertEquals("喜欢 33", like(detail));
		assertTrue(server(4, 3, "美食A款").getIsPost());

		tapLike(detail);
		assertEquals("已取消投票", lastToast());
		assertEquals("喜欢 32", like(detail));
		GoodsInfo goods = server(4, 3, "美食A款");
		assertFalse(goods.getIsPost());
		assertEquals(32, goods.getLikeCount());

		networkDown();
		tapLike(detail);
		assertEquals("网络连接故障", lastToast());
		// When the server cannot be reached, the label keeps its last value.
		assertEquals("喜欢 32", like(detail));
	}

	@Test
	public void likeAsksForLoginAndIsOffOnceTheClassHasAVote() throws Exception {
		MainActivity main = startMain();
		GoodsShowInfo show = loaded(((TodayGoodsTypeActivity) page(main)).mGoodsShowInfo);
		// The tap while logged out only asks for LoginActivity.
		click(detail(show, "美食B款"), R.id.pd_button_like);
		assertTrue(startNext(LoginActivity.class).getIntent().getBooleanExtra("isshowfullscreen", false));

		// user 2 voted for 美食A款
		loginAs(2);
		// Refreshing after login marks the class as voted, so on the second goods the like tap
		// does nothing and the label shows the bare count.
		click(page(main), R.id.button_refresh);
		waitFor("the reloaded list", () -> !show.mIsLoadingList && goods(show, "美食A款").getIsPost());
		GoodsDetailActivity detail = detail(show, "美食B款");
		click(detail, R.id.pd_button_like);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("4", like(detail));
	}

	/** The detail page's buttons hold their views once; a cancelled touch drops the highlight. */
	@Test
	public void detailButtonsBuildOnceAndFollowTouch() {
		GoodsDetailActivity detail = detail(todaysList(), "美食A款");
		ViewGroup like = (ViewGroup) detail.findViewById(R.id.pd_button_like);
		// One child in the like button and two in the share button prove each was built only once.
		assertEquals(1, like.getChildCount());
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.button_share)).getChildCount());
		// Down then cancel: the background takes the pressed colour and then returns to the
		// resting one.
		like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(0xFFD2D2D2, ((ColorDrawable) like.getBackground()).getColor());
		like.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertEquals(0xFFE9E9E9, ((ColorDrawable) like.getBackground()).getColor());
	}

	@Test
	public void tappingThePictureShowsItFullSize() {
		GoodsDetailActivity detail = detail(todaysList(), "美食A款");
		View picture = picture(detail);
		((Gallery) picture.getParent()).performItemClick(picture, 0, 0);
		ImageViewActivity full = startNext(ImageViewActivity.class);
		// assertSame: the full-size page shows the very bitmap that the gallery already holds, not
		// a second copy.
		assertSame(bitmap(picture), bitmap(full.findViewById(R.id.image_picture)));
	}

	@Test
	public void buyAndTheBannerOpenTheWebView() {
		TodayGoodsTypeActivity today = (TodayGoodsTypeActivity) page(startMain());
		waitFor("the banner", () -> today.mGoodsImageGalleryAdapter.getImageListSize() == 2);
		Gallery banner = (Gallery) today.mAdvertingView.getChildAt(0);
		// The banner's first picture and the buy button each open ShowWebViewActivity with their
		// own link.
		banner.performItemClick(today.mGoodsImageGalleryAdapter.getView(0, null, banner), 0, 0);
		ShowWebViewActivity web = startNext(ShowWebViewActivity.class);
		assertEquals("http://www.example.com/ads/1.html", shadowOf(web.mWebView).getLastLoadedUrl());

		click(detail(loaded(today.mGoodsShowInfo), "美食A款"), R.id.pd_button_buy);
		web = startNext(ShowWebViewActivity.class);
		assertEquals("http://item.example.com/goods/107.html", shadowOf(web.mWebView).getLastLoadedUrl());
	}

	@Test
	public void aCommentIsPostedAndListed() throws Exception {
		GoodsShowInfo show = todaysList();
		loginAs(3);
		GoodsDetailActivity detail = detail(show, "美食A款");
		click(detail, R.id.pd_button_comment);
		CommentActivity comment = startNext(CommentActivity.class);
		((EditText) comment.findViewById(R.id.edit_input_comment)).setText("颜色不错");
		click(comment, R.id.button_release);
		// The new comment is listed first, by user 3, raising the count from 2 to 3, and the
		// comment page closes.
		waitFor("the comment list", () -> comments(detail).getAdapter().getCount() == 3);
		assertTrue(comment.isFinishing());
		assertEquals("颜色不错", text(comments(detail), 0, R.id.text_user_comment));
		assertEquals("王五", text(comments(detail), 0, R.id.text_user_name));
	}

	@Test
	public void commentAsksForLoginAndShowsTheServersRefusal() throws Exception {
		GoodsShowInfo show = todaysList();
		GoodsDetailActivity detail = detail(show, "美食A款");
		click(detail, R.id.pd_button_comment);
		assertTrue(startNext(LoginActivity.class).getIntent().getBooleanExtra("isshowfullscreen", false));

		loginAs(3);
		click(detail, R.id.pd_button_comment);
		CommentActivity comment = startNext(CommentActivity.class);
		click(comment, R.id.button_release);
		// Releasing an empty comment is refused by a toast and the page stays open.
		waitFor("the refusal", () -> "评论内容不能为空".equals(lastToast()));
		assertFalse(comment.isFinishing());

		// With no selected goods, a detail page built without an intent must not open the comment
		// page.
		CoreHandle.getInstance().setCurrentSelGoodsDetail(null);
		GoodsDetailActivity empty = Robolectric.buildActivity(GoodsDetailActivity.class).setup().get();
		// Drains intents already queued so the check below sees only what the click starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		click(empty, R.id.pd_button_comment);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Opens the share panel from the detail page; what it hands to the QQ, WeChat and Weibo stand-ins is recorded. */
	private static ShareGoodsActivity share(GoodsDetailActivity detail, List<Object> sent) {
		click(detail, R.id.button_share);
		ShareGoodsActivity share = startNext(ShareGoodsActivity.class);
		// Each service object is wrapped so that what it is asked to send lands in sent, in call
		// order, before the real object runs.
		share.mWeiXinApi = recording(IWXAPI.class, share.mWeiXinApi, sent);
		share.mWeiboShareAPI = recording(IWeiboShareAPI.class, share.mWeiboShareAPI, sent);
		// The QQ and Qzone calls record their parameter bundle and then carry on as usual.
		share.mTencent = new Tencent() {
			public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
				sent.add(params);
				super.shareToQQ(activity, params, listener);
			}

			public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
				sent.add(params);
				super.shareToQzone(activity, params, listener);
			}
		};
		return share;
	}

	private static <T> T recording(Class<T> type, T real, List<Object> sent) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			// Records the first argument of every method whose name begins with send and passes
			// every call on unchanged.
			if (method.getName().startsWith("send"))
				sent.add(args[0]);
			return method.invoke(real, args);
		}));
	}

	private static void tap(ShareGoodsActivity share, int position) {
		GridView grid = share.mGridViewShareButtons;
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Idling lets the share work that the tap posted run before the test reads sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharingHandsTitleTextPictureAndLinkToEachService() {
		GoodsDetailActivity detail = detail(todaysList(), "美食A款");
		// Waits for the picture, since the WeChat thumbnail is made from it and must decode below.
		picture(detail);
		String link = mServer.getAddress() + "share-107.html";
		List<Object> sent = new ArrayList<>();
		ShareGoodsActivity share = share(detail, sent);
		// By the order of sent, grid positions 0, 3, 1 and 2 are QQ, Qzone, Weibo and a WeChat
		// chat; after them the panel is finishing, so a new one is opened for position 4, the
		// WeChat timeline.
		tap(share, 0);
		tap(share, 3);
		tap(share, 1);
		tap(share, 2);
		assertTrue(share.isFinishing());
		assertTrue(startNext(WXEntryActivity.class).isFinishing());
		tap(share(detail, sent), 4);
		assertTrue(startNext(WXEntryActivity.class).isFinishing());

		Bundle qq = (Bundle) sent.get(0), qzone = (Bundle) sent.get(1);
		assertEquals("美食A款", qq.getString("title"));
		// Every service gets the goods name as title, the same summary text and the share link
		// built from the server address and goods id.
		assertTrue(qq.getString("summary").startsWith("美食A款\n\n品质保证"));
		assertEquals(mServer.getAddress() + "upload/goods/107_0.jpg", qq.getString("imageUrl"));
		assertEquals(link, qq.getString("targetUrl"));
		assertEquals("美食A款", qzone.getString("title"));
		assertEquals(link, qzone.getString("targetUrl"));
		WeiboMultiMessage weibo = ((SendMultiMessageToWeiboRequest) sent.get(2)).multiMessage;
		assertEquals("美食A款", weibo.textObject.title);
		assertEquals(qq.getString("summary"), weibo.textObject.text);
		assertEquals(link, weibo.mediaObject.actionUrl);
		// Entries 3 and 4 are the WeChat chat and timeline requests, told apart by scene.
		for (int i = 3; i < 5; i++) {
			SendMessageToWX.Req wx = (SendMessageToWX.Req) sent.get(i);
			assertEquals(i == 3 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, wx.scene);
			assertEquals("美食A款", wx.message.title);
			assertEquals(qq.getString("summary"), wx.message.description);
			assertNotNull(BitmapFactory.decodeByteArray(wx.message.thumbData, 0, wx.message.thumbData.length));
			assertEquals(link, wx.message.mediaObject.webpageUrl);
		}
	}
}
