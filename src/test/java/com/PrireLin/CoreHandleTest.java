/*
 * Checks three CoreHandle and GoodsShowInfo rules without a server: the voted price, the index of
 * the voted row, and page counting.
 */
package com.PrireLin;

import static org.junit.Assert.assertEquals;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.GoodsShowInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the lists rest on: the voted price, the voted row of a class, paging totals. */
@RunWith(RobolectricTestRunner.class)
public class CoreHandleTest {

	private static GoodsInfo goods(boolean posted) {
		GoodsInfo info = new GoodsInfo();
		info.setIsPost(posted);
		return info;
	}

	@Test
	public void votesLowerThePriceInStepsDownToTheLowestPrice() {
		// In the second case the result stops at the last argument, 10, and a fourth argument of 0
		// gives 9999 rather than a price.
		assertEquals(85f, CoreHandle.caculatePrice(5, 3, 7, 100, 10), 0);
		assertEquals(10f, CoreHandle.caculatePrice(5, 1, 50, 100, 10), 0);
		assertEquals(9999f, CoreHandle.caculatePrice(5, 3, 7, 0, 10), 0);
	}

	@Test
	public void theVotedRowIsTheFirstPostedOne() {
		CoreHandle core = CoreHandle.getInstance();
		// Nulls and unposted rows are skipped, so the answer is 2; no posted row, or a null list,
		// gives -1.
		assertEquals(2, core.getHasVoteGoodsIndex(Arrays.asList(goods(false), null, goods(true), goods(true))));
		assertEquals(-1, core.getHasVoteGoodsIndex(Arrays.asList(goods(false))));
		assertEquals(-1, core.getHasVoteGoodsIndex(null));
	}

	@Test
	public void pagingCountsTenRowsAPageAndIgnoresAnEmptyTotal() {
		GoodsShowInfo show = new GoodsShowInfo();
		show.mGoodsInfoList.add(goods(false));
		// 25 rows at ten a page round up to 3 pages, and the rows already held are cleared; a
		// later total of 0 leaves the 25 unchanged.
		show.sliptPage(25);
		assertEquals(3, show.mCurrentPageCount);
		assertEquals(0, show.mGoodsInfoList.size());
		show.sliptPage(0);
		assertEquals(25, show.mCurrentListTotalCount);
	}
}
