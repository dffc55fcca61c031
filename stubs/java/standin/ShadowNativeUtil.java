// Stands in for the native game (libcocos2dcpp) behind com.ixvotec.util.NativeUtil's native
// methods: every call into the game prints "game <- name(args)" and is recorded; a question to the
// game answers from a table (answer(name, value)) or with a plain default. Records and answers
// belong to the running application: a new one (each test) starts them afresh.
package standin;

import com.ixvotec.util.NativeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the native game: no game code runs, so no call changes any game state. Each method
 * only records and prints its call. Each getter returns the answer stored under its name,
 * converted by the as- helpers, or a fixed default when none is stored. The void callbacks reach
 * no game and send nothing back to Java.
 */
@Implements(NativeUtil.class)
public class ShadowNativeUtil {
	private static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, Object> sAnswers = Collections.synchronizedMap(new HashMap<String, Object>());
	private static Object sApplication = null;

	private static synchronized void sameApplication() {
		Object application = RuntimeEnvironment.getApplication();
		if (application != sApplication) {
			sApplication = application;
			reset();
		}
	}

	/** The calls into the game so far, each as "name(arg1, arg2)". */
	public static List<String> calls() {
		sameApplication();
		synchronized (sCalls) {
			return new ArrayList<String>(sCalls);
		}
	}

	/** What the game answers when Java asks it name (getDiamond, getScore...). */
	public static void answer(String name, Object value) {
		sameApplication();
		sAnswers.put(name, value);
	}

	public static void reset() {
		sCalls.clear();
		sAnswers.clear();
	}

