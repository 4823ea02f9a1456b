package com.PrireLin.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.ThirdPartLoginInfo;
import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Utils.GlobalProfile;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers read the server's envelope: state "false" keeps err_msg, any other state is success. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private static final String FAIL = "{\"state\":\"false\",\"err_msg\":\"refused\"}";
	private static final String USER = "{\"userid\":7,\"username\":\"a@b.c\",\"password\":\"\",\"nickname\":\"Ann\","
			+ "\"avatar\":\"upload/a.jpg\",\"email\":\"a@b.c\",\"integral\":66,\"equity\":1}";

	private static String ok(String data) {
		return "{\"state\":\"true\",\"data\":" + data + "}";
	}

	@Test
	public void existingParsers() {
		assertEquals(12, RegisterService.parserJSONData(ok("{\"userid\":12}")).getUserID());
		assertNull(RegisterService.parserJSONData("{\"state\":\"true\"}"));
		assertNull(RegisterService.parserJSONData(FAIL));
		assertEquals("refused", RegisterService.getErrorMsg());

		UserInfo user = GetUserInfoService.parserJSONData(ok(USER));
		assertEquals(7, user.getUserId());
		assertEquals(GlobalProfile.getServerAddress() + "upload/a.jpg", user.getAvatarUrl());
		assertEquals(66, user.getIntegral());
		assertNull(GetUserInfoService.parserJSONData("{\"state\":\"true\"}"));
		assertNull(GetUserInfoService.parserJSONData(FAIL));
		assertEquals("refused", GetUserInfoService.getErrorMsg());

		String page = ok("{\"total_num\":25,\"data\":[{\"id\":1,\"classid\":3,\"pic\":[{\"url\":\"p/1.jpg\"},{\"url\":\"p/1.gif\"}]},{\"id\":2}]}");
		List<GoodsInfo> goods = GetHotGoodsService.parserJSONData(page);
		assertEquals(2, goods.size());
		assertEquals(1, goods.get(0).mListPictureInfo.size());
		assertEquals(25, GetListTotalCountService.parserJSONData(page));
		assertEquals(0, GetListTotalCountService.parserJSONData(ok("{\"data\":[]}")));
		assertNull(GetHotGoodsService.parserJSONData(FAIL));
		assertEquals("refused", GetHotGoodsService.getErrorMsg());
	}

	@Test
	public void newParsers() {
		assertTrue(VoteService.parserJSONData(ok("{\"likes\":3,\"msg\":\"voted\"}")));
		assertEquals("voted", VoteService.getErrorMsg());
		assertFalse(VoteService.parserJSONData(FAIL));
		assertEquals("refused", VoteService.getErrorMsg());

		assertTrue(SubmitCommentService.parserJSONData(ok("{\"id\":4}")));
		assertFalse(SubmitCommentService.parserJSONData(FAIL));
		assertEquals("refused", SubmitCommentService.getErrorMsg());
		assertTrue(UploadIdeaService.parserJSONData(ok("{\"id\":5}")));
		assertFalse(UploadIdeaService.parserJSONData(FAIL));
		assertEquals("refused", UploadIdeaService.getErrorMsg());

		assertEquals("Ann", UserLoginService.parserJSONData(ok(USER)).getNickName());
		assertNull(UserLoginService.parserJSONData(FAIL));
		assertEquals("refused", UserLoginService.getErrorMsg());

		ThirdPartLoginInfo fresh = ThirdPartLoginService.parserJSONData(
				ok("{\"connectid\":9,\"userid\":-1,\"status\":0,\"is_exist\":0,\"need_complete\":1}"));
		assertTrue(fresh.getNeedCompleteInfo());
		ThirdPartLoginInfo bound = ThirdPartLoginService.parserJSONData(
				ok("{\"connectid\":9,\"userid\":7,\"status\":1,\"is_exist\":1,\"need_complete\":0}"));
		assertFalse(bound.getNeedCompleteInfo());
		assertEquals(7, bound.getUserId());
		assertNull(ThirdPartLoginService.parserJSONData(FAIL));
		assertEquals("refused", ThirdPartLoginService.getErrorMsg());
	}
}
