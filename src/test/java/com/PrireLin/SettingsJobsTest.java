/*
 * Drives the settings page and the idea upload through the app's own UI on Robolectric, against
 * the server reached through mServer. Most tests start MainActivity, log in as a numbered server
 * user, open the me tab and its settings page, then click through the pages. Each test then checks
 * three things: what the pages show, the state CoreHandle shares between pages, and the record the
 * server stored. Picture choosing is simulated by answering PopupPictureChosen's camera or gallery
 * request with a ready intent. Results arrive asynchronously, so they are awaited with waitFor
 * instead of being asserted at once.
 */
package com.PrireLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Services.UserLoginService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;
import com.PrireLin.Utils.ImageCacheHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Jobs 25 to 31: the settings page (avatar, user fields, password, clear cache, about, logout)
 * and uploading an idea.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppHost {

	// CoreHandle keeps these across tests
	@Before
	public void clearSharedState() {
		// Without this reset, the waits for getCurrentUserAvatar() != null would pass at once on a
		// bitmap left by an earlier test, and the idea test's count of 5 would include earlier
		// pictures.
		CoreHandle.getInstance().setCurrentUserAvatar(null);
		CoreHandle.getInstance().mIdeaGoodsBitmapList.clear();
	}

	@Test
	public void settingsShowTheUserAndACameraPhotoBecomesTheAvatar() throws Exception {
		MainActivity main = startMain();
		loginAs(2);
		Activity me = openMe(main);
		// Waiting here makes the settings page open after the avatar has loaded, so its header
		// shows that bitmap, which the assertSame below compares by identity, not by content.
		waitFor("the avatar", () -> CoreHandle.getInstance().getCurrentUserAvatar() != null);
		SettingActivity settings = openSettings(main, me);
		assertEquals("李四", text(settings, R.id.text_name));
		assertEquals("lisi@example.com", text(settings, R.id.text_email));
		assertEquals("上海市浦东新区世纪大道2号", text(settings, R.id.text_address));
		assertEquals("李四", text(settings, R.id.text_receiver_name));
		assertEquals("13800000002", text(settings, R.id.text_telephone_number));
		assertEquals("200120", text(settings, R.id.text_postcode));
		assertSame(CoreHandle.getInstance().getCurrentUserAvatar(), shown(settings, R.id.image_header));

		// The camera answers with a 300 by 600 bitmap in the data extra.
		choosePicture(settings, R.id.r_layout_header, R.id.button_take_photo,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888)));
		// The upload counts as done only when the activity's new bitmap is the one CoreHandle
		// holds; a plain non-null check would already pass on the avatar loaded before.
		waitFor("the avatar upload", () -> settings.mCurrentUserAvatar != null
				&& CoreHandle.getInstance().getCurrentUserAvatar() == settings.mCurrentUserAvatar);
		assertSame(settings.mCurrentUserAvatar, shown(settings, R.id.image_header));
		// The me page shows the new avatar too, 100 pixels wide.
		assertEquals(100, shown(me, R.id.image_head_blank).getWidth());
		// The server keeps the picture at 100 by 200: the 300 by 600 shot scaled to a third,
		// keeping its 1 to 2 shape.
		Bitmap stored = serverPicture(serverUser(2).getAvatarUrl());
		assertEquals(100, stored.getWidth());
		assertEquals(200, stored.getHeight());
	}

	/** Also: a failed upload is shown. */
	@Test
	public void aGalleryPictureBecomesTheAvatar() throws Exception {
		MainActivity main = startMain();
		loginAs(1);
		SettingActivity settings = openSettings(main, openMe(main));
		// The gallery answers with a file Uri in the intent's data, holding a copy of the server's
		// picture 101_0.jpg (see galleryFile).
		choosePicture(settings, R.id.r_layout_header, R.id.button_get_photo_from_phone, new Intent().setData(galleryFile()));
		waitFor("the avatar upload", () -> CoreHandle.getInstance().getCurrentUserAvatar() != null);
		// For this file the page shows a bitmap 200 wide and the server stores one 150 high.
		assertEquals(200, shown(settings, R.id.image_header).getWidth());
		assertEquals(150, serverPicture(serverUser(1).getAvatarUrl()).getHeight());

		// With the network down, the same pick must end in the failure toast.
		networkDown();
		choosePicture(settings, R.id.r_layout_header, R.id.button_get_photo_from_phone, new Intent().setData(galleryFile()));
		waitFor("the failure", () -> "网络连接故障".equals(lastToast()));
	}

	@Test
	public void eachUserFieldIsEditedOnPage24() throws Exception {
		MainActivity main = startMain();
		loginAs(1);
		Activity me = openMe(main);
		SettingActivity settings = openSettings(main, me);
		// rows, texts and values are matched by index, so a new field needs an entry in all three
		// arrays.
		int[] rows = { R.id.r_layout_name, R.id.r_layout_email, R.id.r_layout_address, R.id.r_layout_receiver_name,
				R.id.r_layout_telephone_number, R.id.r_layout_postcode };
		int[] texts = { R.id.text_name, R.id.text_email, R.id.text_address, R.id.text_receiver_name,
				R.id.text_telephone_number, R.id.text_postcode };
		String[] values = { "小测", "new@example.com", "杭州市西湖区文三路5号", "赵六", "13900000009", "310012" };
		for (int i = 0; i < rows.length; i++) {
			// The edit page must open prefilled with the value the settings row shows now.
			String old = text(settings, texts[i]);
			click(settings, rows[i]);
			ModifyUserInfoActivity edit = (ModifyUserInfoActivity) page(main);
			EditText field = edit.findViewById(R.id.edit_modify_info);
			assertEquals(old, field.getText().toString());
			field.setText(values[i]);
			click(edit, R.id.button_save);
			// Coming back to the settings page marks a successful save; a refused save stays on
			// the edit page, as the next test shows.
			waitFor("the saved field", () -> page(main) == settings);
			assertEquals(values[i], text(settings, texts[i]));
		}
		UserInfo stored = CoreHandle.getInstance().getCurrentUserInfo();
		// Both CoreHandle's current user and the server's record must hold every new value.
		for (UserInfo user : new UserInfo[] { stored, serverUser(1) }) {
			assertEquals("小测", user.getNickName());
			assertEquals("new@example.com", user.getEmail());
			assertEquals("杭州市西湖区文三路5号", user.getAddress());
			assertEquals("赵六", user.getConsignee());
			assertEquals("13900000009", user.getMobile());
			assertEquals("310012", user.getPostCode());
		}
		// Of the changed fields, only nickname, email and address are checked on the me page.
		assertEquals("小测", text(me, R.id.text_nickname));
		assertEquals("new@example.com", text(me, R.id.text_email));
		assertEquals("杭州市西湖区文三路5号", text(me, R.id.text_address));
	}

	@Test
	public void aRefusedFieldShowsTheServersMessage() throws Exception {
		MainActivity main = startMain();
		loginAs(1);
		SettingActivity settings = openSettings(main, openMe(main));
		// The email typed below is the one user 2 already has, so this save must be refused.
		click(settings, R.id.r_layout_email);
		Activity edit = page(main);
		((EditText) edit.findViewById(R.id.edit_modify_info)).setText("lisi@example.com");
		click(edit, R.id.button_save);
		waitFor("the refusal", () -> "该邮箱已被注册".equals(lastToast()));
		// A refused save leaves the edit page open and changes neither the current user nor the
		// server's record.
		assertSame(edit, page(main));
		assertEquals("test@example.com", CoreHandle.getInstance().getCurrentUserInfo().getEmail());
		assertEquals("test@example.com", serverUser(1).getEmail());
	}

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		MainActivity main = startMain();
		loginAs(2);
		SettingActivity settings = openSettings(main, openMe(main));
		click(settings, R.id.r_layout_modify_password);
		// 654321 is user 2's current password; the new one is typed twice, matching.
		savePassword(page(main), "654321", "qwerty", "qwerty");
		waitFor("the new password", () -> page(main) == settings);
		// login talks to the server directly, so this proves the change reached the server and not
		// only the page.
		assertTrue(login("lisi@example.com", "qwerty"));
		assertFalse(login("lisi@example.com", "654321"));
		assertEquals("密码错误", UserLoginService.getErrorMsg());
	}

	@Test
	public void aWrongOldPasswordOrAMismatchShowsTheServersMessage() throws Exception {
		MainActivity main = startMain();
		loginAs(2);
		SettingActivity settings = openSettings(main, openMe(main));
		click(settings, R.id.r_layout_modify_password);
		Activity page9 = page(main);
		// A wrong old password, and then a confirmation that differs, are each refused with their
		// own toast while page9 stays open.
		savePassword(page9, "000000", "qwerty", "qwerty");
		waitFor("the refusal", () -> "原密码错误".equals(lastToast()));
		savePassword(page9, "654321", "qwerty", "qwertz");
		waitFor("the refusal", () -> "两次输入的密码不一致".equals(lastToast()));
		assertSame(page9, page(main));
		// The old password still logs in after both refusals.
		assertTrue(login("lisi@example.com", "654321"));
	}

	@Test
	public void clearCacheEmptiesTheImageCacheAfterYes() throws Exception {
		MainActivity main = startMain();
		UserInfo user = loginAs(2);
		SettingActivity settings = openSettings(main, openMe(main));
		// The avatar is loaded first, so its url is in the image cache before the dialog is
		// answered.
		waitFor("the avatar", () -> CoreHandle.getInstance().getCurrentUserAvatar() != null);

		click(settings, R.id.r_layout_clear_cache);
		// No keeps the cache: the avatar url is still answered at once.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cached(user.getAvatarUrl()));
		click(settings, R.id.r_layout_clear_cache);
		assertEquals("是否清空缓存?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Yes on the second dialog empties the cache.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(cached(user.getAvatarUrl()));
	}

	@Test
	public void aboutAndBackToSettings() throws Exception {
		MainActivity main = startMain();
		loginAs(1);
		SettingActivity settings = openSettings(main, openMe(main));
		click(settings, R.id.r_layout_about_software);
		Activity about = page(main);
		assertTrue(about instanceof AboutSoftwareActivity);
		assertEquals(main.getString(R.string.about_software_title), text(about, R.id.text_title));
		// The return button and, below, the back key must each close the about page and show the
		// same settings page again.
		click(about, R.id.button_return);
		assertSame(settings, page(main));
		click(settings, R.id.r_layout_about_software);
		page(main).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(settings, page(main));
	}

	@Test
	public void settingsFromTheLoginPageHideTheUserAndReturnThere() {
		MainActivity main = startMain();
		// Nobody is logged in, so the me tab shows the login page; openMe is not used, because it
		// expects UserGoodsListActivity.
		main.findViewById(R.id.radiobutton_me).performClick();
		Activity login = page(main);
		click(login, R.id.button_setting);
		SettingActivity settings = (SettingActivity) page(main);
		// Without a user, the settings page hides the user fields and the logout button.
		assertEquals(View.GONE, settings.findViewById(R.id.l_layout_user_info).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.button_logout).getVisibility());
		click(settings, R.id.button_return);
		assertSame(login, page(main));
	}

	/** Also: the next user, who has no avatar, is not shown the last one's on page 7. */
	@Test
	public void logoutShowsTheLoginPageAndReloadsTodayWithoutTheVotes() throws Exception {
		MainActivity main = startMain();
		// The today page is taken first, before login, because it is the page showing right after
		// startMain.
		TodayGoodsTypeActivity today = (TodayGoodsTypeActivity) page(main);
		loginAs(2);
		Activity me = openMe(main);
		waitFor("the avatar", () -> CoreHandle.getInstance().getCurrentUserAvatar() != null);
		SettingActivity settings = openSettings(main, me);
		// Goods 107 shows as voted once user 2 is logged in; this is the state logout must undo.
		waitFor("today's list with the vote", () -> voted(today, 107));
		click(settings, R.id.button_logout);
		assertNull(CoreHandle.getInstance().getCurrentUserInfo());
		Activity login = page(main);
		assertTrue(login instanceof LoginActivity);
		// The non-empty check keeps the wait from passing on a list that is still reloading and
		// has no rows.
		waitFor("today's list without the vote", () -> !today.mGoodsShowInfo.mGoodsInfoList.isEmpty() && !voted(today, 107));

		((EditText) login.findViewById(R.id.edit_email)).setText("test@example.com");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		click(login, R.id.button_login);
		waitFor("the me page", () -> page(main) == me);
		settings = openSettings(main, me);
		assertEquals("测试用户", text(settings, R.id.text_name));
		// The header must show no bitmap, rather than the avatar of user 2 left from before.
		assertNull(shown(settings, R.id.image_header));
	}

	@Test
	public void anIdeaWithFivePhotosIsUploaded() throws Exception {
		startMain();
		loginAs(3);
		// The idea page is built on its own, outside MainActivity's tabs.
		UploadIdeaActivity idea = Robolectric.buildActivity(UploadIdeaActivity.class).setup().get();
		((EditText) idea.findViewById(R.id.edit_input_name)).setText("折叠雨伞");
		((EditText) idea.findViewById(R.id.edit_input_describe)).setText("一键开合");
		Uri gallery = galleryFile();
		// Even picks (0, 2, 4) use the camera with a 300 by 600 bitmap; odd picks (1, 3) use the
		// gallery file.
		for (int i = 0; i < 5; i++) {
			choosePicture(idea, R.id.button_add_image, i % 2 == 0 ? R.id.button_take_photo : R.id.button_get_photo_from_phone,
					i % 2 == 0 ? new Intent().putExtra("data", Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888))
							: new Intent().setData(gallery));
		}
		// After five pictures, all five are in CoreHandle's list and the add button is hidden.
		assertEquals(5, CoreHandle.getInstance().mIdeaGoodsBitmapList.size());
		assertEquals(View.GONE, idea.findViewById(R.id.button_add_image).getVisibility());
		click(idea, R.id.button_release);
		// Release opens WaitingPopupDialog, and its finishing marks the end of the upload.
		WaitingPopupDialog waiting = startNext(WaitingPopupDialog.class);
		waitFor("the upload", () -> waiting.isFinishing());
		// the idea is the server's first new record, 1001; its pictures (in any order) are served back
		int[] heights = new int[5];
		for (int i = 0; i < 5; i++)
			heights[i] = serverPicture(mServer.getAddress() + "upload/idea/1001_" + i + ".jpg").getHeight();
		// Sorted, the heights are the two gallery pictures at 240 and the three camera shots at
		// 600, giving {240, 240, 600, 600, 600}.
		Arrays.sort(heights);
		assertArrayEquals(new int[] { 240, 240, 600, 600, 600 }, heights);
	}

	@Test
	public void anIdeaAsksForLoginAPhotoAndAName() throws Exception {
		startMain();
		UploadIdeaActivity idea = Robolectric.buildActivity(UploadIdeaActivity.class).setup().get();
		click(idea, R.id.button_release);
		// Without a login, release opens LoginActivity with isshowfullscreen set to true.
		assertTrue(startNext(LoginActivity.class).getIntent().getBooleanExtra("isshowfullscreen", false));

		loginAs(3);
		((EditText) idea.findViewById(R.id.edit_input_name)).setText("折叠雨伞");
		// Logged in and named but with no picture, release is refused over the picture count.
		click(idea, R.id.button_release);
		waitFor("the refusal", () -> "请上传1到5张图片".equals(lastToast()));
		((EditText) idea.findViewById(R.id.edit_input_name)).setText("");
		// With one picture but an empty name, the refusal is about the name.
		choosePicture(idea, R.id.button_add_image, R.id.button_get_photo_from_phone, new Intent().setData(galleryFile()));
		click(idea, R.id.button_release);
		waitFor("the refusal", () -> "请填写创意名称".equals(lastToast()));
	}

	/** The stored user keeps an avatar that is set again, and can be stored with one. */
	@Test
	public void aUserWithAnAvatarIsStored() throws Exception {
		startMain();
		UserInfo user = serverUser(1);
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		user.setBitmapAvatar(picture);
		// Setting the avatar to the bitmap it already holds must not recycle that bitmap.
		user.setBitmapAvatar(user.getBitmapAvatar());
		assertFalse(picture.isRecycled());
		assertEquals(20, user.getBitmapAvatar().getWidth());
		// setCurrentUserInfo must accept a user that carries a bitmap avatar.
		CoreHandle.getInstance().setCurrentUserInfo(user);
		assertEquals("测试用户", CoreHandle.getInstance().getCurrentUserInfo().getNickName());
	}

	/**
	 * Needs a logged-in user: the cast fails if the me tab shows the login page. Returns once the
	 * page has its mCurrentUserInfo.
	 */
	private static Activity openMe(MainActivity main) {
		main.findViewById(R.id.radiobutton_me).performClick();
		UserGoodsListActivity me = (UserGoodsListActivity) page(main);
		waitFor("the me page", () -> me.mCurrentUserInfo != null);
		return me;
	}

	/**
	 * The cast fails if the settings button opens any page other than SettingActivity.
	 */
	private static SettingActivity openSettings(MainActivity main, Activity me) {
		click(me, R.id.button_setting);
		return (SettingActivity) page(main);
	}

	/** Taps the row that opens PopupPictureChosen, then its camera or gallery button, which answers with data. */
	private static void choosePicture(Activity activity, int row, int button, Intent data) {
		click(activity, row);
		PopupPictureChosen popup = startNext(PopupPictureChosen.class);
		click(popup, button);
		// The popup's button started the camera or gallery for a result; replying to that same
		// intent with RESULT_OK and data simulates the user's pick.
		shadowOf(popup).receiveResult(shadowOf(popup).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		// After a result the popup must close.
		assertTrue(popup.isFinishing());
	}

	/** A real picture file (one the server serves), as the gallery hands it over. */
	private Uri galleryFile() throws Exception {
		// Every call rewrites the same file in the cache dir, so each returned Uri points at
		// identical bytes.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(HttpUtil.getResponseBytes(mServer.getAddress() + "upload/goods/101_0.jpg"));
		out.close();
		return Uri.fromFile(file);
	}

	private static void savePassword(Activity page9, String old, String password, String confirm) {
		((EditText) page9.findViewById(R.id.edit_input_old_password)).setText(old);
		((EditText) page9.findViewById(R.id.edit_input_new_password)).setText(password);
		((EditText) page9.findViewById(R.id.edit_confirm_new_password)).setText(confirm);
		click(page9, R.id.button_save);
	}

	private static boolean login(String name, String password) throws Exception {
		// Calls the server's user_login action directly, outside the login page. It gives true
		// when UserLoginService.parserJSONData returns a user; on false,
		// UserLoginService.getErrorMsg() holds the reason.
		return UserLoginService.parserJSONData(HttpUtil.getResponseStream(GlobalProfile.getServerURL()
				+ "?ct=users&ac=user_login", "&username=" + name + "&password=" + password)) != null;
	}

	private static Bitmap serverPicture(String url) throws Exception {
		byte[] data = HttpUtil.getResponseBytes(url);
		// decodeByteArray gives null for bytes that are not a picture, and then the callers'
		// getWidth or getHeight throws.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work the button's click posted, so the cache has settled
		// before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the image cache answers url at once, without a download. */
	private static boolean cached(String url) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		GoodsPictureInfo tag = new GoodsPictureInfo();
		tag.setPictureURL(url);
		view.setTag(tag);
		ImageCacheHandler.getInstance().mImageCache.display(view, url);
		// The drawable is read right after display returns, on the same thread, so only a picture
		// the cache already holds can appear.
		return ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	private static boolean voted(TodayGoodsTypeActivity today, int goodsId) {
		for (GoodsInfo row : today.mGoodsShowInfo.mGoodsInfoList)
			if (row.parentClassInfo != null && row.getId() == goodsId && row.getIsPost())
				return true;
		return false;
	}

	private static Bitmap shown(Activity activity, int id) {
		// Expects a BitmapDrawable: another drawable type throws ClassCastException, and a missing
		// one throws NullPointerException.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}
}
