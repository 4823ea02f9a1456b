/*
 * Runs the account features end to end under Robolectric. AppHost supplies the helpers that start
 * MainActivity, click and read views, get the activity shown in a tab or started next, and wait
 * for toasts and text that appear once server replies arrive. Each test drives the app through its
 * screens and checks the result on screen and, through serverUser or direct HttpUtil requests, on
 * the server side. Some tests seed the server first by calling its URLs directly, so the app later
 * reads that data.
 */
package com.PrireLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsShowInfo;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Jobs 13 to 24: e-mail login (me tab and full screen), QQ, Weibo and Taobao sign-in, completing
 * the account, register, find password, the me page, another user's page, the announcements, and
 * exchanging points for equity or goods.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppHost {

	/**
	 * A wrong password keeps the login page and shows the server's message as a toast. The right
	 * one replaces the me tab's login page with the user's own page, whose nickname appears only
	 * after the page itself, hence the second wait.
	 */
	@Test
	public void emailLoginFromTheMeTab() {
		MainActivity main = startMain();
		click(main, R.id.radiobutton_me);
		Activity login = page(main);
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.edit_email, "test@example.com");
		type(login, R.id.edit_password, "wrong");
		click(login, R.id.button_login);
		waitFor("the server's message", () -> "密码错误".equals(lastToast()));

		type(login, R.id.edit_password, "123456");
		click(login, R.id.button_login);
		waitFor("the me page", () -> page(main) instanceof UserGoodsListActivity);
		waitFor("the user's info", () -> text(page(main), R.id.text_nickname).equals("测试用户"));
	}

	/** Also: a me page shown before the logout shows the user who logs in next. */
	@Test
	public void fullScreenLoginFromAVoteSelectsTheMeTab() throws Exception {
		// Logs in as user 1 and opens the me page first, so the later assertSame can prove that
		// this same page instance is reused for the next user and not rebuilt.
		MainActivity main = startMain();
		loginAs(1);
		click(main, R.id.radiobutton_me);
		Activity me = page(main);
		waitFor("the points", () -> text(me, R.id.text_integral).startsWith("500 "));
		click(me, R.id.button_setting);
		click(page(main), R.id.button_logout);

		click(main, R.id.radiobutton_today);
		TodayGoodsTypeActivity today = (TodayGoodsTypeActivity) page(main);
		waitFor("today's list", () -> !today.mGoodsShowInfo.mGoodsInfoList.isEmpty());
		ListView list = today.mGoodsShowInfo.mListViewGoodsInfo;
		// Takes the first row that has a parentClassInfo. Its adapter position adds
		// getHeaderViewsCount because the adapter counts header rows that mGoodsInfoList doesn't
		// hold.
		int row = 0;
		while (today.mGoodsShowInfo.mGoodsInfoList.get(row).parentClassInfo == null)
			row++;
		list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.r_layout_favorite).performClick();
		// A vote while logged out shows a toast and starts the full-screen login.
		waitFor("the login page", () -> "请先登录".equals(lastToast()));
		LoginActivity login = startNext(LoginActivity.class);
		type(login, R.id.edit_email, "lisi@example.com");
		type(login, R.id.edit_password, "654321");
		click(login, R.id.button_login);
		waitFor("the login to close", login::isFinishing);
		// Closing the login selects the me tab and refreshes the page kept from before the logout;
		// the points line, 30 for user 2, must follow the new user as well.
		assertTrue(main.mRadioButtonMe.isChecked());
		assertSame(me, page(main));
		waitFor("the new user", () -> text(me, R.id.text_nickname).equals("李四"));
		assertEquals("30 积分", text(me, R.id.text_integral));
	}

	/** Jobs 14 and 17: a new QQ account is completed with an existing user; the next start signs straight in. */
	@Test
	public void qqSignIn() {
		MainActivity main = startMain();
		click(main, R.id.radiobutton_me);
		// the QQ service answers the user-info request with a time-out
		((LoginActivity) page(main)).new TencentBaseApiListener("qq-openid-1").onSocketTimeoutException(new SocketTimeoutException(), null);
		// The time-out must reach the user as the network-failure toast, and the page must still
		// accept the QQ button afterwards.
		waitFor("the failure", () -> "网络连接故障".equals(lastToast()));
		click(page(main), R.id.button_qq_login);
		CompleteInfomationActivity complete = startNext(CompleteInfomationActivity.class);
		// Login types as these tests see them: 1 for Weibo, 2 for QQ, 3 for Taobao.
		assertEquals(2, complete.mLoginType);
		assertEquals("qq-openid-1", complete.mConnectId);
		assertEquals("qq_user", text(complete, R.id.edit_name));
		// Completing with an existing account's e-mail needs that account's password. The wrong
		// one is refused with the server's message; the right one binds the QQ id to user 1.
		type(complete, R.id.edit_email, "test@example.com");
		type(complete, R.id.edit_password, "wrong");
		click(complete, R.id.button_register);
		waitFor("the server's message", () -> "密码错误".equals(lastToast()));
		type(complete, R.id.edit_password, "123456");
		click(complete, R.id.button_register);
		waitFor("the me page", () -> page(main) instanceof UserGoodsListActivity);
		assertTrue(complete.isFinishing());
		assertEquals(1, CoreHandle.getInstance().getCurrentUserInfo().getUserId());
		click(page(main), R.id.button_setting);
		click(page(main), R.id.button_logout);

		// A fresh MainActivity signing in with the same QQ id skips the completion page, so the
		// binding outlives the first activity.
		MainActivity again = startMain();
		click(again, R.id.radiobutton_me);
		click(page(again), R.id.button_qq_login);
		waitFor("the me page", () -> page(again) instanceof UserGoodsListActivity);
		waitFor("the user's info", () -> text(page(again), R.id.text_nickname).equals("测试用户"));
	}

	/** Jobs 15 and 17: a new Weibo account is completed as a new user; a later sign-in, with a new token, finds it. */
	@Test
	public void weiboSignIn() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radiobutton_me);
		click(page(main), R.id.button_weibao_login);
		CompleteInfomationActivity complete = startNext(CompleteInfomationActivity.class);
		assertEquals(1, complete.mLoginType);
		assertEquals("1000000001", complete.mConnectId);
		// An e-mail no account uses makes the completion create a new user, shown with the Weibo
		// nickname.
		type(complete, R.id.edit_email, "weibo+1@example.com");
		type(complete, R.id.edit_password, "secret");
		click(complete, R.id.button_register);
		waitFor("the me page", () -> page(main) instanceof UserGoodsListActivity);
		waitFor("the new user's info", () -> text(page(main), R.id.text_email).equals("weibo+1@example.com"));
		assertEquals("微博用户", text(page(main), R.id.text_nickname));
		click(page(main), R.id.button_setting);
		click(page(main), R.id.button_logout);

		// Set only around the second sign-in and cleared in finally, so a failing assertion can't
		// leave it set for later tests in the same JVM.
		System.setProperty("standin.weibo.token", "weibo-token-second");
		try {
			MainActivity again = startMain();
			click(again, R.id.radiobutton_me);
			click(page(again), R.id.button_weibao_login);
			waitFor("the me page", () -> page(again) instanceof UserGoodsListActivity);
			waitFor("the user's info", () -> text(page(again), R.id.text_email).equals("weibo+1@example.com"));
		} finally {
			System.clearProperty("standin.weibo.token");
		}
	}

	/** Job 16: the sign-in page's redirect goes to the WebView's client, as a WebView hands it on. */
	@Test
	public void taobaoSignIn() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radiobutton_me);
		click(page(main), R.id.button_taobao_login);
		PDTaoBaoActivity taobao = startNext(PDTaoBaoActivity.class);
		WebView web = (WebView) taobao.findViewById(R.id.webview);
		// the browser submits the page's form (its redirect_uri and the nick typed in)
		HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()
				+ "&nick=" + URLEncoder.encode("淘宝买家", "UTF-8")).openConnection();
		// Redirects are not followed, so the 302's Location can be handed to the WebViewClient by
		// hand, the way a WebView would offer it.
		form.setInstanceFollowRedirects(false);
		assertEquals(302, form.getResponseCode());
		// true means the client handled the URL itself instead of loading it; this also finishes
		// the Taobao page and opens the completion page with the nick that was typed.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form.getHeaderField("Location")));
		assertTrue(taobao.isFinishing());

		CompleteInfomationActivity complete = startNext(CompleteInfomationActivity.class);
		assertEquals(3, complete.mLoginType);
		assertEquals("淘宝买家", text(complete, R.id.edit_name));
	}

	/** Also: a field left empty sends nothing, and the failure is shown. */
	@Test
	public void register() {
		MainActivity main = startMain();
		click(main, R.id.radiobutton_me);
		click(page(main), R.id.r_layout_register_account);
		Activity register = page(main);
		assertTrue(register instanceof RegisterDetailActivity);
		type(register, R.id.edit_email, "new+1@example.com");
		type(register, R.id.edit_password, "pw1");
		type(register, R.id.edit_confirm_password, "pw1");
		click(register, R.id.button_register);
		waitFor("the failure", () -> "网络连接故障".equals(lastToast()));
		// The name is filled and the confirmation changed in one step, so the next refusal comes
		// from the password mismatch, and the register page stays.
		type(register, R.id.edit_name, "新用户");
		type(register, R.id.edit_confirm_password, "pw2");
		click(register, R.id.button_register);
		waitFor("the server's message", () -> "两次输入的密码不一致".equals(lastToast()));
		assertSame(register, page(main));

		// With matching passwords, the new user lands on the me page showing the e-mail and name
		// typed.
		type(register, R.id.edit_confirm_password, "pw1");
		click(register, R.id.button_register);
		waitFor("the me page", () -> page(main) instanceof UserGoodsListActivity);
		waitFor("the new user's info", () -> text(page(main), R.id.text_email).equals("new+1@example.com"));
		assertEquals("新用户", text(page(main), R.id.text_nickname));
	}

	@Test
	public void findPassword() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radiobutton_me);
		click(page(main), R.id.r_layout_forget_password);
		Activity find = page(main);
		assertTrue(find instanceof FindPasswordActivity);
		type(find, R.id.edit_email, "lisi@example.com");
		click(find, R.id.button_send_email);
		waitFor("the server's message", () -> "密码已发送到您的邮箱 lisi@example.com".equals(lastToast()));
		type(find, R.id.edit_email, "nobody@example.com");
		click(find, R.id.button_send_email);
		waitFor("the server's message", () -> "该邮箱未注册".equals(lastToast()));
		// An empty e-mail ends in the network-failure toast.
		type(find, R.id.edit_email, "");
		click(find, R.id.button_send_email);
		waitFor("the failure", () -> "网络连接故障".equals(lastToast()));

		// Registers an account whose e-mail holds a '+', URL-encoded so that the server stores '+'
		// and not a space; the app's reset request must then keep it intact as well.
		HttpUtil.getResponseStream(GlobalProfile.getServerURL() + "?ct=users&ac=reg_user",
				"&username=" + URLEncoder.encode("a+b@example.com", "UTF-8") + "&password=pw&rpassword=pw");
		type(find, R.id.edit_email, "a+b@example.com");
		click(find, R.id.button_send_email);
		waitFor("the server's message", () -> "密码已发送到您的邮箱 a+b@example.com".equals(lastToast()));
	}

	/** 李四 votes in every class from 1 to 11: more votes than one page lists. */
	private static void lisiVotesInElevenClasses() throws Exception {
		// Classes 2 to 11 except 4 make nine votes, which with the two existing ones give the 11
		// the vote tab shows. Goods ids are 99 + 2c, e.g. 103 for class 2 and 121 for class 11.
		for (int c = 2; c <= 11; c++)
			if (c != 4) // 李四 has voted in classes 1 and 4 already
				HttpUtil.getResponseStream(GlobalProfile.getServerURL() + "?ct=vote&type=1&userid=2&classid=" + c + "&goodsid=" + (99 + 2 * c));
	}

	/** Also: the vote tab counts all the votes, not only the first page's (issue 11, slip 3). */
	@Test
	public void mePageShowsTheUserNoticesAndTabs() throws Exception {
		lisiVotesInElevenClasses();
		MainActivity main = startMain();
		loginAs(2);
		click(main, R.id.radiobutton_me);
		UserGoodsListActivity me = (UserGoodsListActivity) page(main);
		waitFor("the user's info", () -> text(me, R.id.text_nickname).equals("李四"));
		assertEquals("lisi@example.com", text(me, R.id.text_email));
		assertEquals("上海市浦东新区世纪大道2号", text(me, R.id.text_address));
		assertEquals("30 积分", text(me, R.id.text_integral));
		ImageView avatar = (ImageView) me.findViewById(R.id.image_head_blank);
		// A bitmap 320 px wide marks the downloaded avatar, as opposed to whatever the view held
		// before.
		waitFor("the avatar", () -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 320);
		LinearLayout notices = (LinearLayout) me.findViewById(R.id.announce_container);
		waitFor("the notices", () -> notices.getChildCount() == 2);
		assertEquals("2.积分商城上新，66积分可兑换1权益值", ((TextView) notices.getChildAt(1)).getText().toString());
		waitFor("my votes", () -> text(me, R.id.radiobutton_vote).equals("我的投票 11"));
		// The label counts all 11 votes, while only the first page of 10 rows is loaded.
		assertEquals(10, me.mGoodsInfoListMap.get(UserGoodsListActivity.USER_GOODS_LIST_TYPE_VOTE).mGoodsInfoList.size());

		click(me, R.id.radiobutton_originality);
		GoodsShowInfo records = me.mGoodsInfoListMap.get(UserGoodsListActivity.USER_GOODS_LIST_TYPE_ORIGINALITY);
		// Once loading ends, the empty record list must still be visible, not hidden.
		waitFor("the exchange records", () -> !records.mIsLoadingList);
		assertEquals(View.VISIBLE, records.mListViewGoodsInfo.getVisibility());
		assertTrue(records.mGoodsInfoList.isEmpty());
		click(me, R.id.radiobutton_gift);
		GoodsShowInfo market = me.mGoodsInfoListMap.get(UserGoodsListActivity.USER_GOODS_LIST_TYPE_GIFT);
		waitFor("the points market", () -> market.mGoodsInfoList.size() == 3);
		assertEquals("保温杯", market.mGoodsInfoList.get(0).getName());
	}

	/** Tapping the avatar needs issue 11, slip 2; another user's notice strip opens the announcements too (slip 4). */
	@Test
	public void commentersAvatarOpensTheirPage() throws Exception {
		lisiVotesInElevenClasses();
		MainActivity main = startMain();
		TodayGoodsTypeActivity today = (TodayGoodsTypeActivity) page(main);
		waitFor("today's list", () -> !today.mGoodsShowInfo.mGoodsInfoList.isEmpty());
		ListView list = today.mGoodsShowInfo.mListViewGoodsInfo;
		int pos = 0;
		// getItemAtPosition counts the header rows, which hold no GoodsInfo, hence the type check
		// before reading the id.
		while (!(list.getItemAtPosition(pos) instanceof GoodsInfo && ((GoodsInfo) list.getItemAtPosition(pos)).getId() == 107))
			pos++;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		GoodsDetailActivity detail = startNext(GoodsDetailActivity.class);
		ListView comments = (ListView) detail.findViewById(R.id.list_comment);
		waitFor("the comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		View row = comments.getAdapter().getView(1, null, comments);
		assertEquals("李四", ((TextView) row.findViewById(R.id.text_user_name)).getText().toString());
		// The commenter's avatar opens that user's page, where the settings button is hidden.
		row.findViewById(R.id.image_user_header).performClick();

		UserGoodsListActivity other = startNext(UserGoodsListActivity.class);
		waitFor("their info", () -> text(other, R.id.text_nickname).equals("李四"));
		assertEquals(View.GONE, other.findViewById(R.id.button_setting).getVisibility());
		waitFor("their votes", () -> text(other, R.id.radiobutton_vote).equals("我的投票 11"));
		LinearLayout notices = (LinearLayout) other.findViewById(R.id.announce_container);
		waitFor("the notices", () -> notices.getChildCount() == 2);
		// touch sends only ACTION_DOWN, so the strip must react to the press alone.
		touch(notices);
		startNext(AnnounceActivity.class);
	}

	@Test
	public void noticeStripOpensTheAnnouncements() throws Exception {
		MainActivity main = startMain();
		loginAs(1);
		click(main, R.id.radiobutton_me);
		LinearLayout notices = (LinearLayout) page(main).findViewById(R.id.announce_container);
		waitFor("the notices", () -> notices.getChildCount() == 2);
		touch(notices);
		AnnounceActivity announce = startNext(AnnounceActivity.class);
		ListView list = (ListView) announce.findViewById(R.id.list_announces);
		// The announcement page lists both notices, in order.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1.欢迎来到投票砍价，每个分类每天可投一票", ((TextView) row.findViewById(R.id.text_announce_info)).getText().toString());
	}

	@Test
	public void exchangePointsForEquityAndBack() throws Exception {
		MainActivity main = startMain();
		loginAs(1);
		click(main, R.id.radiobutton_me);
		click(page(main), R.id.button_my_equity);
		ExchangeEquityActivity exchange = startNext(ExchangeEquityActivity.class);
		assertEquals("我的积分：500", text(exchange, R.id.text_my_integral));
		// 99999999999 is beyond int range. Text set this way still fires the page's watchers, and
		// the result shows only "= ".
		type(exchange, R.id.edit_exchange_value, "99999999999");
		assertEquals("= ", text(exchange, R.id.text_exchange_result));
		// 10 points is below the rate of 66 points per equity, so the exchange is refused with a
		// dialog.
		type(exchange, R.id.edit_exchange_value, "10");
		click(exchange, R.id.button_exchange);
		waitFor("the server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("66积分才能兑换1权益值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// 132 = 2 x 66, so points fall from 500 to 368 and equity rises to 5, checked both on
		// screen and on the server.
		type(exchange, R.id.edit_exchange_value, "132");
		click(exchange, R.id.button_exchange);
		waitFor("the exchange", () -> "兑换成功，现有积分368，权益值5".equals(lastToast()));
		assertEquals("我的积分：368", text(exchange, R.id.text_my_integral));
		assertEquals("我的活力值：5", text(exchange, R.id.text_my_equity));
		assertEquals(368, serverUser(1).getIntegral());

		// The other direction turns 1 equity back into 66 points: 368 + 66 = 434 and equity 5 - 1
		// = 4.
		click(exchange, R.id.radiobutton_exchange_integral);
		type(exchange, R.id.edit_exchange_value, "1");
		click(exchange, R.id.button_exchange);
		waitFor("the exchange back", () -> "兑换成功，现有积分434，权益值4".equals(lastToast()));
		assertEquals("我的积分：434", text(exchange, R.id.text_my_integral));
		assertEquals("我的活力值：4", text(exchange, R.id.text_my_equity));
		assertEquals(4, serverUser(1).getEquity());
	}

	/** The own page shown with nobody logged in: its equity button does nothing. */
	@Test
	public void equityButtonWithNobodyLoggedIn() {
		MainActivity main = startMain();
		main.setCurrentTabPage(22);
		click(page(main), R.id.button_my_equity);
		// No started activity means the click started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void exchangePointsForGoods() throws Exception {
		MainActivity main = startMain();
		loginAs(1);
		click(main, R.id.radiobutton_me);
		UserGoodsListActivity me = (UserGoodsListActivity) page(main);
		click(me, R.id.radiobutton_gift);
		GoodsShowInfo market = me.mGoodsInfoListMap.get(UserGoodsListActivity.USER_GOODS_LIST_TYPE_GIFT);
		waitFor("the points market", () -> market.mGoodsInfoList.size() == 3);
		GoodsDetailActivity speaker = openRow(market, 1); // 蓝牙音箱, 300 points
		assertEquals(View.VISIBLE, speaker.mLLayoutExchangeGoods.getVisibility());
		// The exchange costs 300 of 500 points, leaving 200; the second try fails because 200 <
		// 300, and the server keeps 200.
		click(speaker, R.id.pd_button_exchange_goods);
		waitFor("the exchange", () -> "兑换成功，剩余积分200".equals(lastToast()));
		click(speaker, R.id.pd_button_exchange_goods);
		waitFor("the server's message", () -> "积分不足".equals(lastToast()));
		assertEquals(200, serverUser(1).getIntegral());
		// back on the me page
		speaker.finish();
		// The me page picks up the new points on resume, so the main activity is paused and
		// resumed.
		getInstrumentation().callActivityOnPause(main);
		getInstrumentation().callActivityOnResume(main);
		waitFor("the points left", () -> text(me, R.id.text_integral).equals("200 积分"));

		click(me, R.id.radiobutton_originality);
		GoodsShowInfo records = me.mGoodsInfoListMap.get(UserGoodsListActivity.USER_GOODS_LIST_TYPE_ORIGINALITY);
		waitFor("the exchange records", () -> records.mGoodsInfoList.size() == 1);
		ListView list = records.mListViewGoodsInfo;
		// Adapter position getHeaderViewsCount is the first record row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(((TextView) row.findViewById(R.id.text_exchange_type)).getText().toString().contains("蓝牙音箱"));
	}

	/**
	 * index counts data rows; the header rows are added to get the adapter position that
	 * performItemClick takes.
	 */
	private static GoodsDetailActivity openRow(GoodsShowInfo rows, int index) {
		ListView list = rows.mListViewGoodsInfo;
		int pos = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		return startNext(GoodsDetailActivity.class);
	}

	/**
	 * A single ACTION_DOWN at (0, 0) with zero times and no matching ACTION_UP.
	 */
	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * setText bypasses the keyboard but still triggers text watchers, which the exchange page's
	 * live result depends on.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
