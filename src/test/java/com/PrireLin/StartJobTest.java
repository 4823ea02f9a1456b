/*
 * Runs the app's start path on Robolectric: the splash finishes, MainActivity comes up, and
 * today's list is read through its adapter, printed and checked; then a back press must finish
 * MainActivity. Two smaller tests check that the full-size picture page and the picture chooser
 * close from their buttons, and that stopWaitingDialog finishes the newest WaitingPopupDialog.
 */
package com.PrireLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.PrireLin.Bean.GoodsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1, the start: the launcher opens StartAppActivity, the splash passes and MainActivity shows
 * today's classes and goods from the server. The README's start command runs this test; it
 * prints what the today tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends AppHost {

	@Test
	public void splashOpensTheTabScreenWithTodaysList() {
		StartAppActivity splash = Robolectric.buildActivity(StartAppActivity.class).setup().get();
		// The splash finishes only after its pending work runs, so the test waits for it instead
		// of checking at once.
		waitFor("the splash to pass", () -> splash.isFinishing());

		MainActivity main = startNext(MainActivity.class);
		TodayGoodsTypeActivity today = (TodayGoodsTypeActivity) page(main);
		waitFor("today's list", () -> !today.mGoodsShowInfo.mGoodsInfoList.isEmpty());

		// Output begins with the title. Each header row follows in brackets, and each goods row is
		// indented, with the original price and discount texts from a fresh row view (null
		// convertView).
		StringBuilder shown = new StringBuilder(today.mTextTitle.getText() + "\n");
		ListView list = today.mGoodsShowInfo.mListViewGoodsInfo;
		for (int i = 0; i < today.mGoodsShowInfo.mGoodsInfoList.size(); i++) {
			GoodsInfo row = today.mGoodsShowInfo.mGoodsInfoList.get(i);
			View view = today.mGoodsShowInfo.mGoodsInfoListAdapter.getView(i, null, list);
			shown.append(row.parentClassInfo == null ? "[" + row.getName() + "]\n"
					: "  " + row.getName() + "  " + ((TextView) view.findViewById(R.id.text_goods_original_price)).getText()
							+ "  " + ((TextView) view.findViewById(R.id.text_goods_discount)).getText() + "\n");
		}
		System.out.print(shown);
		assertTrue(shown.toString().contains("[美食专场]"));
		// Exactly 10 rows are class headers, the rows without parentClassInfo.
		assertEquals(10, today.mGoodsShowInfo.mGoodsInfoList.stream().filter(r -> r.parentClassInfo == null).count());

		// A full press is sent, down then up, as a key press on a device delivers both events.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue("back leaves the app", main.isFinishing());
	}

	@Test
	public void theFullSizePictureAndThePictureChooserClose() {
		startMain();
		ImageViewActivity full = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
		click(full, R.id.button_return);
		assertTrue(full.isFinishing());
		PopupPictureChosen popup = Robolectric.buildActivity(PopupPictureChosen.class).setup().get();
		click(popup, R.id.button_cancel);
		assertTrue(popup.isFinishing());
	}

	/** A dialog destroyed after the next one opened still leaves that one for stopWaitingDialog. */
	@Test
	public void theNewestWaitingDialogIsTheOneStopped() {
		ActivityController<WaitingPopupDialog> old = Robolectric.buildActivity(WaitingPopupDialog.class).setup();
		WaitingPopupDialog current = Robolectric.buildActivity(WaitingPopupDialog.class).setup().get();
		// Destroying the older dialog after the newer one was created must leave the newer one as
		// the dialog stopWaitingDialog finishes.
		old.destroy();
		WaitingPopupDialog.stopWaitingDialog();
		assertTrue(current.isFinishing());
	}
}
