package com.ixvotec.util;

import android.content.Context;

import java.io.File;

/**
 * The bridge to the native game: the native methods are calls into the game; the static methods
 * below them hand the calls on to the one NativeInterface that the app creates (GameApp).
 */
public class NativeUtil {
	private static NativeInterface sNativeInterface = null;

	public static void setNativeInterface(NativeInterface nativeInterface) {
		sNativeInterface = nativeInterface;
	}

	/** The one NativeInterface the game calls into. */
	public static NativeInterface getNativeInterface() {
		return sNativeInterface;
	}

	// *************** calls into the game ***************
	// game state
	public static native String getScore();
	public static native String getSongName();
	public static native int getScoreLevel();
	public static native String getHallLevel();
	public static native float getRankPercent();
	public static native int getDiamond(boolean fromCache);
	public static native int getCurCoin(boolean fromCache);
	public static native int getCurHP(boolean fromCache);
	public static native String getPlayerInfo();
	public static native String getFaceBookId();
	public static native String getNetUUid();
	public static native String getInnerUUID();
	public static native int getInstallTime();
	public static native int getTodayPlayTimes(int mid);
	public static native boolean isFirstPurchase();
	public static native boolean isUnlockMusicByMid(int mid);
	public static native boolean canShowMsgById(String msgId);
	public static native String getMsgPicNameByUrl(String url);
	public static native String getCurTimeFormatGMT();
	public static native String getLanguageTextByKey(String key);
	public static native boolean isSupportScreenShotShare();

	// callbacks
	public static native void payCallback(int result, int code);
	public static native void getPriceCallback(String price);
	public static native void sendOrderInfo(String productId, String orderId, int payCode);
	public static native void loginCallback(int platformType, int resCode, String errMsg);
	public static native void reqMeInfoCallback(int platformType, String res, boolean loginH5);
	public static native void reqMeFriendsCallback(int platformType, String res);
	public static native void reqInvitableFriendsCallback(int platformType, String res);
	public static native void refreshTencentTokenCallback(boolean success, int platformType);
	public static native void shareCallback(int shareType, int code);
	public static native void sendEmailCallback(int res);
	public static native void adStatusCallback(int status);
	public static native void adStatusCallback(int status, int mediationType, int adType);
	public static native void onEditTextDone(String text);
	public static native void onUploadDebugInfoRes(int res);
	public static native void doPostFeedbackInfo(String info);
	public static native void halloweenCallback(int type, int num);
	public static native void notifySendRedPacketSuccess(boolean success);
	public static native void notifyAttentionWechatPublicSuccess();
	public static native void mobileLoginDialogClose();
	public static native void receiveFriendInviteUserId(String friendUserId);
	public static native void onShareH5ViewClosed();
	public static native void ShareSuccessAddDiamondByChallengeMusic();
	public static native void sendShowExpireDialog();
	public static native void showTencentLoginNoticeDialog(int type);

	// commands
	public static native void getPhoneCode(String phoneNum);
	public static native void mobileLogin(String phoneNum, String verifyCode);
	public static native void addDiamonds(int operateCode, int diamonds);
	public static native void addGolds(int coins);
	public static native void addEnergys(int energies);
	public static native void addRelives(int relives);
	public static native void addIPMusic(int ipMusicId);
	public static native void addRemoveAds(int removeAds);
	public static native void addComMusic(int comMusicId);
	public static native void pushUnlockMusicNotify(int mid, int price, int payType, boolean fromWeb);
	public static native void pushGotoBattleNotify(int mid);
	public static native void pushTabNotify(int tab);
	public static native void pushDialogNotify(int dialog);
	public static native void doNotificationAction(int action, String extraData);
	public static native void checkDiffAccount();
	public static native void checkTencentUrlLogin();
	public static native void touchGhost();
	public static native void backKeyClicked();
	public static native void androidLoadedEnd();
	public static native void refreshSDKMessage();
	public static native void cloudUpdateNotify();
	public static native void notifyNetWorkChange(int type);
	public static native void notifyWiredHeadState(boolean isSetOn);
	public static native void resetPublicData();
	public static native void reportTask();
	public static native void playSoundEffect(String inst, String key);

	// notifications
	public static native void scheduleNotification(int id);
	public static native void scheduleNotifications();
	public static native void showNotificationNative(int id, String title, String content, String extraData);
	public static native void onNotificationShow(int id, String extraData);
	public static native void onNotificationRemoved(int id, long removeTime, String extraData);

