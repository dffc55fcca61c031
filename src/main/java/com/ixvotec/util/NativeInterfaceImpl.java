/*
 * Implements the NativeInterface bridge that the game engine calls to reach Android services:
 * device and locale queries, cloud config lookups, sharing, login, payment, ads, web pages, update
 * prompts and promotion cards. UI work is posted to the UI thread through runOnUiThread,
 * GameApp.post or Helper.runOnMainThread. Results bound for the engine go back through
 * Helper.runOnGLThread, Cocos2dxHelper.runOnGLThread or CNodeHandler tasks that call NativeUtil.
 * Payment requests go from doAction or doPay to a PayAgent taken from PayAgentHolder, and every
 * agent reports through a PayCallbackImpl that turns results into NativeUtil.payCallback codes.
 * Persistent flags live in shared preferences and CloudConfigGetter. The instance itself only
 * holds the song-unlock batch lists.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvotec.base.util.Commons;
import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.TencentLogin;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.ad.AdControlUtil;
import com.ixvotec.ad.AdsFactory;
import com.ixvotec.ad.BaseAds;
import com.ixvotec.ad.IAdListener;
import com.ixvotec.ad.IAds;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.crash.ccrash.CCrashUpdater;
import com.ixvotec.download.impl.DownLoadPrepare;
import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.internalpush.CMPCloudConfigUtils;
import com.ixvotec.internalpush.CMPPromotion;
import com.ixvotec.internalpush.ui.OpenScreenActivity;
import com.ixvotec.ipc.SyncIpcProvider;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.notification.NewNotificationManager;
import com.ixvotec.pay.AbsPayAgentHolder;
import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.pay.ProductInfo;
import com.ixvotec.share.EPlatform;
import com.ixvotec.share.ShareCommons;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.sharebase.AppKeys;
import com.ixvotec.sharebase.tencent.IRefreshTokenCallback;
import com.ixvotec.system.Env;
import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.system.SystemUtil;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.PayConfirmDialog;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tile2.ui.ShareActivity;
import com.ixvotec.tile2.ui.SpringShareActivity;
import com.ixvotec.tile2.ui.view.GiftConvertDialog;
import com.ixvotec.tile2.ui.view.LoginSuccessToast;
import com.ixvotec.tile2.ui.view.TipsView;
import com.ixvotec.tiles2.R;
import com.ixvotec.ui.EditTextDialog;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.DeviceInfo;
import com.ixvotec.util.report.KInfocCommon;
import com.ixvotec.util.report.tables.whitetile2_diamond;
import com.ixvotec.webview.broadcast.WebBroadcast;
import com.ixvotec.webview.ipc.data.WebConfigManager;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.util.WebUtils;
import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeInterfaceImpl implements NativeInterface {
	// ad status
	public static final int AD_INSERT_SHOW = 1;
	/**
	 * Status codes sent as the first argument of NativeUtil.adStatusCallback by the listener built
	 * in showAd. AD_INSERT_SHOW is sent both when an interstitial appears and when a video starts,
	 * so the engine tells the two apart by the extra arguments.
	 */
	public static final int AD_VIDEO_COMPLETED = 2;
	public static final int AD_VIDEO_CANCEL = 3;
	public static final int AD_INSERT_CLOSE = 4;

	/**
	 * Chunk size for the read loop in readPhoneCfgFromAsset; the ByteArrayOutputStream grows past
	 * it, so larger assets are still read in full.
	 */
	private static final int BUFFER_SIZE = 1024;// 1k
	private static final String WAVEMIX_TAG = "wavemix-info";
	/**
	 * Both keys live in the SOUND_MIXSHARE_PREF_NAME preference file, which is separate from
	 * SharePreferenceHelper; their getters return 0 when a key has never been written.
	 */
	private static final String KEY_DECODE_SIMPLE_TIME = "decode_simple_time";
	private static final String KEY_USER_ENABLE_MIX = "user_enable_mix";
	private static final String SOUND_MIXSHARE_PREF_NAME = "com.ixvotec.tiles2.soundmix";
	/**
	 * Values for the type argument of doAction: ACTION_GET_PRICE starts product info loading,
	 * ACTION_PURCHASE runs the SMS-first purchase rules, and the three ACTION_PURCHASE_* values
	 * below are forwarded to doPay. Any other type does nothing and doAction still returns "".
	 */
	private static final int ACTION_GET_PRICE = 0;
	private static final int ACTION_PURCHASE = 3;
	private static final int ACTION_PURCHASE_SMS_PAY = 5;
	private static final int ACTION_PURCHASE_OTHER_PAY = 6;
	private static final int ACTION_PURCHASE_WM_WECHAT_PAY = 7;
	/**
	 * Static caches shared by every instance, filled on first use by getVersionCode and
	 * getVersionName; an empty lookup result leaves them empty, so the lookup is retried on the
	 * next call.
	 */
	private static String sAppVersionCode = null;
	private static String sAppVersionName = null;
	/**
	 * Pending-update flag: set by setNotifyUpdateFlag and cleared in showUpdateDialog only once
	 * the main page is showing, so a later sendNotifyUpdate can still show the dialog.
	 */
	private static boolean isNotifyUpdate = false;
	private static final String PHONE_CFG_FILE_PATH = "phonecfg.json";
	private static final String PHONE_CFG_ASSET_PATH = "res/phonecfg.json";
	/**
	 * Level name passed to UMGameAgent by both startLevel and endLevel, so the two calls refer to
	 * the same level.
	 */
	private static final String LEVEL_NAME = "game1";
	/**
	 * Handed as it stands to the listener of the static getDeviceAdId(Context, listener); this
	 * class does not assign it.
	 */
	private static String advertId = null;

	/**
	 * Current song-unlock batch: startUnLockSongs fills mSongsIds and refuses a new batch while it
	 * is non-empty, and sendUnLockSuccess collects distinct "mid:result" strings in mResults and
	 * clears both lists once there are as many results as songs.
	 */
	private ArrayList<JSONObject> mSongsIds = new ArrayList<JSONObject>();
	private ArrayList<String> mResults = new ArrayList<String>();

	@Override
	public String getUUID() {
		// Returns the identifier kept by KInfocCommon for the application context and logs it
		// under the tag "tag_b".
		String mUUID = KInfocCommon.getUUID(GameApp.mContext);
		Log.d("tag_b", " uuid " + mUUID);
		return mUUID;
	}

	@Override
	public String getMcc() {
		// MCC is the first three characters of the SIM operator string, e.g. "12345" gives "123";
		// a null context, a null operator or one shorter than three characters returns null.
		String mcc = null;
		Context context = GameApp.mContext;
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mcc_mnc = tm.getSimOperator();
			if (mcc_mnc != null && mcc_mnc.length() >= 3) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(mcc_mnc, 0, 3);
				mcc = stringBuilder.toString();
			}
		}
		return mcc;
	}

	@Override
	public int getPositionX() {
		// The surface view stores the position as a float; the cast truncates toward zero, so 12.9
		// becomes 12 and -0.5 becomes 0.
		return (int) Cocos2dxGLSurfaceView.mPositionX;
	}

	@Override
	public int getPositionY() {
		return (int) Cocos2dxGLSurfaceView.mPositionY;
	}

	@Override
	public String getMnc() {
		// MNC is taken from characters 3 and 4 only, so the operator must have at least five
		// characters: "12345" gives "45", and a six-character "123456" also gives "45".
		String mnc = null;
		Context context = GameApp.mContext;
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mcc_mnc = tm.getSimOperator();
			if (mcc_mnc != null && mcc_mnc.length() >= 5) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(mcc_mnc, 3, 5);
				mnc = stringBuilder.toString();
			}
		}
		return mnc;
	}

	@Override
	public void showAttentionWeChatPublicDialog() {
		// AppActivity.getContext() is cast to Activity, so this must only be called while that
		// context is an Activity; the dialog itself is shown on the UI thread.
		final Activity activity = (Activity) AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareHelper.showPayAttentionWechatPublicDialog();
			}
		});
	}

	@Override
	public void wechatPublicRewardCallback() {
		final Activity activity = (Activity) AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread: reports the tab show, shows a 3000 toast, turns off
				// key_open_wechat_public and writes "true" to the CacheUtils key that
				// hadGetWechatPublicReward later reads.
				ShareHelper.reportTabShow(2406, 3);
				TipsView.showMessageToast(GameApp.mContext.getString(R.string.get_wechat_reward_success),
						3000, R.drawable.message_tag_success, 2);
				SharePreferenceHelper.setBoolean("key_open_wechat_public", false);
				CacheUtils.get(GameApp.mContext).put("has_get_wechat_public_reward", "true");
			}
		});
	}

	@Override
	public void notifyAttentionWechatPulicOnGLThread() {
		// Hands the success notice to the engine on the GL thread, where NativeUtil calls are
		// made.
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.notifyAttentionWechatPublicSuccess();
			}
		});
	}

	@Override
	public void showGiftConvertDialog() {
		// Does nothing when no Activity reference is held; otherwise the dialog is opened on the
		// UI thread.
		Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GiftConvertDialog.showDialog();
				}
			});
		}
	}

	@Override
	public boolean isPayOpen() {
		// Pay is treated as open until key_pay_open is explicitly stored as false.
		return SharePreferenceHelper.getBoolean("key_pay_open", true);
	}

	/**
	 * 获取YYBinfo
	 */
	@Override
	public String getYYBInfo() {
		return PublicMethodUtil.getInst().getYYBInfo();
	}

	/**
	 * 获取内购订单号
	 */
	@Override
	public String getOrderId() {
		return PublicMethodUtil.getInst().getOrderId();
	}

	/**
	 * 用户购买渠道类型
	 */
	@Override
	public int getPurchaseChannelType() {
		// Returns the platform code that PayCallbackImpl.onSendOrderInfo stored through
		// setCurrentPlatform for the last order.
		return PublicMethodUtil.getInst().getCurrentPlatform();
	}

	/**
	 * 获取语言的代码
	 */
	@Override
	public String getLanguageCode() {
		// Reads the JVM default locale at call time, not the key_language_selected value stored by
		// setLanguage.
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获取国家的代码
	 */
	@Override
	public String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	@Override
	public String getBrand() {
		Context mContext = GameApp.mContext;
		// Brand and model come from the DeviceInfo record built by KInfocCommon for the
		// application context.
		DeviceInfo info = KInfocCommon.getDeviceInfo(mContext);
		return info.strBrand;
	}

	@Override
	public String getAndroidId() {
		return Commons.getAndroidID(GameApp.mContext);
	}

	@Override
	public String getModel() {
		Context mContext = GameApp.mContext;
		DeviceInfo info = KInfocCommon.getDeviceInfo(mContext);
		return info.strModel;
	}

	/**
	 * 获取应用程序的内部版本号
	 */
	@Override
	public String getVersionCode() {
		// Cached in the static sAppVersionCode after the first non-empty lookup.
		if (TextUtils.isEmpty(sAppVersionCode)) {
			sAppVersionCode = KInfocCommon.getVersionCode(GameApp.mContext);
		}

		return sAppVersionCode;
	}

	@Override
	public String getVersionName() {
		if (TextUtils.isEmpty(sAppVersionName)) {
			sAppVersionName = KInfocCommon.getVersionName(GameApp.mContext);
		}

		return sAppVersionName;
	}

	@Override
	public String getNetWork() {
		Context mContext = GameApp.mContext;

		// The NetUtil state code is returned as a decimal string, e.g. a state of 1 becomes "1".
		int type = NetUtil.getNetworkState(mContext);
		Log.d("NetworkUtils", "getNetworkState " + type);
		return String.valueOf(type);

	}

	/**
	 * 获取Wifi下的本地局域网IP
	 */
	@Override
	public String getWIFILocalIpAdress() {
		// With no application context there is nothing to query, so an empty string is returned
		// instead of an address.
		if (GameApp.mContext == null)
			return "";
		WifiManager wifiManager = (WifiManager) GameApp.mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return formatIpAddress(ipAddress);
	}

	/**
	 * 将得到的int类型的IP转换为String类型
	 */
	private String formatIpAddress(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * 获取操作系统版本
	 */
	@Override
	public String getOSVersion() {
		// Same value as getSdkVer, returned as a string.
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 获取平台类型
	 */
	@Override
	public int getPlatformType() {
		// The package name selects the source: one package always returns 1, the other named
		// package uses the login platform stored under key_login_platform, and every other package
		// uses key_login_platform_for_cn, which mobileLoginCallback sets to 1002 and
		// mobileLoginExit resets to 0.
		String pkgName = GameApp.mContext.getPackageName();
		if ("com.ixvotec.tiles2".equals(pkgName)) {
			return 1;
		} else if ("com.tencent.tmgp.pianotiles2".equals(pkgName)) {
			return getLoginPlatform();
		} else {
			return SharePreferenceHelper.getInt("key_login_platform_for_cn", 0);
		}
	}

	/**
	 * 获取包名
	 */
	@Override
	public String getpkName() {
		Context mContext = GameApp.mContext;
		return String.valueOf(mContext.getPackageName());
	}

	/**
	 * 获取渠道ID
	 */
	@Override
	public String getChannel() {
		// The two literals differ, so the comparison is false and the channel id from Env is
		// returned as a string, the same value getChildChannel gives.
		String filter = "cnpromot";
		if (filter.equals(("aliplay").toLowerCase())) {
			return "120001";
		} else {
			return String.valueOf(Env.getChannelId(GameApp.mContext));
		}
	}

	@Override
	public String getChildChannel() {
		return String.valueOf(Env.getChannelId(GameApp.mContext));
	}

	@Override
	public void selectImage() {
	}

	@Override
	public String getCDbgPath() {
		return Helper.getCDbgImagePath();
	}

	@Override
	public boolean ShareMusicTrack(String trackJsonString, int mid, int familyType) {
		// Stores the track for the share code in the static ShareCommons fields and marks the
		// audio as updated; always returns true.
		ShareCommons.sTrackJson = trackJsonString;
		ShareCommons.sMid = mid;
		ShareCommons.sHaveUpdateAudio = true;
		return true;
	}

	@Override
	public void collectionWallClickShareBtn(int shareType, String songName,
			String wx_desc, String facebook_desc) {
	}

	@Override
	public void collectionWallShare() {
	}

	@Override
	public void receiveFriendInviteUserIdOnGLThread(final String friendUserId) {
		// Forwards the inviting friend's id to the engine on the GL thread.
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.receiveFriendInviteUserId(friendUserId);
			}
		});
	}

	@Override
	public void resultPageClickShare(int shareType, int shareUseImage) {
		// Each result-page share starts with a new share UUID and clears the uploaded-image flag,
		// so an image from an earlier share is not reused.
		int shareScene = 0;
		ShareCommons.generateNewShareUUID();
		ShareCommons.sHaveUpdateImg = false;
		ShareCommons.sResultShareScene = shareType;
		// A shareUseImage of 3 is handled as 1, the composed-picture share.
		if (shareUseImage == 3) {
			ShareCommons.sShareContentType = 1;
		} else {
			ShareCommons.sShareContentType = shareUseImage;
		}

		if (1 == ShareCommons.sShareContentType) {
			// Share type 1 uses scene 0, with the score level and the song name; any other type
			// uses scene 1, with the hall level and the localized screenshot text.
			shareScene = shareType != 1 ? 1 : 0;
			int level = 0;
			if (shareScene == 0) {
				level = Helper.getScoreLevel();
			} else {
				level = Helper.getHallLevel();
			}

			HttpUtil.uploadGameInfoForComposePicture(shareScene, shareScene == 0 ? NativeUtil
							.getSongName() : NativeUtil.getLanguageTextByKey("sharepic_screenshot"),
					NativeUtil.getScore(), level);
		} else if (ShareCommons.sShareContentType == 0) {
			// Content type 0 requests an H5 share link; any other content type, e.g. 2, does
			// nothing after the UUID reset.
			HttpUtil.getH5ShareUrl();
		}
	}

	@Override
	public void resultPageClickShare() {
		// Only resets the share UUID and the uploaded-image flag, without choosing a content type
		// or uploading anything.
		ShareCommons.generateNewShareUUID();
		ShareCommons.sHaveUpdateImg = false;
	}

	@Override
	public void socialShare(String score, String songName, String imgPath, final int shareType) {
		// The rank percent is copied first so every share path sees it. Screenshot sharing needs
		// both screenshot support and WeChat support; otherwise plain sharing is tried, and if
		// that is off too the user only gets a toast.
		ShareCommons.sRankPercent = NativeUtil.getRankPercent();
		if (NativeUtil.isSupportScreenShotShare() && isSupportWexinShare()) {
			ShareHelper helper = ShareHelper.getInstance();
			helper.screenShotShare(score, songName, imgPath, shareType);
		} else if (NativeUtil.isSupportShare()) {
			ShareHelper.getInstance()
					.socialShare(score, songName, imgPath, shareType);
		} else {
			toastTip("亲，当前分享服务不可用~");
		}

	}

	@Override
	public void preSalesShare() {
	}

	@Override
	public void energyShare(int sceneType) {
		ShareHelper.getInstance().energyShare(sceneType);
	}

	@Override
	public void inviteFriends(int sceneType) {
		// Content type 2 marks an invite. The Tencent flavor always uses the Tencent invite, and
		// the other flavors send scenes 6 and 7 to the rank invite and every other scene to the
		// main-page invite.
		ShareCommons.sShareContentType = 2;
		if (FlavorUtil.isTencentFlavor()) {
			ShareHelper.getInstance().invitetTencentFriende(sceneType);
		} else {
			if (6 != sceneType && 7 != sceneType) {
				ShareHelper.getInstance().inviteFriendAtMainPage(sceneType);//主游区邀请
			} else {
				ShareHelper.getInstance().inviteFriendAtRank(sceneType);//好友排行榜的邀请
			}
		}
	}

	@Override
	public void inviteTencentFriends(int sceneType) {
		ShareCommons.sShareContentType = 2;
		ShareHelper.getInstance().invitetTencentFriende(sceneType);
	}


	@Override
	public boolean isInstalled(String pkName) {
		// Presence check by package name through Commons.isHasPackage.
		return Commons.isHasPackage(pkName);
	}

	/**
	 * 判断gp可用
	 */
	@Override
	public boolean isGPAvailable() {
		return PackageUtil.isGPAvailable(GameApp.mContext);
	}

	/***
	 * 手机是否安装了googleplay services
	 */
	@Override
	public boolean isHasGooglePlayServices() {
		// Always reports false, whatever is installed.
		return false;
	}

	@Override
	public void gotoGooglePlay(String url) {
		Helper.openUrl(url);
	}

	@Override
	public boolean startGooglePlay(String pkgName) {
		// Opens a fixed store page through gotoGooglePlay whatever pkgName holds, and always
		// returns true.
		gotoGooglePlay("https://play.google.com/store/apps/details?id=com.cleanmaster.mguard&referrer=utm_source%3D204122");
		return true;
	}

	@Override
	public void startWebView(final String url) {
		// The channel test compares fixed literals; as written the third comparison is true, so
		// this overload posts a toast saying the feature is closed.
		if ("chinamobile".equals("aliplay")
				|| "wandoujia".equals("aliplay")
				|| "aliplay".equals("aliplay")) {
			GameApp.getInstance().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppActivity.getActivityRef(), "该功能已关闭", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			GameApp.getInstance().post(new Runnable() {
				@Override
				public void run() {
					WebConfigManager.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
					WebConfigManager.getInstanse(GameApp.mContext).setStringValue("feed_back_device_json", WebUtils.getFeedbackDeviceinfo());
					WebViewActivity.StartWebViewActivity(AppActivity.getActivityRef(), url, 0);
				}
			});
		}
	}

	@Override
	public void startWebView(String url, boolean isShowLoading) {
		// Defaults the type to 0, so the page opens with style 0.
		startWebView(url, 0, isShowLoading);
	}

	@Override
	public void startWebView(String url, int type) {
		// Defaults to showing the loading indicator.
		startWebView(url, type, true);
	}

	public void startWebView(final String url, final int type, final boolean isShowLoading) {
		// Everything runs in a task posted to GameApp, and nothing happens if no Activity
		// reference is held when it runs.
		GameApp.getInstance().post(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppActivity.getActivityRef();
				if (activity != null) {
					int styleType;
					// Type 2 maps to page style 3 and every other type to style 0.
					if (type == 2) {
						styleType = 3;
					} else {
						styleType = 0;
					}
					// The current diamond count and device info are stored in WebConfigManager
					// before the activity starts, so they are in place when the page opens.
					WebConfigManager.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
					WebConfigManager.getInstanse(GameApp.mContext).setStringValue("feed_back_device_json", WebUtils.getFeedbackDeviceinfo());
					WebViewActivity.StartWebViewActivity(activity, url, styleType, isShowLoading);
				}
			}
		});
	}

	@Override
	public void showRecommendSuccessToast() {
		// Builds the toast text from two resource strings joined by a break tag and shows it for
		// 3000 with the success icon.
		GameApp.getInstance().post(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder(GameApp.mContext.getResources().getString(
								R.string.install_success));
				sb.append("<br/>").append(GameApp.mContext.getResources().getString(R.string.get_rewards));
				TipsView.showMessageToast(sb.toString(), 3000,
						R.drawable.message_tag_success,
						1);
			}
		});
	}

	@Override
	public void openApp(String pkName) {

		// If the package has no launch intent, the exception that follows is caught and only
		// printed, so the call never throws. FLAG_ACTIVITY_NEW_TASK lets the start work from a
		// context that is not an Activity.
		try {
			Context context = GameApp.mContext;
			PackageManager pm = context.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(pkName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isFacebookInstalled() {
		// These presence checks each pass a fixed package name to Commons.isHasPackage.
		return Commons.isHasPackage("com.facebook.katana");
	}

	@Override
	public boolean isMessengerInstalled() {
		return Commons.isHasPackage("com.facebook.orca");
	}

	@Override
	public boolean isTwitterInstalled() {
		return Commons.isHasPackage("com.twitter.android");
	}

	@Override
	public boolean isWeChatInstalled() {
		return Commons.isHasPackage("com.tencent.mm");
	}

	@Override
	public boolean isSupportWexinShare() {
		// WeChat sharing needs both SDK support from ShareHelper and the installed app;
		// socialShare depends on this when choosing screenshot sharing.
		boolean isWeixinSupported = ShareHelper.getInstance().isSupportWechat();
		boolean isWexinInstalled = Commons.isHasPackage("com.tencent.mm");
		return isWeixinSupported && isWexinInstalled;
	}

	@Override
	public boolean isSupportQQ() {
		// Same rule as WeChat: SDK support and the package named by EPlatform.QQ must both be
		// present.
		boolean isSdkSupported = ShareHelper.getInstance().isSupportQQ();
		boolean isPkgInstalled = Commons.isHasPackage(EPlatform.QQ.getPkgName());
		return isSdkSupported && isPkgInstalled;
	}

	@Override
	public boolean isWeiboInstalled() {
		// The package is only checked when ShareHelper reports Sina support; otherwise the result
		// is false.
		boolean isSupportSina = ShareHelper.getInstance().isSupportSina();
		return isSupportSina ? Commons.isHasPackage("com.sina.weibo") : false;
	}

	@Override
	public void shareCallbackOnGLThread(final int shareType, final int code) {
		// Share results reach the engine on the GL thread.
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.shareCallback(shareType, code);
			}
		});
	}

	@Override
	public void gameRequestCallbackOnGLThread(final int platform,
			final int platformID) {

	}

	@Override
	public void notifyTokenChangedOnGLThread(final int platform,
			final String token) {

	}

	@Override
	public void sendEmailCallbackOnGLThread(final int nRes) {
		// The mail result code is handed to the engine on the GL thread.
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.sendEmailCallback(nRes);
			}
		});
	}

	@Override
	public boolean isNetworkAvailable() {
		return NetUtil.isNetworkAvailable(GameApp.mContext);
	}

	@Override
	public void doRateUs() {
		Commons.doRateUs(GameApp.mContext);
	}

	@Override
	public void openMainPage(String account) {
	}

	@Override
	public void openBrowser(String url) {
		// FLAG_ACTIVITY_NEW_TASK lets the view intent start from the application context, which is
		// not an Activity.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Commons.startActivity(GameApp.mContext, it);
	}

	@Override
	public void launchShareActivity(int type) {
		// Song name and score go into ShareCommons before ShareActivity opens. The network check
		// comes first, so offline users see the localized no-network text even when sharing is
		// switched off.
		ShareCommons.sShareContentType = 0;
		ShareCommons.sSongName = NativeUtil.getSongName();
		Context appActivity = AppActivity.getContext();
		MemUtil.log("click share button", appActivity);
		ShareCommons.sScore = NativeUtil.getScore();
		if (NetUtil.isNetworkAvailable(appActivity)) {
			if (isSupportShare()) {
				ShareActivity.invokeActivity(appActivity);
			} else {
				toastTip("亲，当前分享服务不可用~");
			}
		} else {
			toastTip(NativeUtil
					.getLanguageTextByKey("share_fb_have_no_network"));
		}
	}

	@Override
	public void setShareAddDiamond(boolean isShareAddDiamond) {
		Log.d("tag_a", "setShareAddDiamond:" + isShareAddDiamond);
		ShareCommons.sShareAddDiamond = isShareAddDiamond;
	}

	@Override
	public boolean isSupportWechatPay() {
		// WeChat pay counts as supported only when the pay holder provides the getXMWechatPay
		// agent.
		AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
		PayAgent wmCallback = payAgentHolder.getXMWechatPay();
		return (wmCallback != null);
	}

	@Override
	public void openXiaoMiActivity() {
		// Failures to start the intent, e.g. when no app handles it, are swallowed, so this never
		// throws.
		Activity act = AppActivity.getActivityRef();
		if (act != null) {
			try {
				Intent intent = getXiaomiIntent();
				if (intent != null) {
					act.startActivity(intent);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean isXiaomiActAvailable() {
		// True only when the cloud config yields an intent and at least one activity on the device
		// resolves it.
		boolean bResult = false;
		PackageManager packageManager = GameApp.mContext.getPackageManager();
		if (packageManager != null) {
			Intent intent = getXiaomiIntent();
			if (intent != null) {
				List<ResolveInfo> list = packageManager.
						queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
				bResult = (list != null && !list.isEmpty());
			}
		}

		return bResult;
	}

	/**
	 * 获取小米活动对应intent
	 *
	 * @return Intent
	 */
	private Intent getXiaomiIntent() {
		// The target comes from cloud config function 2, section "section_probability", as the
		// value of cloud_xiaomi_activity_url; missing data or bad JSON leaves it empty.
		String strUrl = "";
		String cdata = CloudConfigGetter.getInstance().
				getData(2, "section_probability");
		if (!TextUtils.isEmpty(cdata)) {
			try {
				JSONObject cfg = new JSONObject(cdata);
				strUrl = cfg.optString("cloud_xiaomi_activity_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Intent intent = null;
		if (!TextUtils.isEmpty(strUrl)) {
			intent = new Intent(Intent.ACTION_VIEW);
			// The value is appended to a fixed scheme prefix; with no value no intent is built and
			// null is returned, which both callers check for.
			intent.setData(Uri.parse("migamecenter://opendlg/" + strUrl));
		}
		return intent;
	}

	@Override
	public void toastTip(final String tipText) {
		// Can be called from any thread; the toast is shown on the UI thread of the Activity
		// returned by AppActivity.getContext().
		final Activity activity = (Activity) AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			// 任意位置调用
			@Override
			public void run() {
				Toast.makeText(activity, tipText, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 显示Toast，并将Toast在中心位置显示
	 * @param tipText
	 * @param isLong
	 */
	@Override
	public void toastTipAtCenter(final String tipText, final boolean isLong) {
		// Same as toastTip, but the toast is centered and isLong chooses the long duration.
		final Activity activity = (Activity) AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			// 任意位置调用
			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, tipText, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	@Override
	public void sendEmail(String address, String subject, String content) {
		Helper.sendEmail(address, subject, content, 2001);
	}

	@Override
	public void showFeedback(boolean isNetworkAvailable) {
		// Online users get the mail feedback path; offline users get the local feedback dialog.
		if (isNetworkAvailable) {
			Helper.onSendGmail();
		} else {
			Helper.showFeedBackDialog();
		}
	}

	@Override
	public AssetManager getAssetManager() {
		return GameApp.mContext.getAssets();
	}

	@Override
	public boolean hadGetWechatPublicReward() {
		// True only after wechatPublicRewardCallback has stored "true" under this cache key.
		String s = CacheUtils.get(GameApp.mContext).getAsString("has_get_wechat_public_reward");
		return "true".equals(s);
	}

	@Override
	public String getFilesDir() {
		return GameApp.mContext.getFilesDir().getAbsolutePath();
	}

	@Override
	public void onPayCallback(int result) {
	}

	@Override
	public void onSendConsumeInfo(String gpOrder, String appOrder) {
	}

	@Override
	public void onSendOrderInfo(String strUuid, String strGpOrderId) {
	}

	@Override
	public void onGetPriceCallback(final String strPrice) {
		// The price string is queued as a CNodeHandler task so NativeUtil receives it from that
		// queue instead of the caller's thread.
		CNodeHandler.addTask(new CNodeHandler.HandleTask() {
			@Override
			public void execute() {
				NativeUtil.getPriceCallback(strPrice);
			}
		});
	}

	@Override
	public void onAddOfferWallReward(int nPayCode) {
	}

	@Override
	public void onBackKeyClicked() {
		// Back presses are passed to the engine on the GL thread.
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.backKeyClicked();
			}
		});
	}

	@Override
	public void onSendSubscribeState(int nPayCode, String productId) {
	}

	@Override
	public String doAction(int type, String id) {
		// Delegates with empty extend and toast text.
		return doAction(type, id, "", "");
	}

	@Override
	public void onGetSubscribeInfoCallback(String strPrice) {
	}

	@Override
	public void onSubscribePayCallback(String strUuid, String strGpOrderId,
			String gtoken) {
	}

	@Override
	public void notifyPurchaseVerifyResult(int result) {
		// The stored order id is cleared whatever the verification result is.
		PublicMethodUtil.getInst().cleanOrderId();
	}

	@Override
	public String doAction(int type, final String id, String extend,
			final String toastTips) {
		// Always returns "": purchase results never come back as a return value but later through
		// NativeUtil.payCallback.
		Log.d("Pay", "NativeInterfaceImpl::doAction type = " + type + ", id = " + id);
		// This retired item is refused: the engine gets payCallback(0, 20) through CNodeHandler
		// and the user a toast saying it is offline.
		if (!TextUtils.isEmpty(id) && id.equals("resurrection_box4")) {
			GameApp.getInstance().post(new Runnable() {
				@Override
				public void run() {
					CNodeHandler.addTask(new CNodeHandler.HandleTask() {
						@Override
						public void execute() {
							NativeUtil.payCallback(0, 20);
						}
					});
					Toast.makeText(AppActivity.getActivityRef(), "该道具已下线", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Both price and purchase paths read cloud_key_pay_open with a default of true, so pay
			// stays open when the cloud has no value.
			if (type == ACTION_GET_PRICE) {
				final boolean isOpen = CloudConfigGetter.getInstance().
						getBooleanValue(2,
								"section_common", "cloud_key_pay_open", true);
				if (isOpen) {
					AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
					payAgentHolder.generateProductInfo();
				} else {
					// With pay closed the engine immediately gets an empty price string.
					NativeUtil.onGetPriceCallback("");
				}
			} else if (type == ACTION_PURCHASE) {
				// The purchase runs on the main thread with a delay argument of 10, and the cloud
				// flag is read again inside the task, so a change in between takes effect.
				Helper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						final boolean isOpen = CloudConfigGetter.getInstance().
								getBooleanValue(2,
										"section_common", "cloud_key_pay_open", true);
						if (isOpen) {
							AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
							// 如果有短代计费
							if (payAgentHolder.getSMSPay() != null) {
								// With both SMS and third-party agents present, the price is taken
								// from the third-party product info.
								if (payAgentHolder.getThirdPartyPay() != null) {
									ProductInfo mInfo = payAgentHolder
											.getThirdPartyPay().getByProductId(id);
									// The price text is split on whitespace and the second token
									// is parsed; "A 30" gives 30, below 31, so the confirm dialog
									// opens, while "A 45" goes straight to third-party pay. Price
									// text with fewer than two tokens throws here.
									String sInfo[] = mInfo.getPriceInfo().trim()
											.split("\\s+");
									float fPrice = Float.parseFloat(sInfo[1]);
									// 低于31先弹确认框，否则直接走第三方支付
									if (fPrice < 31) {
										PayConfirmDialog.startPayConfirmDialog(id, mInfo.getTitle(),
												mInfo.getPriceInfo(),
												new PayCallbackImpl(id));
									} else {
										payAgentHolder.getThirdPartyPay().pay(
												id, 1, new PayCallbackImpl(id));
									}
								} else {
									// SMS pay is used only when no third-party agent exists.
									payAgentHolder.getSMSPay().pay(id, 1,
											new PayCallbackImpl(id));
								}
							} else {
								// Without SMS pay the third-party agent is used; if that is
								// missing too the user is told no pay service was found and the
								// engine gets payCallback(0, 0).
								PayAgent payAgentThirdParty = payAgentHolder.getThirdPartyPay();
								if (payAgentThirdParty != null) {
									payAgentThirdParty.pay(id, 1, new PayCallbackImpl(id));
								} else {
									Toast.makeText(AppActivity.getContext(), "未找到支付服务", Toast.LENGTH_SHORT).show();
									CNodeHandler.addTask(new CNodeHandler.HandleTask() {
										@Override
										public void execute() {
											NativeUtil.payCallback(0, 0);
										}
									});
								}
							}
						} else {
							// Pay closed by cloud config: toast plus payCallback(0, 0), the same
							// failure code used when no agent is found.
							Toast.makeText(AppActivity.getContext(), "此功能暂未开通", Toast.LENGTH_SHORT).show();
							CNodeHandler.addTask(new CNodeHandler.HandleTask() {
								@Override
								public void execute() {
									NativeUtil.payCallback(0, 0);
								}
							});
						}
					}
				}, 10);
			} else if (type == ACTION_PURCHASE_SMS_PAY
					|| type == ACTION_PURCHASE_OTHER_PAY
					|| type == ACTION_PURCHASE_WM_WECHAT_PAY) {
				// The three explicit channel types share doPay, which applies the same cloud
				// switch and its own agent choice per type.
				doPay(type, id);
			}
		}
		return "";
	}

	/**
	 * Bridges PayAgent results to the engine for one product id; every callback is queued as a
	 * CNodeHandler task. The codes sent are 1 and 20 on success, 0 with the agent's code on
	 * failure, and -1 with the agent's code on cancel.
	 */
	class PayCallbackImpl implements PayCallback {
		/**
		 * Product id this callback was created for; used in the order report and in sendOrderInfo.
		 */
		private String myId;

		public PayCallbackImpl(String id) {
			myId = id;
		}

		@Override
		public void onPaySuccess(IProduct item, int nPayCode, String... arg) {
			// Success always reports code 20 whatever nPayCode the agent passes.
			CNodeHandler.addTask(new CNodeHandler.HandleTask() {
				@Override
				public void execute() {
					NativeUtil.payCallback(1, 20);
				}
			});
		}

		@Override
		public void onPayFailed(IProduct item, final int nPayCode, String... arg) {
			CNodeHandler.addTask(new CNodeHandler.HandleTask() {
				@Override
				public void execute() {
					NativeUtil.payCallback(0, nPayCode);
				}
			});
		}

		@Override
		public void onPayCancel(IProduct item, final int nPayCode, String... arg) {
			CNodeHandler.addTask(new CNodeHandler.HandleTask() {
				@Override
				public void execute() {
					NativeUtil.payCallback(-1, nPayCode);
				}
			});
		}

		@Override
		public void onSendOrderInfo(IProduct item, final int nPayCode) {
			// The order is reported on BackgroundThread, and the pay code is stored as the current
			// platform before the engine receives the order info, so getPurchaseChannelType sees
			// it.
			System.out.println("onSendOrderInfo---" + myId);
			BackgroundThread.post(new Runnable() {
				@Override
				public void run() {
					// Report row for the purchased id, built off the caller's thread.
					new whitetile2_diamond().report(0, myId, 15);
				}
			});
			CNodeHandler.addTask(new CNodeHandler.HandleTask() {
				@Override
				public void execute() {
					PublicMethodUtil.getInst().setCurrentPlatform(nPayCode);
					NativeUtil.sendOrderInfo(myId, "", nPayCode);
				}
			});
		}
	}

	/**
	 * Purchase by explicit channel, run on the main thread with delay argument 10. Cloud pay
	 * switch off or a missing agent both end in a toast and payCallback(0, 0).
	 */
	private void doPay(final int nType, final String id) {
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				final boolean isOpen = CloudConfigGetter.getInstance().
						getBooleanValue(2,
								"section_common", "cloud_key_pay_open", true);
				if (isOpen) {
					if (nType == ACTION_PURCHASE_SMS_PAY) {
						AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
						PayAgent payAgent = payAgentHolder.getSMSPay();
						if (payAgent != null) {
							// These listed ids always use SMS pay, as does any id when there is no
							// third-party agent; the rest follow the price rule, below 31 confirm
							// dialog, otherwise third-party pay.
							if (id.equals("diamond_004")
									|| id.equals("diamond_005")
									|| id.equals("diamond_006")
									|| id.equals("diamond_007")
									|| id.equals("activity_005")
									|| payAgentHolder.getThirdPartyPay() == null) {
								payAgentHolder.getSMSPay().pay(id, 1, new PayCallbackImpl(id));
							} else {
								ProductInfo mInfo = payAgentHolder.getThirdPartyPay().getByProductId(id);
								// Same whitespace split as in doAction: the second token is the
								// numeric price.
								String sInfo[] = mInfo.getPriceInfo().trim().split("\\s+");
								float fPrice = Float.parseFloat(sInfo[1]);
								// 低于31先弹确认框，否则直接走第三方支付
								if (fPrice < 31) {
									PayConfirmDialog.startPayConfirmDialog(id, mInfo.getTitle(),
											mInfo.getPriceInfo(), new PayCallbackImpl(id));
								} else {
									payAgentHolder.getThirdPartyPay().pay(id, 1, new PayCallbackImpl(id));
								}
							}
						} else {
							Log.e("doPay", "request sms pay ,id is " + id + ",but sms payagent is null!!!");
							// 没有短代使用第三方计费
							PayAgent payAgentTemp = payAgentHolder.getThirdPartyPay();
							// When SMS pay is missing, a third-party agent is used for the same id
							// if there is one.
							if (payAgentTemp != null) {
								payAgentTemp.pay(id, 1, new PayCallbackImpl(id));
								Log.d("doPay", "sms payagent is null ,so use third party payagent");
							} else {
								Toast.makeText(AppActivity.getContext(), "未找到支付服务", Toast.LENGTH_SHORT).show();
								CNodeHandler.addTask(new CNodeHandler.HandleTask() {
									@Override
									public void execute() {
										NativeUtil.payCallback(0, 0);
									}
								});
							}
						}
					} else if (nType == ACTION_PURCHASE_OTHER_PAY) {
						// Third-party pay is used directly, without the price check.
						AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
						PayAgent payAgent = payAgentHolder.getThirdPartyPay();
						if (payAgent != null) {
							payAgent.pay(id, 1, new PayCallbackImpl(id));
							Log.d("doPay", "third party pay ,id is " + id);
						} else {
							Log.e("doPay", "request third party pay,but payagent is null!!!");
							Toast.makeText(AppActivity.getContext(), "未找到第三方支付服务！", Toast.LENGTH_SHORT).show();
							CNodeHandler.addTask(new CNodeHandler.HandleTask() {
								@Override
								public void execute() {
									NativeUtil.payCallback(0, 0);
								}
							});
						}
					} else if (nType == ACTION_PURCHASE_WM_WECHAT_PAY) {
						// WeChat pay uses the getXMWechatPay agent, the same one
						// isSupportWechatPay checks.
						AbsPayAgentHolder payAgentHolder = PayAgentHolder
								.createInstance();
						PayAgent payAgent = payAgentHolder.getXMWechatPay();
						if (payAgent != null) {
							payAgent.pay(id, 1, new PayCallbackImpl(id));
						} else {
							Log.e("doPay",
									"request xiaomi wechat  pay,but payagent is null!!!");
							Toast.makeText(AppActivity.getContext(),
									"未找到微信支付服务！", Toast.LENGTH_SHORT).show();
							CNodeHandler.addTask(new CNodeHandler.HandleTask() {
								@Override
								public void execute() {
									NativeUtil.payCallback(0, 0);
								}
							});
						}

					}
				} else {
					// Cloud switch off: every pay type is refused the same way.
					Toast.makeText(AppActivity.getContext(), "此功能暂未开通", Toast.LENGTH_SHORT).show();
					CNodeHandler.addTask(new CNodeHandler.HandleTask() {
						@Override
						public void execute() {
							NativeUtil.payCallback(0, 0);
						}
					});
				}

			}
		}, 10);

	}

	/**
	 * 获取google play iD
	 */
	@Override
	public String getGoogleIds() {
		// Always null.
		return null;
	}

	/**
	 * 设置语言
	 */
	@Override
	public void setLanguage(String language, String country) {
		// An empty country is filled from the current resource configuration, so the stored pair
		// always has a country. The language pack is reloaded and cloud config is pulled for the new
		// language after the choice is saved.
		if (TextUtils.isEmpty(country)) {
			Configuration mConfiguration = GameApp.mContext.getResources().getConfiguration();
			country = mConfiguration.locale.getCountry();
		}
		Commons.setLanguage(GameApp.mContext, language, country);
		SharePreferenceHelper.setString("key_language_selected", language);
		SharePreferenceHelper.setString("key_country_selected", country);
		LanguageManager.getInstance().init(GameApp.mContext, language, country);
		CMPCloudConfigUtils.pullCloudConfigData(language);
	}

	@Override
	public void onCLanguage() {
		// Forces a refresh of the cloud data with a null argument and true.
		CloudConfigGetter.getInstance().refreshData(null, true);
	}

	@Override
	public int getShareABTestType() {
		// Always type 1.
		return 1;
	}

	@Override
	public String getDevice() {
		// These device getters return Build fields directly.
		return Build.DEVICE;
	}

	@Override
	public String getDisplay() {
		return Build.DISPLAY;
	}

	@Override
	public String getProduct() {
		return Build.PRODUCT;
	}

	@Override
	public String getCodeName() {
		return Build.VERSION.CODENAME;
	}

	@Override
	public String getHardware() {
		return Build.HARDWARE;
	}

	@Override
	public String getID() {
		return Build.ID;
	}

	@Override
	public String getBoard() {
		return Build.BOARD;
	}

	@Override
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public int getSdkVer() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 当前手机是否有虚拟按键
	 */
	@Override
	public boolean isHaveVirtualButton() {

		// The default display height leaves out system decorations, while getRealMetrics gives the
		// full panel, so a difference means a navigation bar: 1920 real and 1776 reported gives
		// true.
		boolean isHaveVirtualButton = false;
		Context context = GameApp.mContext;
		int heightPixels = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		int realHeight = -1;

		try {
			// getRealMetrics is looked up by reflection. If that fails, realHeight stays -1 and no
			// virtual button is reported.
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			realHeight = dm.heightPixels;
		} catch (Exception e) {
		}
		if (realHeight != -1) {
			isHaveVirtualButton = realHeight != heightPixels;
		}

		return isHaveVirtualButton;
	}

	/**
	 * 获取虚拟按键的高度
	 */
	@Override
	public int getVirtualButton() {

		// Returns the navigation bar height in pixels: 1920 real and 1776 reported gives 144.
		// Equal heights or a failed reflection return -1.
		int virtualHight = -1;
		Context context = GameApp.mContext;
		int heightPixels = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		int realHeight = -1;

		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			realHeight = dm.heightPixels;
		} catch (Exception e) {
		}
		if (realHeight != -1) {
			if (realHeight != heightPixels) {
				virtualHight = realHeight - heightPixels;
			}
		}

		return virtualHight;
	}

	/**
	 * 获得appid
	 */
	@Override
	public final String getAppId() {
		// The stored login platform chooses the id: 1003 gives the QQ app id for this package,
		// 1001 the other AppKeys id, 1002 a fixed string, and any other value "0".
		int platform = SharePreferenceHelper.getInt("key_login_platform", 0);
		CMLog.error("AppIdTAG", "login platform is " + platform);
		if (platform == 1003) {
			return AppKeys.getQQAppId(GameApp.mContext.getPackageName());
		} else if (platform == 1001) {
			return AppKeys.getAppId(GameApp.mContext.getPackageName());
		} else if (platform == 1002) {
			return "sig000000";
		} else {
			return "0";
		}
	}

	/**
	 * 从给定的路径当中读取文件，并且返回读到的内容
	 */
	@Override
	public String readFile(String path) {
		// Returns "" for a missing or empty file and on any exception; the stream is closed in
		// every case.
		FileInputStream input = null;
		File file = new File(path);
		try {
			long nLen = file.length();
			if (nLen <= 0) {
				return "";
			}
			// The whole file is read with one read call, and if it returns fewer bytes than the
			// file length the method returns "" instead of partial text.
			byte[] res = new byte[(int) nLen];
			input = new FileInputStream(path);
			if (nLen == input.read(res)) {
				return new String(res, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}

		return "";
	}

	/**
	 * 读取assets中的cfg文件
	 */
	@Override
	public String readPhoneCfgFromAsset() {
		// Reads res/phonecfg.json from the assets in chunks and decodes it as UTF-8; a missing
		// asset gives "".
		String strRes = "";
		AssetFileDescriptor file = null;
		FileInputStream input = null;
		InputStream in = null;
		try{
			in = GameApp.mContext.getAssets().open(PHONE_CFG_ASSET_PATH);
			byte[] cfgRead = new byte[BUFFER_SIZE];
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			while(true) {
				int nReadSize = in.read(cfgRead);
				if(-1 != nReadSize) {
					buf.write(cfgRead, 0, nReadSize);
				}else {
					break;
				}
			}
			strRes = buf.toString("UTF-8");
		}catch (IOException e) {
			e.printStackTrace();

		}finally {
			if(null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if(null != input){
				try {
					input.close();
				} catch (IOException e1) {
				}
			}
			if(null != file){
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strRes;
	}

	/**
	 * 获得配置文件版本号。
	 *
	 * @param strCfg 配置文件的json串。
	 */
	@Override
	public int getPhoneCfgVer(String strCfg) {
		// Missing, empty or unparsable config, or no phone_cfg_version key, gives version 0; a
		// non-integer value throws inside and also yields 0.
		int nRes = 0;
		if (!TextUtils.isEmpty(strCfg)) {
			try {
				JSONObject obj = new JSONObject(strCfg);
				if (null != obj && obj.has("phone_cfg_version")) {
					nRes = obj.getInt("phone_cfg_version");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nRes;
	}

	@Override
	public boolean isWiredHeadsetOn() {
		// Always reports no wired headset.
		return false;
	}
	@Override
	public void notifyWiredHeadStateToNative(final boolean isSetOn) {
		// The headset state is handed to the engine on the GL thread.
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.notifyWiredHeadState(isSetOn);
			}
		});
	}

	@Override
	public String getPhoneCfg() {
		// Whichever config has the higher phone_cfg_version wins: asset 3 and cloud 5 returns the
		// cloud text, and equal versions keep the asset. Cloud data with no version counts as 0,
		// so the asset is kept.
		String strCfgAsset = readPhoneCfgFromAsset();
		int nAssetVer = getPhoneCfgVer(strCfgAsset);
		String strCfgFile = getCloudPhoneConfigVersion();
		int nFileVer = getPhoneCfgVer(strCfgFile);
		return nFileVer > nAssetVer ? strCfgFile : strCfgAsset;
	}

	/**
	 * 完全干掉进程开启一个新的进程
	 */
	@Override
	public void restartApp(){

		// A one-shot alarm relaunches AppActivity about 1000 ms later, then this process kills
		// itself.
		Intent intent = new Intent(GameApp.mContext, AppActivity.class);
		PendingIntent restartIntent = PendingIntent.getActivity(GameApp.mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager)GameApp.mContext.getSystemService(Context.ALARM_SERVICE);
		// The alarm API is chosen by SDK level: idle-exempt exact alarms from M, exact alarms from
		// KitKat, plain set before that.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			mgr.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 1000 , restartIntent);
		}else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 1000 , restartIntent);
		}else {
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000 , restartIntent);
		}
		// Killing the process last ensures the alarm is already registered; nothing after this
		// line runs.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * 登录处理
	 */
	@Override
	public void loginIn(int platformType) {
		// AppActivity.getContext() must currently be an AppActivity, since the cast fails
		// otherwise.
		final AppActivity activity = (AppActivity) AppActivity.getContext();
		LoginMgr.getInstance().loginIn(activity, platformType);
	}

	/**
	 * 登陆回调
	 */
	@Override
	public void loginCallbackOnGLThread(final int platformType, final int resCode,
			final String strErrMsg) {
		// Login results are handed to the engine on the GL thread.
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.loginCallback(platformType, resCode, strErrMsg);
			}
		});
	}

	@Override
	public void loginOut(int platformType) {
		LoginMgr.getInstance().loginOut(platformType);
	}

	@Override
	public boolean isLogin(int platformType) {
		return LoginMgr.getInstance().isLogin(platformType);
	}

	@Override
	public String getToken(int platformType) {
		return LoginMgr.getInstance().getToken(platformType);
	}

	/**
	 * 将字符串做URI编码，把空格之类的字符替换成可以显示的字符
	 *
	 * @param input
	 */
	@Override
	public String UrlEncode(String input) {
		// Percent-encodes with Uri.encode, e.g. "a b" becomes "a%20b"; UrlDecode reverses it.
		return Uri.encode(input);
	}

	/**
	 * 将字符串做解码
	 *
	 * @param input
	 */
	@Override
	public String UrlDecode(String input) {
		return Uri.decode(input);
	}

	@Override
	public void reqMeInfo(final int platformType) {
		// The request is started on the UI thread of the current AppActivity; its answer returns
		// through reqMeInfoCallbackOnGLThread.
		AppActivity activity = ((AppActivity) AppActivity.getContext());
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginMgr.getInstance().reqMeInfo(platformType);
			}
		});
	}

	@Override
	public void reqMeInfoCallbackOnGLThread(final int platformType,
			final String res, final boolean bLoginH5) {
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqMeInfoCallback(platformType, res, bLoginH5);
			}
		});
	}

	/**
	 * Overload for callers without the H5 flag; it passes false.
	 */
	public void reqMeInfoCallbackOnGLThread(final int platformType,
			final String res) {
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqMeInfoCallback(platformType, res, false);
			}
		});
	}

	@Override
	public void reqMeFriends(final int platformType) {
		// Friend requests start on the UI thread; the answer comes back through
		// reqMeFriendsCallbackOnGLThread.
		final AppActivity activity = (AppActivity) AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginMgr.getInstance().reqMeFriends(platformType);
			}
		});
	}

	@Override
	public void reqMeFriendsCallbackOnGLThread(final int platformType,
			final String res) {
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqMeFriendsCallback(platformType, res);
			}
		});
	}

	@Override
	public void reqInviteAbleFriends(int platformType) {
	}

	@Override
	public void reqInvitableFriendsCallbackOnGLThread(final int platformType, final String res) {
		Helper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqInvitableFriendsCallback(platformType, res);
			}
		});
	}

	@Override
	public void reqPlayGamesUserInfo() {
	}

	@Override
	public void reqPlayGamesUserInfoCallBackOnGLThread(String result) {
	}

	@Override
	public String getUserPictureById(String userId) {
		// Picture lookup by user id is delegated to LoginMgr.
		return LoginMgr.getInstance().getUserPictureById(userId);
	}

	@Override
	public boolean isFBUserHaveFriendsPermission() {
		// Always false.
		return false;
	}

	@Override
	public void loginInReqFriendPermission() {
	}

	// ############ 排行榜分享相关 ############
	@Override
	public void openRanking(int sceneType, String sharePicText) {
		// Every ranking share gets a new share UUID. Scenes 6 and 8 request the top-charts
		// picture, 7 and 9 the singles picture; any other scene only resets the UUID.
		ShareCommons.generateNewShareUUID();

		if (6 == sceneType || 8 == sceneType) {
			HttpUtil.getTopChartsSharePic(sharePicText);
		} else if (7 == sceneType || 9 == sceneType) {
			HttpUtil.getSinglesRankingSharePic(sharePicText);
		}

	}

	@Override
	public void rankingShare(int sceneType, String imgPath) {
		// Ranking shares are marked as picture content (type 1) before ShareHelper shares the
		// image.
		ShareCommons.sShareContentType = 1;
		ShareHelper.getInstance().rankingShare(sceneType, imgPath);
	}

	// ############ 订阅弹框分享相关 ############
	@Override
	public void subscriptionClickShare(int shareType) {
	}

	@Override
	public void subscriptionShare(int sceneType, String imgPath) {
	}

	@Override
	public void clickHalloweenShare(int type, int id) {
	}

	@Override
	public void halloweenShare(int scene, String imgPath, String msg) {
		// Passed straight to ShareHelper.
		ShareHelper.getInstance().halloweenShare(scene, imgPath, msg);
	}

	@Override
	public void reportVipUserState(int vipState) {
	}

	@Override
	public void reportLevelChange(int level) {
	}

	@Override
	public void sendFBGameRequest(int iNotifyType, String source) {
	}

	/**
	 * 获取云端的手机配置。
	 */
	@Override
	public String getCloudPhoneConfigVersion() {
		// Returns the whole "section_common" data of cloud function 2; getPhoneCfg compares its
		// phone_cfg_version with the bundled asset.
		return CloudConfigGetter.getInstance().getData(
				2,
				"section_common");
	}

	@Override
	public int getUserEnableMix() {
		// Reads the mix switch from the dedicated preference file; 0 when never set.
		SharedPreferences mWaveMixInfo = GameApp.mContext
				.getSharedPreferences(SOUND_MIXSHARE_PREF_NAME,
						Context.MODE_PRIVATE);
		return mWaveMixInfo.getInt(KEY_USER_ENABLE_MIX, 0);
	}

	@Override
	public int setUserEnableMix(int val) {
		SharedPreferences mWaveMixInfo = GameApp.mContext
				.getSharedPreferences(SOUND_MIXSHARE_PREF_NAME,
						Context.MODE_PRIVATE);
		// Stores the mix switch in the same file getUserEnableMix reads; always returns 0.
		SharedPreferences.Editor editor = mWaveMixInfo.edit();
		editor.putInt(KEY_USER_ENABLE_MIX, val);
		editor.apply();
		editor.commit();
		return 0;
	}

	@Override
	public int getDecodeSimpleTime() {
		SharedPreferences mWaveMixInfo = GameApp.mContext
				.getSharedPreferences(SOUND_MIXSHARE_PREF_NAME,
						Context.MODE_PRIVATE);
		return mWaveMixInfo.getInt(KEY_DECODE_SIMPLE_TIME, 0);
	}

	@Override
	public int setDecodeSimpleTime(int val) {
		// Stores the decode time under KEY_DECODE_SIMPLE_TIME; always returns 0.
		SharedPreferences mWaveMixInfo = GameApp.mContext
				.getSharedPreferences(SOUND_MIXSHARE_PREF_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mWaveMixInfo.edit();
		editor.putInt(KEY_DECODE_SIMPLE_TIME, val);
		editor.apply();
		return 0;
	}

	@Override
	public String getData(int funcId, String section) {
		// The cloud config accessors below pass their arguments straight to CloudConfigGetter, and
		// the typed ones return the given default when the key is absent.
		return CloudConfigGetter.getInstance().getData(funcId,
				section);
	}

	@Override
	public String[] getDatas(int funcId, String section) {
		// Never returns null: a null or empty list becomes an empty array.
		List<String> list = CloudConfigGetter.getInstance().getDatas(funcId,
				section);
		if (list != null && list.size() > 0) {
			return list.toArray(new String[list.size()]);
		}
		return new String[0];
	}

	@Override
	public String getStringValue(int funcId, String section, String key,
			String defValue) {
		return CloudConfigGetter.getInstance().getStringValue(
				funcId, section, key, defValue);
	}

	@Override
	public int getIntValue(int funcId, String section, String key, int defValue) {
		return CloudConfigGetter.getInstance().getIntValue(funcId,
				section, key, defValue);
	}

	@Override
	public long getLongValue(int funcId, String section, String key,
			long defValue) {
		return CloudConfigGetter.getInstance().getLongValue(funcId,
				section, key, defValue);
	}

	@Override
	public boolean getBooleanValue(int funcId, String section, String key,
			boolean defValue) {
		return CloudConfigGetter.getInstance().getBooleanValue(
				funcId, section, key, defValue);
	}

	@Override
	public double getDoubleValue(int funcId, String section, String key,
			double defValue) {
		return CloudConfigGetter.getInstance().getDoubleValue(
				funcId, section, key, defValue);
	}

	@Override
	public boolean canBusinessAdShow(int appKey, int pos, int url, boolean fromClick) {
		// Business ads are never shown: this returns false and showBusinessAd does nothing.
		return false;
	}

	@Override
	public void showBusinessAd(int appKey, int pos, int url) {

	}

	@Override
	public int getAndroidIdLast() {
		// Buckets the device into 0–9: the CRC32 of the id's UTF-8 bytes modulo 10, e.g. a CRC of
		// 3000000007 gives 7.
		String xaid = KInfocCommon.getAndroidId(GameApp.mContext);
		if (TextUtils.isEmpty(xaid)) {
			// With no Android id, the first screen-size value is hashed instead, so devices with
			// equal screens land in the same bucket.
			xaid = String.valueOf(Commons.getScreenSize()[0]);
		}
		CRC32 crc = new CRC32();
		try {
			crc.update(xaid.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		long value = crc.getValue() % 10;
		return (int)value;
	}

	@Override
	public boolean canAdShow(int adKey, int pos, int canUrl, boolean fromClick) {
		// For ad key 2 with the cloud switch open, readiness is not checked; every other key needs
		// an Activity and a ready ad from AdsFactory, otherwise false.
		boolean res = false;
		if(adKey==2 && AdControlUtil.getInstance().isCloudOpen()){
			res = true;
		}else{
			Activity activity = AppActivity.getActivityRef();
			if (activity != null) {
				res = AdsFactory.isSomeoneReady(activity, adKey);
			}
		}
		return res;
	}

	@Override
	public void showAd(final int adKey, final int pos, int url) {
		// Ad key 2 with the cloud switch open and a non-empty interstitial URL opens that URL in
		// the web view instead of an SDK ad; everything else goes through AdsFactory on the UI
		// thread.
		if(adKey==2 && AdControlUtil.getInstance().isCloudOpen() && !TextUtils.isEmpty(AdControlUtil.getInstance().getIntersitialUrl())){
			WebViewActivity.StartWebViewActivity(GameApp.mContext,AdControlUtil.getInstance().getIntersitialUrl(),0);
		}else{
			final Activity activity = AppActivity.getActivityRef();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each ad event is queued to the engine as a CNodeHandler task with a
						// status code from the AD_* constants.
						IAds ads = AdsFactory.getAdInstance(activity, adKey, new IAdListener() {
							@Override
							public void onInsertADShow() {
								CNodeHandler.addTask(new CNodeHandler.HandleTask() {
									@Override
									public void execute() { //interstitial ad【adType = 2】
										Log.i("tag_d", "BaseAds.reportId(BaseAds.sMediationType) = " + BaseAds.reportId(BaseAds.sMediationType));
										// Interstitial shows report the mediation report id and ad
										// type 2.
										NativeUtil.adStatusCallback(AD_INSERT_SHOW, BaseAds.reportId(BaseAds.sMediationType), 2);
									}
								});
							}

							@Override
							public void onInsertADClose() {
								CNodeHandler.addTask(new CNodeHandler.HandleTask() {
									@Override
									public void execute() {
										// Close uses the single-argument callback, with no id or
										// ad type.
										NativeUtil.adStatusCallback(AD_INSERT_CLOSE);
									}
								});
							}

							@Override
							public void onVideoStarted() {
								CNodeHandler.addTask(new CNodeHandler.HandleTask() {
									@Override
									public void execute() {
										// Video start is reported with AD_INSERT_SHOW, id 1001 and
										// the requested ad key.
										NativeUtil.adStatusCallback(AD_INSERT_SHOW, 1001, adKey);
									}
								});
							}

							@Override
							public void onVideoCancel() {
								CNodeHandler.addTask(new CNodeHandler.HandleTask() {
									@Override
									public void execute() {
										NativeUtil.adStatusCallback(AD_VIDEO_CANCEL, 1001, adKey);
									}
								});
							}

							@Override
							public void onVideoCompleted() {
								CNodeHandler.addTask(new CNodeHandler.HandleTask() {
									@Override
									public void execute() {
										Log.d("onVideoCompleted", "adStatusCallback=1001  ads_type=" + adKey);
										NativeUtil.adStatusCallback(AD_VIDEO_COMPLETED, 1001, adKey);
									}
								});
							}
						});
						// The ad is shown only if it says it can be; exceptions from showing are
						// printed, not thrown.
						if (ads != null) {
							try {
								if (ads.canShow()) {
									ads.show(activity);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void adPrepare(final int pos) {
		// Loads an ad ahead of time on the UI thread; pos is passed as the ad key, and no listener
		// is attached.
		final Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					IAds ads = AdsFactory.getAdInstance(activity, pos, null);
					if (ads != null) {
						ads.prepare();
					}
				}
			});
		}
	}

	@Override
	public void costDiamond(int diamond) {
	}

	@Override
	public int getTadId() {
		// Maps the current scene to a fixed id: home 200, music 300, hall 400, setting 500; any
		// other scene or no scene gives -1.
		int tadId = -1;
		GameSceneHolder.GameScene scene = GameSceneHolder.getInstance().getCurrentScene();
		if (scene != null) {
			switch (scene) {
				case UI_HOME:
					tadId = 200;
					break;
				case UI_MUSIC:
					tadId = 300;
					break;
				case UI_HALL:
					tadId = 400;
					break;
				case UI_SETTING:
					tadId = 500;
					break;
				default:
					break;
			}
		}
		return tadId;
	}

	private void checkSpringRedPacketReward() {
		// One-shot reward: the engine is notified once and the flag is cleared so the next
		// main-page visit does not repeat it.
		boolean shouldGet = SharePreferenceHelper.getBoolean("key_should_get_spring_red_packet", false);
		if (shouldGet) {
			NativeUtil.notifySendRedPacketSuccess(true);
			SharePreferenceHelper.setBoolean("key_should_get_spring_red_packet", false);
		}
	}

	@Override
	public void playGamesOver() {
	}

	@Override
	public void notifyUIChange(int ui) {
		// The scene holder is updated first, since every later check reads it.
		GameSceneHolder.getInstance().onUiChanged(GameSceneHolder.GameScene.valueOf(ui));
		// Showing the main page pauses login handling and delivers a pending spring red-packet
		// reward.
		if (GameSceneHolder.getInstance().isMainPageShow()) {
			LoginMgr.getInstance().activityOnPause();
			checkSpringRedPacketReward();
		}
		// 游戏中不显示软更
		UpdateManager.setGameState(GameSceneHolder.getInstance().isGaming());
		// The pay holder learns the gaming state in a task posted to GameApp.
		GameApp.getInstance().post(new Runnable() {
			@Override
			public void run() {
				AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
				payAgentHolder.onPlayState(GameSceneHolder.getInstance().isGaming());
			}
		});

		// The DMC SDK is off while a game is running and on in every other scene.
		if(GameSceneHolder.getInstance().isGaming()){
			SyncIpcProvider.setDmcSdkEnabled(false);
		}else{
			SyncIpcProvider.setDmcSdkEnabled(true);
		}
	}

	@Override
	public int getMessageCountWithRedDot() {
		// Always 0.
		return 0;
	}

	@Override
	public void startMessageBox(int from) {
	}

	@Override
	public boolean isMessageSDKEnable() {
		return SharePreferenceHelper.getBoolean("key_msg_box_enable", true);
	}

	@Override
	public String getCurrentMessageIcon() {
		return "";
	}

	@Override
	public void notifyCurrentMsgIconInvalid() {
	}

	/**
	 * 退出游戏
	 */
	@Override
	public void onGameExit() {
		// Exit is handed to the UI thread of the current Activity; with no Activity only
		// PublicMethodUtil.onGameExit runs.
		Log.d("exit", "NativeUtil::onGameExit start");
		PublicMethodUtil.getInst().onGameExit();
		final Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// These fixed literal comparisons are all false as written, so the else branch
					// runs.
					if ("unicom".equals("aliplay")
							|| "telecom".equals("aliplay")
							|| "xiaomi".equals("aliplay")
						    ) {

						android.os.Process.killProcess(android.os.Process.myPid());
					} else {
						// Without third-party pay the SWT listener handles exit, if one is set;
						// otherwise the pay holder runs its exit flow.
						if (!PayAgentHolder.isSupportThirdPartyPay()) {
							PublicMethodUtil iPublicMethod = PublicMethodUtil
									.getInst();
							if (iPublicMethod != null && iPublicMethod.mSWTListener != null) {
								iPublicMethod.mSWTListener.onSWTExit();
							}
						} else {
							AbsPayAgentHolder payAgentHolder = PayAgentHolder
									.createInstance();
							payAgentHolder.exitGame(activity);

						}

					}
				}

			});

			Log.d("exit", "NativeUtil::onGameExit end");
		}
	}

	/**
	 * Hops to the GL thread first, then posts to GameApp, where the pay holder learns whether the
	 * scene is UI_GAMEING.
	 */
	private static void playStateBack(final int sceneType) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GameApp.getInstance().post(new Runnable() {
					@Override
					public void run() {
						AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
						payAgentHolder.onPlayState(sceneType == GameSceneHolder.GameScene.UI_GAMEING.ordinal());
					}
				});
			}
		});
	}

	// 　*************** 更新部分 start **************
	@Override
	public void onClickUpdate() {
		// A user-initiated check, posted like sendCheckUpdate(true).
		sendCheckUpdate(true);
	}

	@Override
	public boolean hasUpgradeInfo() {
		// Asks UpdateManager whether a newer version is known.
		return UpdateManager.hasNewVersion(GameApp.mContext);
	}

	@Override
	public void checkUpdate(boolean isInitiative) {
		// Marks that a check has run, then checks directly when the user asked for it, or starts
		// the update service otherwise.
		UpdateManager.setCheckUpdateOnce(GameApp.mContext, true);
		if (isInitiative) {
			UpdateManager.checkUpdate(GameApp.mContext);
		} else {
			UpdateManager.startUpdateService(GameApp.mContext, false, false);
		}
	}

	@Override
	public void sendCheckUpdate(final boolean isInitiative) {
		// The check runs in a task posted to GameApp, not on the caller's thread.
		GameApp.getInstance().post(new Runnable() {
			@Override
			public void run() {
				checkUpdate(isInitiative);
			}
		});
	}

	@Override
	public void sendNotifyUpdate() {
		// Shows the update dialog after a 100 delay, but only if setNotifyUpdateFlag has left a
		// pending flag.
		GameApp.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isNotifyUpdate) {
					showUpdateDialog();
				}
			}
		}, 100);
	}

	@Override
	public void setNotifyUpdateFlag() {
		// Sets the pending flag first, so if the main page is not showing now, a later
		// sendNotifyUpdate can still show the dialog.
		isNotifyUpdate = true;
		GameApp.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				showUpdateDialog();
			}
		}, 100);
	}

	private static void showUpdateDialog() {
		// The dialog is only shown on the main page; the flag is cleared there even when no
		// Activity is held.
		if (GameSceneHolder.getInstance().isMainPageShow()) {
			Activity act = AppActivity.getActivityRef();
			if (act != null) {
				UpdateManager.showUpdateDialog(act, false);
			}
			isNotifyUpdate = false;
		}
	}

	// 　*************** 更新部分 end **************

	public void onSorryDialogShow() {

	}

	@Override
	public void onDiamondModify(boolean isAdd, int from) {
	}

	@Override
	public void startWebView() {
		// Unlike the other startWebView overloads, this one also stores the player info and opens
		// a fixed page with style 1, directly on the caller's thread.
		WebConfigManager.getInstanse(GameApp.mContext).setUseInfo(NativeUtil.getPlayerInfo());
		WebConfigManager.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
		WebConfigManager.getInstanse(GameApp.mContext).setStringValue("feed_back_device_json", WebUtils.getFeedbackDeviceinfo());
		WebViewActivity.StartWebViewActivity(AppActivity.getContext(), "http://app.example/dttwt2/christmas.html", 1);
	}

	@Override
	public boolean isNotShowLoadingInPurchasing() {
		// Both purchasing switches always return false.
		return false;
	}

	@Override
	public boolean isNotVerifyStateInPurchasing() {
		return false;
	}

	@Override
	public void loginGameCenterSuccess(int mLoginType, boolean isLoginAndH5) {
	}

	@Override
	public boolean isLeaveH5() {
		// Reads key_h5_login, default false.
		return SharePreferenceHelper.getBoolean("key_h5_login", false);
	}

	@Override
	public void onDebugInfoUploadRes(final int nRes) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.onUploadDebugInfoRes(nRes);
			}
		});
	}

	@Override
	public void uploadDebugInfo(String strDebugInfoGroup, String strUserId,
			String strSongId) {
		// 上传debug信息
		CCrashUpdater.uploadDebugInfo(GameApp.mContext, strDebugInfoGroup, strUserId,
				strSongId);
	}

	@Override
	public void scanPlayerPhoneInfo() {

	}

	@Override
	public void savePlayerPhoneInfo(String strFilePath) {

	}

	@Override
	public long getAppStartTime() {
		return -1L;
	}

	@Override
	public long getAppInitEndTime() {
		return -1L;
	}

	@Override
	public long getActiveResumeEndTime() {
		return -1L;
	}

	@Override
	public void sendWebLoginstatus(String userInfo) {
	}

	@Override
	public void showFeedbackH5() {
		// The device info is stored before the page opens. The literal does not start with "gp",
		// so the second page is used, with style 2.
		WebConfigManager.getInstanse(GameApp.mContext).setStringValue(
				"feed_back_device_json",
				WebUtils.getFeedbackDeviceinfo());
		String url;
		if ("aliplay".startsWith("gp")) {
			url = "http://app.example/feedback/feedback.html?v=a";
		} else {
			url = "http://app.example/feedback/feedback_cn.html";
		}
		WebViewActivity.StartWebViewActivity(
				AppActivity.getActivityRef(), url,
				2);
	}

	@Override
	public void postFeedbackInfo(final String info) {
		// Feedback text is passed to the engine on the GL thread.
		Cocos2dxHelper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				NativeUtil.doPostFeedbackInfo(info);
			}
		});
	}

	@Override
	public void setExitGameShow(boolean isEnableShow) {
	}

	@Override
	public void setMessAndRecommend() {
	}

	/** 获得卡片显示数据 */
	@Override
	public String getCardShowData(int showScene) {
		// Card data is always empty here; the card setters below do nothing.
		return "";
	}

	@Override
	public void setCardShow(int scene) {
	}

	/**
	 * 点击卡片
	 */
	@Override
	public void setCardClick(String str) {
	}

	@Override
	public int getLoginPlatform() {
		// Same preference key as getAppId reads.
		return SharePreferenceHelper.getInt("key_login_platform", 0);
	}

	@Override
	public boolean getTencentSlientTokenVaild(int platformType){
		// Platform 1003 always counts as valid, 1001 checks the WeChat access token, any other
		// platform is invalid.
		boolean isValid = false;
		if(platformType == 1003) {
			isValid = true;
			CMLog.debug("getTencentSlientTokenVaild", "qq return true");
		}else if (platformType == 1001) {
			TencentLogin tencentLogin = TencentLogin.getInstance();
			isValid = tencentLogin.isWechatAccessTokenValid();
			CMLog.debug("getTencentSlientTokenVaild", "wechat access is valid " + String.valueOf(isValid));
		}
		return isValid;
	}

	@Override
	public boolean getTencentNotSlientTokenVaild(int platformType){
		// Platform 1003 checks the QQ access token, 1001 the WeChat refresh token, any other
		// platform is invalid.
		boolean isValid = false;
		if(platformType == 1003) {
			TencentLogin tencentLogin = TencentLogin.getInstance();
			isValid = tencentLogin.isQQAccessTokenValid();
			CMLog.debug("getTencentNotSlientTokenVaild", "qq accessToken isValid is " + String.valueOf(isValid));
		} else if (platformType == 1001) {
			TencentLogin tencentLogin = TencentLogin.getInstance();
			isValid =tencentLogin.isWechatRefreshTokenValid();
			CMLog.debug("getTencentNotSlientTokenVaild", " wechat refreshtoken isValid is " + String.valueOf(isValid));
		}
		return isValid;
	}

	@Override
	public void refreshTencentSlientToken(final int platformType){
		// Only platform 1001 refreshes; the engine is then told success when the result is 0. For
		// 1003 nothing happens and no callback is sent.
		if(platformType == 1003) {
		}else if(platformType == 1001) {
			TencentLogin tencentLogin = TencentLogin.getInstance();
			tencentLogin.refreshAccessToken(new IRefreshTokenCallback(){
				@Override
				public void onRefreshTokenResult(int result){
					NativeUtil.refreshTencentTokenCallback(result==0, platformType);
				}
			});
		}
	}

	@Override
	public void refreshTencentNotSlientToken(int platformType){
		// Platform 1003 starts login mode 2, 1001 refreshes without a callback.
		if(platformType == 1003) {
			TencentLogin.getInstance().login(2);
		}else if(platformType == 1001) {
			TencentLogin.getInstance().refreshAccessToken(null);
		}
	}

	@Override
	public void showFirstLoginRewardTips(final int number) {
		// The reward toast is shown on the UI thread only while an Activity is held.
		Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoginSuccessToast.showLoginReward(number);
				}
			});
		}
	}

	@Override
	public boolean getLoginSelectAccount() {
		// Getter and setter share key_login_select_account, default false.
		return SharePreferenceHelper.getBoolean("key_login_select_account", false);
	}

	@Override
	public void setLoginSelectAccount(boolean isShow) {
		SharePreferenceHelper.setBoolean("key_login_select_account", isShow);
	}

	@Override
	public boolean switchUser(boolean silentLogin) {
		// The select-account flag is cleared before switching, so it is off whatever switchUser
		// returns.
		SharePreferenceHelper.setBoolean("key_login_select_account", false);
		return TencentLogin.getInstance().switchUser(silentLogin);
	}

	@Override
	public void launchSpringShareActivity(int mid) {
		// Opens the share screen only when an Activity reference is held.
		final Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			SpringShareActivity.invokeActivity(activity, mid);
		}
	}

	@Override
	public String getPhoneModel() {
		return GameApp.getPhoneModel();
	}

	@Override
	public String getCpuName() {
		return GameApp.getCpuName();
	}

	@Override
	public boolean getIsQuickLoad() {
		// Returns the static GameApp.isQuickLoad flag.
		return GameApp.isQuickLoad;
	}

	@Override
	public void initAdsAndSoOn() {
		// Runs initActive on the UI thread; the held Activity must be an AppActivity for the cast
		// inside to work.
		final Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((AppActivity) activity).initActive();
				}
			});
		}
	}

	@Override
	public void notifyUnLockSuccess(String mid) {

	}

	@Override
	public void stGotoBattleNotifyMsg(int l, int r) {

	}

	@Override
	public void startUnLockSongs(String datas) {
		// 上一批尚未处理完时忽略新的请求
		if (mSongsIds.size() > 0) {
			return;
		} else {
			try {
				// Each array element is added to the batch before its notify task is queued, so
				// sendUnLockSuccess can count against it. An empty array leaves the batch empty,
				// and a parse error stops the loop with the earlier elements kept.
				JSONArray arr = new JSONArray(datas);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					mSongsIds.add(obj);
					// Missing fields read as 0 through optInt.
					final int mid = obj.optInt("songId");
					final int type = obj.optInt("moneyType");
					final int moneyNum = obj.optInt("moneyNum");
					CNodeHandler.addTask(new CNodeHandler.HandleTask() {
						@Override
						public void execute() {
							NativeUtil.pushUnlockMusicNotify(mid, moneyNum, type, false);
						}

					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sendUnLockSuccess(int mid, int result) {
		// Results are counted as distinct "mid:result" strings: for a batch of 3, "5:1" twice
		// counts once, and the batch is cleared only when a third distinct string arrives. The
		// same mid with another result counts as a new entry.
		final String s = mid + ":" + result;
		if (!mResults.contains(s)) {
			mResults.add(s);
		}
		if (mResults.size() >= mSongsIds.size()) {
			mSongsIds.clear();
			mResults.clear();
		}
	}

	/***
	 * web 请求用于 比较锁的状态
	 *
	 * @param datas
	 */
	@Override
	public void startGetUnLockState(String datas) {

		try {
			// Brackets are stripped and the text is split on commas; each token is parsed with
			// quotes removed, but the key keeps its quotes, so ["12","34"] becomes
			// {"12":true,"34":false} for those lock states.
			String[] ss = datas.replaceAll("\\[", "").replaceAll("]", "").split(",");
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			for (int i = 0; i < ss.length; i++) {
				if (!TextUtils.isEmpty(ss[i])) {
					// A token that does not parse as an int throws, and the catch below skips the
					// store and the broadcast.
					boolean b = NativeUtil.isUnlockMusicByMid(Integer
							.parseInt(ss[i].replaceAll("\"", "")));
					final String s = ss[i] + ":" + b;
					if (i + 1 < ss.length) {
						sb.append(s).append(",");
					} else {
						sb.append(s);
					}
				}
			}
			sb.append("}");
			final String lockState = sb.toString();
			// The state string is stored in WebConfigManager, then WebBroadcast tells the web side
			// to read it.
			WebConfigManager.getInstanse(GameApp.mContext).setSongLockCallback(lockState);
			WebBroadcast.updateSongLockCallback(GameApp.mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void recordInterstitialAd(int adType, int launchOrReset) {
	}

	@Override
	public boolean isReportService() {
		// Same check as isServiceProcess but without calling RuntimeCheck.init first.
		return RuntimeCheck.IsServiceProcess();
	}

	@Override
	public File getLogcat(Context context) {
		// Falls back to the application context when none is given; with neither, null is
		// returned.
		Context ctxThis = context;
		if (null == ctxThis) {
			ctxThis = GameApp.mContext;
		}
		File logcat = null;
		if (null == ctxThis) {
			Log.d("feedback", "context is null");
		} else {
			String strPathExt = Env.getExternalStorageDirectoryx(ctxThis);
			strPathExt += "/logcat.txt";

			logcat = new File(strPathExt);
			// The old file is deleted first, so an existing file afterwards comes from this dump.
			if (logcat.exists()) {
				logcat.delete();
			}

			Log.d("feedback", "getting logcat to " + strPathExt);

			try {
				// "-d" makes logcat dump the buffer and exit, so waitFor returns; the process is
				// destroyed either way.
				Process process = Runtime.getRuntime().exec("logcat -v threadtime -d -f " + strPathExt);
				try {
					int nExit = process.waitFor();
					Log.d("feedback", "get adb log finished at " + nExit);
				} finally {
					process.destroy();
				}
			} catch (Exception e) {
			}
			// If the dump failed to create the file, null is returned instead of a missing path.
			if (!logcat.exists()) {
				logcat = null;
			}
		}
		return logcat;
	}

	@Override
	public void startLevel() {
		UMGameAgent.startLevel(LEVEL_NAME);
	}

	@Override
	public void endLevel() {
		UMGameAgent.finishLevel(LEVEL_NAME);
	}


	/**
	 * Reads the stream to its end in 1024-byte chunks and decodes the bytes as UTF-8; the stream
	 * is not closed here.
	 */
	public static String InputStreamTOString(InputStream in, String code) throws Exception {
		String outputString = "";
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1) {
			outStream.write(data, 0, count);
		}
		outputString = new String(outStream.toByteArray(), "UTF-8");
		return outputString;
	}

	@Override
	public String getOpenFileList() {

		// Runs lsof for this process, logs each line and counts lines containing "kinfoc". The raw
		// output is returned, or "" if the command fails.
		String res = "";
		Process p = null;
		try {
			final int pid = android.os.Process.myPid();
			p = Runtime.getRuntime().exec("lsof " + String.valueOf(pid));
			res = InputStreamTOString(p.getInputStream(), "");
			String []resList = res.split("\n");
			if( resList != null ){
				int nInfocFiles = 0;
				for (String f : resList) {
					Log.d("game", f);
					if( -1 != f.indexOf("kinfoc")) {
						nInfocFiles++;
					}
				}
				Log.d("game", "open file list total " + resList.length + " files, has " + nInfocFiles + " infoc files");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
		return res;
	}

	@Override
	public void throwDebugException(String errMsg) {

	}
	
	@Override
	public void launchLoveShareActivity( int musicId ){}
	
	@Override
	public void launchChristmasShareActivity(){}
	
	@Override
	public int getSoundOutputSampleReate(){
		// The output sample rate property is parsed as an int, e.g. "48000" gives 48000; no
		// context or an empty property gives 0.
		int nRes = 0;
		if(null != GameApp.mContext) {
			AudioManager am = (AudioManager) GameApp.mContext.getSystemService(Context.AUDIO_SERVICE);
			String outputSampleRateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
			if (!TextUtils.isEmpty(outputSampleRateStr)) {
				nRes = Integer.parseInt(outputSampleRateStr);
			}
		}
		return nRes;
	}
	
	/**
	 * 显示能量耗尽界面的通知栏提示
	 */
	@Override
	public void showEnergyNotify(String msg){
		
	}

	@Override
	public int getABTestType() {
		// Returns Helper's A/B test type.
		return Helper.getABTestType();
	}

	@Override
	public int getScreenWidth() {
		// Uses the application's display metrics, falling back to the default display; with
		// neither, 0.
		int width = 0;
		Resources r = GameApp.getInstance().getResources();
		if (r != null) {
			DisplayMetrics dm = r.getDisplayMetrics();
			width = dm.widthPixels;
		} else {
			WindowManager wm = (WindowManager) GameApp.mContext
					.getSystemService(Context.WINDOW_SERVICE);
			width = ((wm == null) ? 0 : wm.getDefaultDisplay().getWidth());

		}
		return  width;
	}

	@Override
	public int getScreenHeight() {
		// Same fallbacks as getScreenWidth, for height.
		int height = 0;
		Resources r = GameApp.getInstance().getResources();
		if (r != null) {
			DisplayMetrics dm =  r.getDisplayMetrics();
			height = dm.heightPixels;
		} else {
			WindowManager wm = (WindowManager) GameApp.mContext
					.getSystemService(Context.WINDOW_SERVICE);
			height = ((wm ==null) ? 0 : wm.getDefaultDisplay().getHeight());
		}
		return height;
	}

	@Override
	public void onWeekRaceStart(String weekRaceId, long remainTime) {
	}

	@Override
	public void onWeekRaceEnd(String weekRaceId) {
	}

	@Override
	public void onGetWeekRaceDiamond(String weekRaceId) {
	}

	@Override
	public void setSharedPreferenceBoolean(String key, boolean value) {
		// These setters write through SharePreferenceHelper, the store the key_* reads in this
		// class use.
		SharePreferenceHelper.setBoolean(key, value);
	}

	@Override
	public void setSharedPreferenceInt(String key, int value) {
		SharePreferenceHelper.setInt(key, value);
	}

	@Override
	public void setSharedPreferenceLong(String key, long value) {
		SharePreferenceHelper.setLong(key, value);
	}

	@Override
	public void scheduleNotification(int notificationId, String content, String info, String buttonText, String url, int showDelaySeconds) {
		// The delay is given in seconds and passed on in milliseconds: 5 becomes 5000.
		NewNotificationManager.getInstance().scheduleNotification(notificationId, content, info, buttonText, url, showDelaySeconds * 1000);
	}

	@Override
	public void showNotification(int notificationId, String content, String info, String url) {
		NewNotificationManager.getInstance().showNotification(notificationId, content, info, url);
	}

	@Override
	public void scheduleClearNotification(int notificationId, String time){
		NewNotificationManager.getInstance().scheduleClearNotification(notificationId, time);
	}

	@Override
	public void clearNotification(int notificationId){
		NewNotificationManager.getInstance().clearNotification(notificationId);
	}

	@Override
	public void cancelNotificationSchedule(int notificationId) {
		NewNotificationManager.getInstance().cancelNotificationSchedule(notificationId);
	}

	@Override
	public String getStringByTid(String tid) {
		return LanguageManager.getInstance().getStringByTid(tid);
	}

	@Override
	public boolean hasAccelerometerSensor() {
		boolean hasSensor = false;
		PackageManager pm  = GameApp.mContext.getPackageManager();
		if(pm !=null) {
			hasSensor = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		}
		return hasSensor;
	}

	@Override
	public void gotoSpotify(String url) {
	}

	@Override
	public void downloadAPP(String jsonData) {
		// A new DownLoadPrepare is built for each call and given the raw JSON.
		DownLoadPrepare pre = new DownLoadPrepare();
		pre.prepare(jsonData);
	}

	@Override
	public boolean isCMBilling() {

		// The last comparison matches the literal with itself, so this returns true.
		return "chinamobile".equals("aliplay")
				|| "uc".equals("aliplay")
				|| "oppo".equals("aliplay")
				|| "anzhi".equals("aliplay")
				|| "wandoujia".equals("aliplay")
				|| "aliplay".equals("aliplay")
				;
	}
	@Override
	public boolean isCMBillingActivity() {

		// The literals differ, so this returns false.
		return "chinamobile".equals("aliplay")
				;
	}
	@Override
	public void CMBillingGameExit() {
		Log.d("tag_a", "CMBillingGameExit");
		// Runs the pay holder's exit flow on the current Activity reference.
		AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();

		payAgentHolder.exitGame(AppActivity.getActivityRef());
	}

	/**
	 *
	 * @return 返回选择账号的平台用于登录
	 */
	@Override
	public int getSelectTencentAccountPlatform(){
		// Reads key_select_account_platform, default 0.
		return SharePreferenceHelper.getInt("key_select_account_platform", 0);
	}

	@Override
	public int getTencentUrlLoginPlatform() {
		return SharePreferenceHelper.getInt("key_tencent_url_login_platform", 0);
	}


	@Override
	public void setTencentUrlLoginPlatform(int platform) {
		// Stored under the same key getTencentUrlLoginPlatform reads.
		SharePreferenceHelper.setInt("key_tencent_url_login_platform", platform);
	}

	@Override
	public void loadCloudData() {
		// Forces CloudConfigGetter to reload its data.
		CloudConfigGetter.getInstance().forceRefreshData(GameApp.mContext);
	}

	@Override
	public void mobileLoginCallback(final int result) {
		// Needs an AppActivity; nothing happens otherwise. Result 0 closes the engine dialog, the
		// loading view and the dialog, and records login platform 1002 for getPlatformType. Any
		// other result only closes the loading view.
		final AppActivity activity = (AppActivity) AppActivity.getActivityRef();
		if (activity != null) {
			if(result == 0) {
				NativeUtil.mobileLoginDialogClose();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.closeLoading();
						activity.dismissDialog();
					}
				});
				SharePreferenceHelper.setInt("key_login_platform_for_cn",
						1002);
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.closeLoading();
					}
				});
			}
		}
	}

	@Override
	public void showMobileLoginDialog() {
		final AppActivity activity = (AppActivity) AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showDialog();
				}
			});
		}
	}

	@Override
	public int getABCTestCode() {
		return Commons.getABTestCode();
	}

	@Override
	public boolean isSupportMobilePay() {
		return PayAgentHolder.isSupportMobilePay();
	}

	@Override
	public boolean isSupportThirdPartyPay() {
		return PayAgentHolder.isSupportThirdPartyPay();
	}

	@Override
	public boolean isAliBabaChannel() {
		// The literal's endsWith is tested against the package name, so this is true when the
		// package equals, or is a trailing part of, one of the two literals.
		String pkgName = GameApp.mContext.getPackageName();
		return "com.ixvotec.tiles2_cn.uc".endsWith(pkgName)
				|| "com.ixvotec.tiles2_cn.wdj".endsWith(pkgName);
	}

	@Override
	public boolean isSupportWechatPublic() {
		String pkgName = GameApp.mContext.getPackageName();
		// Same endsWith pattern: false only when the package equals, or is a trailing part of, the
		// literal.
		return !"com.ixvotec.tiles2_cn.huawei".endsWith(pkgName);
	}

	@Override
	public boolean isBaidu() {
		boolean  isB = false;
		// True for the four listed channel ids only.
		int id = Env.getChannelId(GameApp.mContext);
		if(id == 100001 || id ==100046 || id ==100047 || id == 100048){
			isB = true;
		}
		return isB;
	}
	
	@Override
	public boolean isXiaoMi() {
		boolean isXM = false;
		// True only for channel id 100003.
		int id = Env.getChannelId(GameApp.mContext);
		if(id== 100003){
			isXM = true;
		}
		return isXM;
	}
	
	@Override
	public void exitBaidu() {
		Log.d("tag_a","exitBaidu");
		// Runs the pay holder's exit flow on the current Activity reference.
		AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();

		payAgentHolder.exitBaidu(AppActivity.getActivityRef());
	}

	@Override
	public void mobileLoginExit(){
		// Resets the value that mobileLoginCallback set to 1002.
		SharePreferenceHelper.setInt("key_login_platform_for_cn", 0);
	}

	@Override
	public void onActiveDataReported(boolean isNewUser) {
		try {
			// Sends the "GameActive" event with the new-user flag as a string; any failure is
			// swallowed.
			HashMap<String, String> map = new HashMap<>();
			map.put("isNewUser", String.valueOf(isNewUser));
			MobclickAgent.onEvent(GameApp.mContext, "GameActive", map);
			Log.d("tag_c", "GameActive isNewUser = " + isNewUser);
		} catch (Exception ignored) {}
	}

	@Override
	public boolean showCountdownWidget() {
		// Both branches read the same cloud key, so the result is the cloud value, default false.
		if(TextUtils.equals("aliplay","xiaomi")
				|| TextUtils.equals("aliplay","huawei")
				|| TextUtils.equals("aliplay","vivo")
                    ){
			 return CloudConfigGetter.getInstance().getBooleanValue(2,"section_common","show_countdown_widget",false);
		}
		return CloudConfigGetter.getInstance().getBooleanValue(2,"section_common","show_countdown_widget",false);
	}

	@Override
	public boolean isMobileChannel() {
		// All three literal comparisons are false as written.
		return TextUtils.equals("aliplay", "unicom")
				|| TextUtils.equals("aliplay", "chinamobile")
				|| TextUtils.equals("aliplay", "telecom");
	}

	@Override
	public boolean isHasSimCard() {
		// SIM presence comes from SystemUtil.
		return SystemUtil.isHasSim();
	}

	@Override
	public void showWeekActivityGuide(){
		// Shows the guide on the UI thread when an AppActivity reference is held.
		final AppActivity activity = (AppActivity) AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showWeekGameGuideDialog();
				}
			});
		}

	}

	@Override
	public boolean isSupportShare() {
		// The cloud value lists channels with sharing closed, separated by "#": "111#222" with
		// channel "222" gives false. A non-empty list without the channel gives true, and no list
		// falls back to "not the Tencent flavor".
		String sValue = CloudConfigGetter.getInstance().getStringValue(2, "section_common", "key_flavor_close_share", null);
		if ( !TextUtils.isEmpty(sValue)){
			String channel = getChannel();
			String []channels = sValue.split("#");
			for(String f: channels) {
				if (channel.equals(f)) {
					Log.d("CMCF", "f = " + f);
					return false;
				}
			}
			return true;
		}else{
			return !FlavorUtil.isTencentFlavor();
		}
	}

	@Override
	public boolean isSupportShareScreenShot(){
		// Same rule as isSupportShare, with its own cloud key for screenshot sharing.
		String sValue = CloudConfigGetter.getInstance().getStringValue(2, "section_common", "key_flavor_support_screen_shot", null);
		if ( !TextUtils.isEmpty(sValue)){
			String channel = getChannel();
			String []channels = sValue.split("#");
			for(String f: channels) {
				if (channel.equals(f)) {
					Log.d("CMCF SCREEN SHOT", "f = " + f);
					return false;
				}
			}
			return true;
		}else{
			return !FlavorUtil.isTencentFlavor();
		}
	}

	@Override
	public boolean isSongUnlocked(int mid) {
		// Lock status and flag come from MusicUnlockHelper.
		return MusicUnlockHelper.isSongUnlocked(mid);
	}

	@Override
	public int getSongUnlockFlag(int mid) {
		return MusicUnlockHelper.getSongLockFlag(mid);
	}
	@Override
	public int getTotalPssUsed(){
		// Memory use comes from MemUtil for the application context.
		return MemUtil.getTotalPssUsed(GameApp.mContext);
	}

	@Override
	public void notifyLevelingDataChanged() {
	}

	@Override
	public void setSmallVideoAttributes(float textSize, String textString, String buttonString, String strokString) {
		// The promotion calls below are passed to CMPPromotion.
		CMPPromotion.setSmallVideoAttributes(textSize, textString, buttonString, strokString);
	}

	@Override
	public boolean canShowResultSmallVideo(int trackId, boolean clickInfo) {
		return CMPPromotion.canShowResultSmallVideo(trackId, clickInfo);
	}

	@Override
	public boolean showResultSmallVideo(int leftMarginPixels, int bottomMarginPixels, int leftWidthPixels, int topHeightPixels, int scene) {
		// The current context is cast to Activity before the small video is placed with the given
		// margins and sizes.
		Activity act = (Activity) AppActivity.getContext();
		return CMPPromotion.showResultSmallVideo(act, leftMarginPixels, bottomMarginPixels, leftWidthPixels, topHeightPixels, scene);
	}

	@Override
	public void hideResultSmallVideo() {
		Activity act = (Activity) AppActivity.getContext();
		CMPPromotion.hideResultSmallVideo(act);
	}

	@Override
	public boolean canShowSettingSmallVideo(int trackId, boolean clickInfo) {
		return CMPPromotion.canShowSettingSmallVideo(trackId, clickInfo);
	}

	@Override
	public boolean showSettingSmallVideo(int leftMarginPixels, int bottomMarginPixels, int leftWidthPixels, int topHeightPixels, int scene) {
		Activity act = (Activity) AppActivity.getContext();
		return CMPPromotion.showSettingSmallVideo(act, leftMarginPixels, bottomMarginPixels, leftWidthPixels, topHeightPixels, scene);
	}

	@Override
	public void hideSettingSmallVideo() {
		Activity act = (Activity) AppActivity.getContext();
		CMPPromotion.hideSettingSmallVideo(act);
	}

	@Override
	public boolean canShowOpenScreen(boolean clickInfo, int typeId) {
		// Note that the log names clickInfo "isNewUrser" and typeId "scence".
		CMLog.d("internal_push", "NativeInterfaceImpl.canShowOpenScreen   isNewUrser:" + clickInfo + "  scence:" + typeId);
		return CMPPromotion.canShowOpenScreen(GameApp.mContext, typeId, clickInfo);
	}

	@Override
	public void showOpenScreen() {
		CMLog.d("internal_push", "NativeInterfaceImpl.showOpenScreen");
		// Shown on the main thread with delay argument 10, and only if an Activity is held when
		// the task runs.
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Activity act = AppActivity.getActivityRef();
				if (act !=null) {
					CMPPromotion.showOpenScreen(act);
				}

			}
		}, 10);
	}

	@Override
	public void closeOpenScreen() {
		CMLog.d("internal_push", "NativeInterfaceImpl.closeOpenScreen");
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Closes the open screen only if its Activity is still held when the task runs.
				OpenScreenActivity act = (OpenScreenActivity) OpenScreenActivity.getActivityRef();
				if (act !=null) {
					act.closeOpenScreen();
				}
			}
		}, 10);
	}

	@Override
	public boolean canShowInsertScreen() {
		return CMPPromotion.canShowInsertScreen(GameApp.mContext);
	}

	@Override
	public void showInsertScreen() {
		// Same posting pattern as showOpenScreen.
		Helper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Activity act = AppActivity.getActivityRef();
				if (act != null) {
					CMPPromotion.showInsertScreen(act);
				}
			}
		}, 10);
	}

	@Override
	public boolean canShowResultCard() {
		// Always asks with 0 and false.
		return CMPPromotion.canShowResultCard(GameApp.mContext, 0, false);
	}

	@Override
	public String getResultCardData() {
		return CMPPromotion.getResultCardData(GameApp.mContext);
	}

	@Override
	public void clickResultCard(String data) {
		CMPPromotion.clickResultCard(GameApp.mContext, data);
	}

	@Override
	public boolean canShowSettingCard() {
		return CMPPromotion.canShowSettingCard(GameApp.mContext);
	}

	@Override
	public boolean canShowSettingCardRedDot() {
		return CMPPromotion.canShowSettingCardRedDot(GameApp.mContext);
	}

	@Override
	public String getSettingCardData() {
		return CMPPromotion.getSettingCardData(GameApp.mContext);
	}

	@Override
	public void clickSettingCard(String data) {
		CMPPromotion.clickSettingCard(GameApp.mContext, data);
	}
	@Override
	public boolean canShowBanner() {
		return CMPPromotion.canShowBanner(GameApp.mContext);
	}

	@Override
	public String getBannerData() {
		return CMPPromotion.getBannerData(GameApp.mContext);
	}

	@Override
	public void clickBanner(String data) {
		CMPPromotion.clickBanner(GameApp.mContext, data);
	}

	@Override
	public boolean canShowFamilyGamesRedDot() {
		return CMPPromotion.canShowFamilyGamesRedDot(GameApp.mContext);
	}

	@Override
	public boolean canShowFamilyGamesCard() {
		return CMPPromotion.canShowFamilyGamesCard(GameApp.mContext);
	}

	@Override
	public String getFamilyGamesData() {
		return CMPPromotion.getFamilyGamesData(GameApp.mContext);
	}

	@Override
	public void clickFamilyGameCard(String data) {
		CMPPromotion.clickFamilyGameCard(GameApp.mContext, data);
	}

	@Override
	public boolean isInnerPushAppInstalled(String pkgName) {
		return CMPPromotion.isInnerPushAppInstalled(GameApp.mContext, pkgName);
	}

	@Override
	public boolean isUIProcess() {
		// RuntimeCheck is initialised before every process check here, so these calls can come
		// first.
		RuntimeCheck.init(GameApp.mContext);
		return RuntimeCheck.IsUIProcess();
	}

	@Override
	public boolean isServiceProcess() {
		RuntimeCheck.init(GameApp.mContext);
		return RuntimeCheck.IsServiceProcess();
	}

	@Override
	public void notifyCdFragmentDataChanged() {
		// Each notify method starts ReportService with a command string in "command_start_report",
		// which decides the work done there.
		Intent startIntent = new Intent(GameApp.mContext, ReportService.class);
		startIntent.putExtra("command_start_report", "command_notify_cd_fragment_data_changed");
		Commons.startService(GameApp.mContext, startIntent);
	}
	@Override
	public void appsflyerReportCustomerEvent(String eventName, String eventValue) {
	}

	@Override
	public void redpacketShare(String openId, String openKey, String zoneId , String pf, int shareType, int method) {
		ShareHelper.getInstance().redpacketShare(openId,openKey,zoneId,pf,shareType,method);
	}

	@Override
	public void notifyPublicDataChange() {
		Log.e("tag_b","tag_b notifyPublicDataChange  ");
		Intent startIntent = new Intent(GameApp.mContext, ReportService.class);
		startIntent.putExtra("command_start_report", "command_notify_public");
		Commons.startService(GameApp.mContext, startIntent);
	}

	@Override
	public void notifyCloudDataChanged() {
		Intent startIntent = new Intent(GameApp.mContext, ReportService.class);
		startIntent.putExtra("command_start_report", "command_notify_cloud_data_changed");
		Commons.startService(GameApp.mContext, startIntent);
	}

	@Override
	public String getCloudConfigVersion() {
		// The application context is set before CommonConfig is read; "none" is returned when no
		// local version is stored.
		CloudConfigEnv.setApplicationContext(GameApp.mContext);
		return CommonConfig.getInstanse().getString("local_version", "none");
	}

	@Override
	public void showEditTextDialog(final int style, final String text) {
		final Activity appActivity = AppActivity.getActivityRef();
		// Skipped when no Activity is held or it is finishing.
		if(appActivity != null && !appActivity.isFinishing()) {
			GameApp.getInstance().post(new Runnable() {
				@Override
				public void run() {
					// The int style is converted to an input type before the dialog is shown.
					EditTextDialog.InputType styleType= EditTextDialog.InputType.valueOf(style);
					EditTextDialog.show(appActivity, text, styleType);
				}
			});
		}
	}

	@Override
	public void enterLuckyWheel(String openId) {
	}

	@Override
	public void pictureShare(int scene, String openID, String imagePath) {
		ShareHelper.getInstance().pictureShare(scene,openID,imagePath);
	}


	@Override
	public void launchSongMixShareActivity(String songName, String params) {
		AppActivity.getActivityRef();
	}
	
	@Override
	public void showGifIcon(int leftMarginPixels, int bottomMarginPixels, int leftWidthPixels, int topHeightPixels, String iconUrl, String toUrl) {

		CMLog.d("NativeUtil  showGifIcon   leftMargin:"+leftMarginPixels+"   bottomMargin:"
				+bottomMarginPixels+"   width:"+leftWidthPixels+"  height:"+topHeightPixels+"  " +
				"iconUrl:"+ iconUrl +"  toUrl:"+ toUrl);
		// The gift icon needs an Activity; without one nothing is shown.
		if(AppActivity.getActivityRef()!=null)
		AdControlUtil.getInstance().ShowGiftIcon(AppActivity.getActivityRef(),leftMarginPixels,bottomMarginPixels,leftWidthPixels,topHeightPixels);
	}

	@Override
	public void hideGifIcon() {
		CMLog.d("NativeUtil  hideGifIcon");
		// Hides the icon only when an Activity is held.
		if(AppActivity.getActivityRef()!=null)
		AdControlUtil.getInstance().hideGiftIcon(AppActivity.getActivityRef());
	}

	/**
	 * Callback through which the static getDeviceAdId hands back an advertising id.
	 */
	public interface onGetGAIDListener {
		void onGetGAID(String gaid);
	}

	/**
	 * Calls the listener at once with the static advertId; the context is not used, and a null
	 * listener is skipped.
	 */
	public static void getDeviceAdId(final Context pContext, onGetGAIDListener listener) {
		if(listener != null){
			listener.onGetGAID(advertId);
		}
	}

	@Override
	public String getDeviceAdId() {
		// Always returns an empty string.
		return "";
	}

	@Override
	public String getUniquePsuedoID() {
		// Returns Commons' pseudo id for the application context.
		return Commons.getUniquePsuedoID(GameApp.mContext);
	}

	@Override
	public void setGameUserUUID(String userJson, String entry) {
		// Passes the user JSON and entry to KInfocReportManager.
		KInfocReportManager.setGameUserUUID(userJson, entry);
	}

	@Override
	public int getTimeZone(){
		// ZONE_OFFSET is the raw zone offset of java.util.Calendar and leaves out daylight saving,
		// so summer time does not change the result.
		Calendar cal = Calendar.getInstance();

		// Moving the calendar back by the offset gives a UTC stamp; adding the offset back
		// restores local time.
		cal.add(Calendar.MILLISECOND, - cal.get(Calendar.ZONE_OFFSET)) ;

		Long timeStampUTC = cal.getTimeInMillis() ;

		Long timeStamp = timeStampUTC + cal.get(Calendar.ZONE_OFFSET) ;

		// Both stamps come from the one clock read, so the difference is the offset exactly.
		// Integer division truncates toward zero: UTC+5:30 gives 5 and UTC-3:30 gives -3.
		Long timeZone = ((timeStamp - timeStampUTC)/(60*60*1000));
		return timeZone.intValue();
	}

	@Override
	public void initializeFireBase(double fetchTime, boolean developerMode) {
	}

	@Override
	public void doFirebaseCustomEvent(String eventId, String eventFormat) {
	}
}