	private static Object call(String name, Object... args) {
		sameApplication();
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(args[i]);
		}
		String line = sb.append(')').toString();
		sCalls.add(line);
		System.out.println("game <- " + line);
		return sAnswers.get(name);
	}

	private static int asInt(Object v, int def) {
		return v == null ? def : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
	}

	private static float asFloat(Object v, float def) {
		return v == null ? def : v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(v.toString().trim());
	}

	private static boolean asBoolean(Object v, boolean def) {
		return v == null ? def : v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(v.toString().trim());
	}

	private static String asString(Object v, String def) {
		return v == null ? def : v.toString();
	}

	@Implementation
	protected static String getScore() {
		return asString(call("getScore"), "");
	}

	@Implementation
	protected static String getSongName() {
		return asString(call("getSongName"), "");
	}

	@Implementation
	protected static int getScoreLevel() {
		return asInt(call("getScoreLevel"), 0);
	}

	@Implementation
	protected static String getHallLevel() {
		return asString(call("getHallLevel"), "");
	}

	@Implementation
	protected static float getRankPercent() {
		return asFloat(call("getRankPercent"), 0f);
	}

	@Implementation
	protected static int getDiamond(boolean fromCache) {
		// fromCache shows only in the recorded call line, and the stored answer is the same either
		// way, whatever the game would do with the flag.
		return asInt(call("getDiamond", fromCache), 0);
	}

	@Implementation
	protected static int getCurCoin(boolean fromCache) {
		return asInt(call("getCurCoin", fromCache), 0);
	}

	@Implementation
	protected static int getCurHP(boolean fromCache) {
		return asInt(call("getCurHP", fromCache), 0);
	}

	@Implementation
	protected static String getPlayerInfo() {
		// With no answer stored, player info is the fixed empty object "{}", not data from a
		// running game.
		return asString(call("getPlayerInfo"), "{}");
	}

	@Implementation
	protected static String getFaceBookId() {
		return asString(call("getFaceBookId"), "");
	}

	@Implementation
	protected static String getNetUUid() {
		return asString(call("getNetUUid"), "");
	}

	@Implementation
	protected static String getInnerUUID() {
		return asString(call("getInnerUUID"), "");
	}

	@Implementation
	protected static int getInstallTime() {
		return asInt(call("getInstallTime"), 0);
	}

	@Implementation
	protected static int getTodayPlayTimes(int mid) {
		return asInt(call("getTodayPlayTimes", mid), 0);
	}

	@Implementation
	protected static boolean isFirstPurchase() {
		return asBoolean(call("isFirstPurchase"), false);
	}

	@Implementation
	protected static boolean isUnlockMusicByMid(int mid) {
		return asBoolean(call("isUnlockMusicByMid", mid), false);
	}

	@Implementation
	protected static boolean canShowMsgById(String msgId) {
		return asBoolean(call("canShowMsgById", msgId), false);
	}

	@Implementation
	protected static String getMsgPicNameByUrl(String url) {
		return asString(call("getMsgPicNameByUrl", url), "");
	}

	@Implementation
	protected static String getCurTimeFormatGMT() {
		return asString(call("getCurTimeFormatGMT"), "");
	}

	@Implementation
	protected static String getLanguageTextByKey(String key) {
		// With no answer stored, this gives back the key itself rather than any text looked up by
		// the game, since no game runs here.
		return asString(call("getLanguageTextByKey", key), key);
	}

	@Implementation
	protected static boolean isSupportScreenShotShare() {
		return asBoolean(call("isSupportScreenShotShare"), false);
	}

	@Implementation
	protected static void payCallback(int result, int code) {
		call("payCallback", result, code);
	}

	@Implementation
	protected static void getPriceCallback(String price) {
		call("getPriceCallback", price);
	}

	@Implementation
	protected static void sendOrderInfo(String productId, String orderId, int payCode) {
		call("sendOrderInfo", productId, orderId, payCode);
	}

	@Implementation
	protected static void loginCallback(int platformType, int resCode, String errMsg) {
		call("loginCallback", platformType, resCode, errMsg);
	}

	@Implementation
	protected static void reqMeInfoCallback(int platformType, String res, boolean loginH5) {
		call("reqMeInfoCallback", platformType, res, loginH5);
	}

	@Implementation
	protected static void reqMeFriendsCallback(int platformType, String res) {
		call("reqMeFriendsCallback", platformType, res);
	}

	@Implementation
	protected static void reqInvitableFriendsCallback(int platformType, String res) {
		call("reqInvitableFriendsCallback", platformType, res);
	}

	@Implementation
	protected static void refreshTencentTokenCallback(boolean success, int platformType) {
		call("refreshTencentTokenCallback", success, platformType);
	}

	@Implementation
	protected static void shareCallback(int shareType, int code) {
		call("shareCallback", shareType, code);
	}

	@Implementation
	protected static void sendEmailCallback(int res) {
		call("sendEmailCallback", res);
	}

	@Implementation
	protected static void adStatusCallback(int status) {
		call("adStatusCallback", status);
	}

	@Implementation
	protected static void adStatusCallback(int status, int mediationType, int adType) {
		call("adStatusCallback", status, mediationType, adType);
	}

	@Implementation
	protected static void onEditTextDone(String text) {
		call("onEditTextDone", text);
	}

	@Implementation
	protected static void onUploadDebugInfoRes(int res) {
		call("onUploadDebugInfoRes", res);
	}

	@Implementation
	protected static void doPostFeedbackInfo(String info) {
		call("doPostFeedbackInfo", info);
	}

	@Implementation
	protected static void halloweenCallback(int type, int num) {
		call("halloweenCallback", type, num);
	}

	@Implementation
	protected static void notifySendRedPacketSuccess(boolean success) {
		call("notifySendRedPacketSuccess", success);
	}

	@Implementation
	protected static void notifyAttentionWechatPublicSuccess() {
		call("notifyAttentionWechatPublicSuccess");
	}

	@Implementation
	protected static void mobileLoginDialogClose() {
		call("mobileLoginDialogClose");
	}

	@Implementation
	protected static void receiveFriendInviteUserId(String friendUserId) {
		call("receiveFriendInviteUserId", friendUserId);
	}

	@Implementation
	protected static void onShareH5ViewClosed() {
		call("onShareH5ViewClosed");
	}

	@Implementation
	protected static void ShareSuccessAddDiamondByChallengeMusic() {
		call("ShareSuccessAddDiamondByChallengeMusic");
	}

	@Implementation
	protected static void sendShowExpireDialog() {
		call("sendShowExpireDialog");
	}

	@Implementation
	protected static void showTencentLoginNoticeDialog(int type) {
		call("showTencentLoginNoticeDialog", type);
	}

	@Implementation
	protected static void getPhoneCode(String phoneNum) {
		call("getPhoneCode", phoneNum);
	}

	@Implementation
	protected static void mobileLogin(String phoneNum, String verifyCode) {
		call("mobileLogin", phoneNum, verifyCode);
	}

	@Implementation
	protected static void addDiamonds(int operateCode, int diamonds) {
		call("addDiamonds", operateCode, diamonds);
	}

	@Implementation
	protected static void addGolds(int coins) {
		call("addGolds", coins);
	}

	@Implementation
	protected static void addEnergys(int energies) {
		call("addEnergys", energies);
	}

	@Implementation
	protected static void addRelives(int relives) {
		call("addRelives", relives);
	}

	@Implementation
	protected static void addIPMusic(int ipMusicId) {
		call("addIPMusic", ipMusicId);
	}

	@Implementation
	protected static void addRemoveAds(int removeAds) {
		call("addRemoveAds", removeAds);
	}

	@Implementation
	protected static void addComMusic(int comMusicId) {
		call("addComMusic", comMusicId);
	}

	@Implementation
	protected static void pushUnlockMusicNotify(int mid, int price, int payType, boolean fromWeb) {
		call("pushUnlockMusicNotify", mid, price, payType, fromWeb);
	}

	@Implementation
	protected static void pushGotoBattleNotify(int mid) {
		call("pushGotoBattleNotify", mid);
	}

	@Implementation
	protected static void pushTabNotify(int tab) {
		call("pushTabNotify", tab);
	}

	@Implementation
	protected static void pushDialogNotify(int dialog) {
		call("pushDialogNotify", dialog);
	}

	@Implementation
	protected static void doNotificationAction(int action, String extraData) {
		call("doNotificationAction", action, extraData);
	}

	@Implementation
	protected static void checkDiffAccount() {
		call("checkDiffAccount");
	}

	@Implementation
	protected static void checkTencentUrlLogin() {
		call("checkTencentUrlLogin");
	}

	@Implementation
	protected static void touchGhost() {
		call("touchGhost");
	}

	@Implementation
	protected static void backKeyClicked() {
		call("backKeyClicked");
	}

	@Implementation
	protected static void androidLoadedEnd() {
		call("androidLoadedEnd");
	}

	@Implementation
	protected static void refreshSDKMessage() {
		call("refreshSDKMessage");
	}

	@Implementation
	protected static void cloudUpdateNotify() {
		call("cloudUpdateNotify");
	}

	@Implementation
	protected static void notifyNetWorkChange(int type) {
		call("notifyNetWorkChange", type);
	}

	@Implementation
	protected static void notifyWiredHeadState(boolean isSetOn) {
		call("notifyWiredHeadState", isSetOn);
	}

	@Implementation
	protected static void resetPublicData() {
		call("resetPublicData");
	}

	@Implementation
	protected static void reportTask() {
		call("reportTask");
	}

	@Implementation
	protected static void playSoundEffect(String inst, String key) {
		call("playSoundEffect", inst, key);
	}

	@Implementation
	protected static void scheduleNotification(int id) {
		call("scheduleNotification", id);
	}

	@Implementation
	protected static void scheduleNotifications() {
		call("scheduleNotifications");
	}

	@Implementation
	protected static void showNotificationNative(int id, String title, String content, String extraData) {
		call("showNotificationNative", id, title, content, extraData);
	}

	@Implementation
	protected static void onNotificationShow(int id, String extraData) {
		call("onNotificationShow", id, extraData);
	}

	@Implementation
	protected static void onNotificationRemoved(int id, long removeTime, String extraData) {
		call("onNotificationRemoved", id, removeTime, extraData);
	}

	@Implementation
	protected static void reportData(String tableName, String data, boolean needMachineInfo) {
		call("reportData", tableName, data, needMachineInfo);
	}

	@Implementation
	protected static void reportShareData(int tabId, int uiType, int btnValue, int msgType, int position) {
		call("reportShareData", tabId, uiType, btnValue, msgType, position);
	}

	@Implementation
	protected static void reportTabshowOfShare(int tabId, int uiType, int btnValue) {
		call("reportTabshowOfShare", tabId, uiType, btnValue);
	}

	@Implementation
	protected static void reportLoginBtnPV() {
		call("reportLoginBtnPV");
	}
}
