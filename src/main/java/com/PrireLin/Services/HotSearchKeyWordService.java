/*
 * Parses a reply listing search keywords into HotSearchKeywordInfo objects, using the same state
 * envelope and data.data layout as the goods parsers.
 */
package com.PrireLin.Services;

import com.PrireLin.Bean.HotSearchKeywordInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchKeyWordService {

	/**
	 * This field is public, so other code may change it too; this class sets it only from a
	 * "false" reply.
	 */
	public static String mStrMessage = null;

	/**
	 * Returns a list, possibly empty, on success. It returns null for null input, a missing or
	 * "false" state, a missing data object or array, or a JSONException.
	 */
	public static List<HotSearchKeywordInfo> parserJSONData(String responseData) {
		if (responseData != null) {
			try {
				JSONObject jsonRoot = new JSONObject(responseData);
				String strState = jsonRoot.optString("state");
				if (strState == null || strState.equals("")) {
					return null;
				} else if (strState.equals("false")) {
					mStrMessage = jsonRoot.optString("err_msg");
					return null;
				}
				JSONObject jsonData = jsonRoot.optJSONObject("data");
				if (jsonData == null)
					return null;
				JSONArray jsonArray = jsonData.optJSONArray("data");
				if (jsonArray == null)
					return null;
				JSONObject jsonHotSearchKeyword = null;
				List<HotSearchKeywordInfo> hotSearchKeywordInfoList = new ArrayList<HotSearchKeywordInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Entries that are not objects are skipped rather than failing the whole list.
					jsonHotSearchKeyword = jsonArray.optJSONObject(i);
					if (jsonHotSearchKeyword == null)
						continue;
					HotSearchKeywordInfo hotSearchKeywordInfo = new HotSearchKeywordInfo();
					hotSearchKeywordInfo.setId(jsonHotSearchKeyword.optInt("id",
							-1));
					// Text fields default to null, not "", so callers must treat a missing
					// keyword, pinyin or addtime as null.
					hotSearchKeywordInfo.setKeyword(jsonHotSearchKeyword
							.optString("keyword", null));
					hotSearchKeywordInfo.setPinYin(jsonHotSearchKeyword
							.optString("pinyin", null));
					hotSearchKeywordInfo.setSearchNums(jsonHotSearchKeyword
							.optInt("searchnums", 0));
					hotSearchKeywordInfo.setAddTime(jsonHotSearchKeyword
							.optString("addtime", null));
					hotSearchKeywordInfo.setType(jsonHotSearchKeyword.optInt(
							"type", -1));
					hotSearchKeywordInfoList.add(hotSearchKeywordInfo);
				}
				return hotSearchKeywordInfoList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getErrorMsg()
	{
		return mStrMessage;
	}
}