	// reporting
	public static native void reportData(String tableName, String data, boolean needMachineInfo);
	public static native void reportShareData(int tabId, int uiType, int btnValue, int msgType, int position);
	public static native void reportTabshowOfShare(int tabId, int uiType, int btnValue);
	public static native void reportLoginBtnPV();

	// *************** handed on to the NativeInterface ***************
	public static String getAndroidId() {
		return sNativeInterface.getAndroidId();
	}

	public static String getBrand() {
		return sNativeInterface.getBrand();
	}

	public static String getChildChannel() {
		return sNativeInterface.getChildChannel();
	}

	public static String getDevice() {
		return sNativeInterface.getDevice();
	}

	public static String getLanguageCode() {
		return sNativeInterface.getLanguageCode();
	}

	public static File getLogcat(Context context) {
		return sNativeInterface.getLogcat(context);
	}

	public static int getLoginPlatform() {
		return sNativeInterface.getLoginPlatform();
	}

	public static String getModel() {
		return sNativeInterface.getModel();
	}

	public static String getOSVersion() {
		return sNativeInterface.getOSVersion();
	}

	public static int getPlatformType() {
		return sNativeInterface.getPlatformType();
	}

	public static int getTadId() {
		return sNativeInterface.getTadId();
	}

	public static String getUUID() {
		return sNativeInterface.getUUID();
	}

	public static String getVersionCode() {
		return sNativeInterface.getVersionCode();
	}

	public static boolean isNetworkAvailable() {
		return sNativeInterface.isNetworkAvailable();
	}

	public static boolean isSupportShare() {
		return sNativeInterface.isSupportShare();
	}

	public static boolean isSupportWexinShare() {
		return sNativeInterface.isSupportWexinShare();
	}

	public static boolean isWeiboInstalled() {
		return sNativeInterface.isWeiboInstalled();
	}

	public static boolean getTencentNotSlientTokenVaild(int platformType) {
		return sNativeInterface.getTencentNotSlientTokenVaild(platformType);
	}

	public static boolean getTencentSlientTokenVaild(int platformType) {
		return sNativeInterface.getTencentSlientTokenVaild(platformType);
	}

	public static void refreshTencentSlientToken(int platformType) {
		sNativeInterface.refreshTencentSlientToken(platformType);
	}

	public static void toastTip(String tipText) {
		sNativeInterface.toastTip(tipText);
	}

	public static void onGetPriceCallback(String strPrice) {
		sNativeInterface.onGetPriceCallback(strPrice);
	}

	public static void postFeedbackInfo(String info) {
		sNativeInterface.postFeedbackInfo(info);
	}

	public static void onDebugInfoUploadRes(int nRes) {
		sNativeInterface.onDebugInfoUploadRes(nRes);
	}

	public static void onBackKeyClicked() {
		sNativeInterface.onBackKeyClicked();
	}

	public static void setLoginSelectAccount(boolean select) {
		sNativeInterface.setLoginSelectAccount(select);
	}

	public static void sendCheckUpdate(boolean isInitiative) {
		sNativeInterface.sendCheckUpdate(isInitiative);
	}

	public static void sendNotifyUpdate() {
		sNativeInterface.sendNotifyUpdate();
	}

	public static void setNotifyUpdateFlag() {
		sNativeInterface.setNotifyUpdateFlag();
	}

	public static void startUnLockSongs(String json) {
		sNativeInterface.startUnLockSongs(json);
	}

	public static void startGetUnLockState(String json) {
		sNativeInterface.startGetUnLockState(json);
	}

	public static void loginCallbackOnGLThread(int platformType, int resCode, String errMsg) {
		sNativeInterface.loginCallbackOnGLThread(platformType, resCode, errMsg);
	}

	public static void reqMeInfoCallbackOnGLThread(int platformType, String res, boolean loginH5) {
		sNativeInterface.reqMeInfoCallbackOnGLThread(platformType, res, loginH5);
	}

	public static void shareCallbackOnGLThread(int shareType, int code) {
		sNativeInterface.shareCallbackOnGLThread(shareType, code);
	}

	public static void sendEmailCallbackOnGLThread(int nRes) {
		sNativeInterface.sendEmailCallbackOnGLThread(nRes);
	}

	public static void notifyAttentionWechatPulicOnGLThread() {
		sNativeInterface.notifyAttentionWechatPulicOnGLThread();
	}

	public static void receiveFriendInviteUserIdOnGLThread(String friendUserId) {
		sNativeInterface.receiveFriendInviteUserIdOnGLThread(friendUserId);
	}
}
