/*
 * Lazily created singleton that routes login actions by a platform type code and parses
 * leaderboard JSON into lists it keeps. getLoginPlatform turns a type code into an ILogin, and
 * each public routing method does nothing, or returns false or null, when no implementation
 * matches. The two parse methods clear and refill the same instance lists, which the matching
 * getters expose. getRankUserForSharePic uses getPositionAtRank to pick up to three neighbouring
 * entries around a user. getMeInfo reads the player record from native code.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.sharebase.ILogin;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.NativeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile LoginMgr instance = null;

	public static final int TYPE_LOGIN_PLATFORM_NONE = 0;
	public static final int TYPE_LOGIN_PLATFORM_FACEBOOK = 1;
	public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
	public static final int TYPE_LOGIN_PLATFORM_PHONE = 1002;
	public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;

	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_CACEL = 1;
	public static final int LOGIN_FAIL = 2;

	/**
	 * One list object is cleared and refilled on each parse, so a list a caller got earlier
	 * changes its contents on the next parse.
	 */
	private List<RankUserInfo> topChartsList = new ArrayList<RankUserInfo>();
	private List<RankUserInfo> singlesRankingList = new ArrayList<RankUserInfo>();

	private LoginMgr() {

	}

	public static LoginMgr getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both passed the outer check from each creating one.
		if (instance == null) {
			synchronized (LoginMgr.class) {
				if (instance == null) {
					instance = new LoginMgr();
				}
			}
		}
		return instance;
	}

	/**
	 * Only the WeChat and QQ codes map to an implementation, both to the TencentLogin singleton;
	 * NONE, FACEBOOK, PHONE and unknown codes give null.
	 */
	private ILogin getLoginPlatform(int type) {
		ILogin platForm = null;
		switch (type) {
		case TYPE_LOGIN_PLATFORM_NONE:
			break;
		case TYPE_LOGIN_PLATFORM_FACEBOOK:
			break;
		case TYPE_LOGIN_PLATFORM_WECHAT:
		case TYPE_LOGIN_PLATFORM_QQ:
			platForm = TencentLogin.getInstance();
			break;
		case TYPE_LOGIN_PLATFORM_PHONE:
			break;
		}
		return platForm;
	}

	public void loginIn(Activity act, int type) {
		ILogin platForm = getLoginPlatform(type);
		if (platForm != null) {
			CMLog.debug("DL", "click login");
			// Tencent platforms take a mode code through login(int) instead of ILogin.loginIn, so
			// the Activity is not passed on that path.
			if (type == TYPE_LOGIN_PLATFORM_QQ || type == TYPE_LOGIN_PLATFORM_WECHAT) {
				TencentLogin tencentLogin = (TencentLogin) platForm;
				// 1 = WeChat login, 2 = QQ login
				tencentLogin.login(type == TYPE_LOGIN_PLATFORM_WECHAT ? 1 : 2);
			} else {
				platForm.loginIn(act);
			}
		}
	}

	/**
	 * Forwards to TencentLogin whatever platform is in use, since no type is given.
	 */
	public void activityOnPause() {
		TencentLogin.getInstance().onPause();
	}

	public void loginOut(int type) {
		ILogin platForm = getLoginPlatform(type);
		if (platForm != null) {
			platForm.loginOut();
		}
	}

	public boolean isLogin(int type) {
		ILogin platForm = getLoginPlatform(type);
		return platForm != null ? platForm.isLogin() : false;
	}

	public String getToken(int type) {
		ILogin platForm = getLoginPlatform(type);
		return platForm != null ? platForm.getToken() : null;
	}

	public void reqMeInfo(int type) {
		ILogin platForm = getLoginPlatform(type);
		if (platForm != null) {
			platForm.reqMeInfo();
		}
	}

	public void reqMeFriends(int type) {
		ILogin platForm = getLoginPlatform(type);
		if (platForm != null) {
			platForm.reqMeFriends();
		}
	}

	public void reqInviteAbleFriends(int type) {
		ILogin platForm = getLoginPlatform(type);
		if (platForm != null) {
			platForm.reqInviteAbleFriends();
		}
	}

	/**
	 * Goes straight to WechatLogin instead of through getLoginPlatform.
	 */
	public String getUserPictureById(String userId) {
		return WechatLogin.getInstance().getUserPictureById(userId);
	}

	/**
	 * Always returns null, so the pic of every parsed rank entry is null.
	 */
	public String getUserPictureByIdWithNoToken(String userId) {
		return null;
	}

	/**
	 * Returns null when "data" is absent or JSON null, and also when the text does not parse or
	 * "id" or "name" is missing, since getString then throws JSONException.
	 */
	public UserInfo getMeInfo() {
		String js = NativeUtil.getPlayerInfo();
		try {
			UserInfo meInfo = null;
			JSONObject jo = new JSONObject(js);
			if (!jo.isNull("data")) {
				JSONObject data = jo.getJSONObject("data");
				meInfo = new UserInfo(data.getString("id"), data.getString("name"));
			}
			return meInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Missing or JSON-null fields keep the RankUserInfo defaults. If an element fails to parse,
	 * entries added before it stay in the list and the loop stops; empty input returns the list
	 * already cleared.
	 */
	public List<RankUserInfo> getTopChartsFromJson(String json) {
		topChartsList.clear();
		if (TextUtils.isEmpty(json)) {
			return topChartsList;
		}
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.isNull("rank_list")) {
				JSONArray ja = jo.getJSONArray("rank_list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject oj = ja.getJSONObject(i);
					RankUserInfo rankUserInfo = new RankUserInfo();
					if (!oj.isNull("fbid")) {
						rankUserInfo.fbid = oj.getString("fbid");
					}
					if (!oj.isNull("nickname")) {
						rankUserInfo.nickname = oj.getString("nickname");
					}
					if (!oj.isNull("crown")) {
						rankUserInfo.crown = oj.getInt("crown");
					}
					if (!oj.isNull("star")) {
						rankUserInfo.star = oj.getInt("star");
					}
					if (!oj.isNull("level")) {
						rankUserInfo.level = oj.getInt("level");
					}
					rankUserInfo.pic = getUserPictureByIdWithNoToken(rankUserInfo.fbid);
					topChartsList.add(rankUserInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topChartsList;
	}

	/**
	 * Same parsing as getTopChartsFromJson, but reads "score" where that one reads "crown".
	 */
	public List<RankUserInfo> getSinglesRankingFromJson(String json) {
		singlesRankingList.clear();
		if (TextUtils.isEmpty(json)) {
			return singlesRankingList;
		}
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.isNull("rank_list")) {
				JSONArray ja = jo.getJSONArray("rank_list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject oj = ja.getJSONObject(i);
					RankUserInfo rankUserInfo = new RankUserInfo();
					if (!oj.isNull("fbid")) {
						rankUserInfo.fbid = oj.getString("fbid");
					}
					if (!oj.isNull("nickname")) {
						rankUserInfo.nickname = oj.getString("nickname");
					}
					if (!oj.isNull("star")) {
						rankUserInfo.star = oj.getInt("star");
					}
					if (!oj.isNull("score")) {
						rankUserInfo.score = oj.getInt("score");
					}
					if (!oj.isNull("level")) {
						rankUserInfo.level = oj.getInt("level");
					}
					rankUserInfo.pic = getUserPictureByIdWithNoToken(rankUserInfo.fbid);
					singlesRankingList.add(rankUserInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return singlesRankingList;
	}

	/**
	 * Returns the index of the first entry whose fbid matches ignoring case, or -1 when fbid is
	 * empty, the list is null or empty, or nothing matches.
	 */
	public int getPositionAtRank(String fbid, List<RankUserInfo> rankInfo) {
		if (TextUtils.isEmpty(fbid) || rankInfo == null || rankInfo.isEmpty()) {
			return -1;
		}
		int count = rankInfo.size();
		for (int i = 0; i < count; i++) {
			RankUserInfo rankUserInfo = rankInfo.get(i);
			if (fbid.equalsIgnoreCase(rankUserInfo.fbid)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * rankList must be non-null because its size is read before the position check; an unmatched
	 * meId gives an empty list. With five entries, position 0 gives indices 0..2, position 4 gives
	 * 2..4, and position 2 gives 1..3.
	 */
	public List<RankUserInfo> getRankUserForSharePic(String meId, List<RankUserInfo> rankList) {
		List<RankUserInfo> beenShareListData = new ArrayList<RankUserInfo>();
		int ranking = getInstance().getPositionAtRank(meId, rankList);
		int rankListSize = rankList.size();
		if (ranking >= 0) {
			if (ranking == 0) {
				for (int i = 0; i < 3; i++) {
					if (rankListSize > i)
						beenShareListData.add(rankList.get(i));
				}
			} else if (ranking == rankListSize - 1) {
				// The i >= 0 check trims the window on short lists: with two entries and the user
				// last, i runs -1..1 and only 0 and 1 are added.
				for (int i = rankListSize - 3; i < rankListSize; i++) {
					if (i >= 0 && rankListSize > i) {
						beenShareListData.add(rankList.get(i));
					}
				}
			} else {
				for (int i = ranking - 1; i < ranking + 2; i++) {
					if (i >= 0 && rankListSize > i) {
						beenShareListData.add(rankList.get(i));
					}
				}
			}
		}
		return beenShareListData;
	}

	/**
	 * Returns the live list, not a copy, so it reflects the most recent parse.
	 */
	public List<RankUserInfo> getTopChartsList() {
		return topChartsList;
	}

	public List<RankUserInfo> getSinglesRankingList() {
		return singlesRankingList;
	}
}
