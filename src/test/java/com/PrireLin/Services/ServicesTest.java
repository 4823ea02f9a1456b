/*
 * Feeds the service parsers handmade server replies, both success and failure envelopes, and
 * checks the objects they build. After a failure, each parser's getErrorMsg returns the err_msg
 * that came with it.
 */
package com.PrireLin.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Utils.GlobalProfile;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers read the server's envelope: state "false" keeps err_msg, any other state is success. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Failure envelope: state "false" with the text that getErrorMsg must return afterwards.
	 */
	private static final String FAIL = "{\"state\":\"false\",\"err_msg\":\"refused\"}";
	private static final String USER = "{\"userid\":7,\"username\":\"a@b.c\",\"password\":\"\",\"nickname\":\"Ann\","
			+ "\"avatar\":\"upload/a.jpg\",\"email\":\"a@b.c\",\"integral\":66,\"equity\":1}";

	private static String ok(String data) {
		// Wraps data in a success envelope.
		return "{\"state\":\"true\",\"data\":" + data + "}";
	}

	@Test
	public void existingParsers() {
		// A success envelope without data gives null just as a failure does.
		assertEquals(12, RegisterService.parserJSONData(ok("{\"userid\":12}")).getUserID());
		assertNull(RegisterService.parserJSONData("{\"state\":\"true\"}"));
		assertNull(RegisterService.parserJSONData(FAIL));
		assertEquals("refused", RegisterService.getErrorMsg());

		UserInfo user = GetUserInfoService.parserJSONData(ok(USER));
		assertEquals(7, user.getUserId());
		// Relative avatar paths are prefixed with the server address.
		assertEquals(GlobalProfile.getServerAddress() + "upload/a.jpg", user.getAvatarUrl());
		assertEquals(66, user.getIntegral());
		assertNull(GetUserInfoService.parserJSONData("{\"state\":\"true\"}"));
		assertNull(GetUserInfoService.parserJSONData(FAIL));
		assertEquals("refused", GetUserInfoService.getErrorMsg());

		String page = ok("{\"total_num\":25,\"data\":[{\"id\":1,\"classid\":3,\"pic\":[{\"url\":\"p/1.jpg\"},{\"url\":\"p/1.gif\"}]},{\"id\":2}]}");
		List<GoodsInfo> goods = GetHotGoodsService.parserJSONData(page);
		assertEquals(2, goods.size());
		// Of the first goods' two picture entries, one is kept, and the second goods parses with
		// only its id.
		assertEquals(1, goods.get(0).mListPictureInfo.size());
		// The same reply gives the total, 25; a reply with no total_num gives 0.
		assertEquals(25, GetListTotalCountService.parserJSONData(page));
		assertEquals(0, GetListTotalCountService.parserJSONData(ok("{\"data\":[]}")));
		assertNull(GetHotGoodsService.parserJSONData(FAIL));
		assertEquals("refused", GetHotGoodsService.getErrorMsg());
	}

	/** Times read in 24 hours; a class's picture comes from its pictures value. */
	@Test
	public void goodsTimesAndClassPictures() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is set to UTC for the test and restored in finally, so that later tests
		// see the zone they started with.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			List<GoodsInfo> classes = GetGoodsTypeListService.parserJSONData(ok("{\"data\":["
					+ "{\"id\":4,\"addtime\":\"2014-03-03 15:04:05\",\"pictures\":\"upload/c/4.jpg\"},{\"id\":5}]}"));
			assertEquals(2, classes.size());
			// Times are read and written in 24-hour form, so the hour 15 comes back as 15 and not
			// as 3.
			assertEquals("2014-03-03 15:04:05", classes.get(0).getAddTime());
			// The class picture comes from the plain pictures string, with the server address
			// prefixed, and a class that has only an id is still listed.
			assertEquals(GlobalProfile.getServerAddress() + "upload/c/4.jpg", classes.get(0).mListPictureInfo.get(0).getPictureURL());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
