/*
 * Lets JavaScript in a WebView page call into the app through @JavascriptInterface methods. Pages
 * can read device, login, money, score and sensor data, and can trigger clipboard copies, toasts,
 * vibration, sound loading and playback, app launches and GameBroadcast messages. The hosting
 * Activity is held only weakly. Shared values are read from the WebConfigManager singleton using
 * GameApp.mContext rather than the activity. WebView invokes these methods off the UI thread, so
 * any work that touches views or JsActivityCallBack is posted with runOnUiThread.
 */
package com.ixvotec.webview.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorEvent;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.base.util.Commons;
import com.ixvotec.util.MarketUtil;
import com.ixvotec.util.MusicUnlockHelper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.util.preferences.LevelRecordBean;
import com.ixvotec.webview.broadcast.GameBroadcast;
import com.ixvotec.webview.callback.JsActivityCallBack;
import com.ixvotec.webview.encode.UrlEncoder;
import com.ixvotec.webview.ipc.data.WebConfigManager;
import com.ixvotec.webview.sound.SoundManager;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.ui.WebViewLayout;
import com.ixvotec.webview.util.WebUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJsInterface {
	/**
	 * Weak so the bridge does not keep a finished activity alive; methods call get() and skip
	 * their UI work when it returns null.
	 */
	private WeakReference<Activity> refActivity;
	/**
	 * Null when the one-argument constructor is used; every forward to it checks for null first,
	 * so those calls then do nothing.
	 */
	private JsActivityCallBack mCallBack;
	/**
	 * JSON key names written by get_device_info.
	 */
	public static final String API_VERSION = "api_version";
	public static final String APP_VERSION = "app_version";
	public static final String DEVICE_ID = "did";
	public static final String DEVICE_TYPE = "device_type";
	public static final String IMEI = "imei";
	private static final int TYPE_COIN = 1;
	private static final int TYPE_LIFE = 2;
	private static final int TYPE_DIAMOND = 3;

	/**
	 * 构造方法
	 */
	public WebJsInterface(Activity activity) {
		// Delegates with a null callback, so registerXxxCallback, hideWaitingView and the
		// sound-load callback have no effect.
		this(activity, null);
	}
	public WebJsInterface(Activity activity, JsActivityCallBack callBack) {
		if(refActivity == null) {
			refActivity = new WeakReference<Activity>(activity);
		}
		mCallBack = callBack;
		// Fetched once from the activity; hasVibrator and vibrate both tolerate a null service.
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 判断游戏中心是否登陆
	 *
	 * @return 返回true表示已经登陆
	 */
	@JavascriptInterface
	public boolean isLoginGameCenter(String key) {
		// Only a null reference field returns false here; a collected activity is not checked, and
		// the answer comes from WebConfigManager alone.
		if (refActivity == null)
			return false;
		Context context = GameApp.mContext;
		return WebConfigManager.getInstanse(context).getLoginGameService();
	}
	
	/**
	 * 返回用户信息 json格式
	 */
	@JavascriptInterface
	public String getUserInfo(){
		return WebConfigManager.getInstanse(GameApp.mContext).getUseInfo();
	}

	/**
	 * 注册返回键回调函数
	 */
	@JavascriptInterface
	public void registerReturnKeyCallback(final String callback) {
		if (refActivity == null)
			return;
		// Logs every registered back-key callback name at error level under the "ymymym" tag.
		Log.e("ymymym", "registerReturnKeyCallback  " + callback);
		Activity activity = refActivity.get();
		if(activity != null) {
			// The JavaScript function name is handed to JsActivityCallBack on the UI thread, since
			// this bridge method runs on a WebView worker thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.pressBackCallback(callback);
					}
				}
			});
		}
	}

	/**
	 * 注册登陆的回调函数
	 * @param callback 回调函数名称
	 */
	@JavascriptInterface
	public void registerLoginCallback(final String callback) {
		if (refActivity == null)
			return;
		Activity activity = refActivity.get();
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.loginCallBack(callback);
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void login() {

	}
	
	/**
	 * 获取基本设备信息
	 */
	@JavascriptInterface
	public String getDeviceinfo(){
		return WebUtils.getDeviceInfo();
	}

	/**
	 * 获取基本设备信息
	 */
	@JavascriptInterface
	public String get_device_info() {
		Context context = GameApp.mContext;
		JSONObject dataJson = new JSONObject();
		// String.valueOf turns the version code into text. For example, 42 gives "42", which is
		// stored under app_version.
		String verion = String.valueOf(PackageUtil.getVersionCode(context, context.getPackageName()));
		if (verion == null) {
			verion = "";
		}
		// If a put throws, the exception is swallowed and the object is returned with only the
		// fields added before the failure.
		try {
			dataJson.put(APP_VERSION, verion);
			dataJson.put(API_VERSION, 1);
			dataJson.put(DEVICE_ID, "");
			dataJson.put(DEVICE_TYPE, 2);
			dataJson.put(IMEI, "");
		} catch (JSONException e) {
		}

		return dataJson.toString();
	}

	/**
	 * 判断手机是否安装某个包
	 */
	@JavascriptInterface
	public boolean isPkInstall(String pkgName){
		return PackageUtil.isHasPackage(GameApp.mContext, pkgName);
	}

	/**
	 * 跳转到谷歌页面
	 */
	@JavascriptInterface
	public void go2Google(final String url) {
		Activity activity = refActivity.get();
		// The URL is trimmed before use; opening the store uses the application context, and the
		// activity only gates whether it happens.
		final String trimmedUrl = url.trim();
		if (activity != null) {
			MarketUtil.smartGo2GooglePlay(GameApp.mContext,trimmedUrl);
		}
	}
	
	@JavascriptInterface
	public void saveEmailKey(String key){

	}
	
	@JavascriptInterface
	public String getEmailKey(){
		return "";
	}

	/**
	 * 打开指定包名的app
	 */
	@JavascriptInterface
	public void openApp(final String packageName) {
		// Runs on BackgroundThread. After launching the named app, it asks the callback on the UI
		// thread to close the web view with argument 0. An empty or null package name does
		// nothing.
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = refActivity.get();
				if (activity != null && !TextUtils.isEmpty(packageName)) {
					PackageUtil.openApp(GameApp.mContext, packageName);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(mCallBack != null){
								mCallBack.closeWebView(0);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 检查wifi是否可用
	 */
	@JavascriptInterface
	public boolean isWifiAvailable() {
		return NetUtil.isWifiNetworkUp(GameApp.mContext);
	}

	/**
	 * 查询是否点击过赞
	 */
	@JavascriptInterface
	public boolean isClickLike(final int id) {
		return false;
	}

	/**
	 * 关闭等待界面
	 */
	@JavascriptInterface
	public void hideWaitingView() {
		// The UI thread is needed because showWebView is forwarded to the callback, which may
		// touch views.
		Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.showWebView();
					}
				}
			});
		}
	}
	
	/**
	 * 首次webview获取公共数据
	 */
	@JavascriptInterface
	public String getPublicData(){
		return "";
	}


	/**
	 * 判断用户是否未登录过广告平台
	 */
	@JavascriptInterface
	public int isNewUser() {
		return 2;
	}
	Vibrator vibrator;
	/**
	 * 复制兑换码
	 */
	@JavascriptInterface
	public void copyExchangeCode(final String code) {
		if (!TextUtils.isEmpty(code)) {
			// Uses the older android.text.ClipboardManager setText API. The long toast only
			// appears while the activity is still reachable; the clipboard is set either way.
			ClipboardManager cmb = (ClipboardManager) GameApp.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(code);
			Activity activity = refActivity.get();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

							Toast.makeText(activity, R.string.message_tag_card_exchange_code_copy, Toast.LENGTH_LONG)
									.show();

					}
				});
			}
		}
	}

	/**
	 * 是否获取兑换码成功
	 */
	@JavascriptInterface
	public void isGetExchangeCode(final boolean result) {
		Activity activity = refActivity.get();

	}
	
	@JavascriptInterface
	public void doH5Report(int action){

	}

	/**
	 * 生成Secret
	 */
	@JavascriptInterface
	public String createSecret(String url){
		// Returns an empty string when there is no activity; otherwise the result is
		// UrlEncoder.getSign with the activity as context, the same as getActSign.
		String secret = "";
		if (refActivity == null) {
			return secret;
		}
		Activity activity = refActivity.get();
		if(activity == null){
			return secret;
		}else{
			return UrlEncoder.getSign(activity, url);
		}
	}
	/**
	 * 产生license文件
	 */
	@JavascriptInterface
	public void saveGameLicenseFile(String pkgName){
		WebUtils.createGameLicenseFile(pkgName);
	}
	
	/**
	 * 返回设备信息
	 */
	@JavascriptInterface
	public String getActDeviceInfo(){
		return WebUtils.createActDeviceInfo();
	}
	
	/**
	 * 返回加密字符串
	 */
	@JavascriptInterface
	public String getActSign(String key){
		Activity activity = refActivity.get();
		if (activity != null) {
			return UrlEncoder.getSign(activity, key);
		}
		return "";
	}
	
	/**
	 * 关闭游戏中心webview
	 */
	@JavascriptInterface
	public void closeWebView(){
		if (refActivity == null)
			return;
		Activity activity = refActivity.get();
		// Finishing the host activity ends the page; the isFinishing check avoids calling finish
		// twice.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
	
	/**
	 * 发放奖励
	 */
	@JavascriptInterface
	public void sendPrize(String jsonString){
		// The JSON string is forwarded unparsed to GameBroadcast, and only while the activity is
		// alive and not finishing.
		Activity activity = refActivity.get();
		if (activity != null && !activity.isFinishing() ) {
			GameBroadcast.sendPrize(activity, jsonString);
		}
	}
	
	@JavascriptInterface
	public void shareToFacebook(String shareBean){
		if(refActivity == null){
			return;
		}
		if(TextUtils.isEmpty(shareBean)){
			return;
		}
		Activity activity = refActivity.get();

	}
	
	/**
	 * 注册分享回调
	 */
	@JavascriptInterface
	public void registerShareCallback(final String callback){
		if(refActivity == null)
			return;
		Activity activity = refActivity.get();

		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.shareCallBack(callback);
					}
				}
			});
		}
	}
	
	/**
	 * 统计登录按钮
	 */
	@JavascriptInterface
	public void reportLoginBtnPV(){
		if (refActivity == null)
			return;
		Activity activity = refActivity.get();
		if (activity != null && !activity.isFinishing() ) {
			// The broadcast is sent only while the activity is alive and not finishing.
			GameBroadcast.reportLoginBtnPV(activity);
		}
	}
	
	@JavascriptInterface
	public void reportLoginBtnClick(){
		if (refActivity == null)
			return;
		Activity activity = refActivity.get();
		if (activity != null && !activity.isFinishing() ) {

		}
	}
	
	/**
	 * 判断应用是否安装
	 */
	@JavascriptInterface
	public boolean isInstallApp(String packageName){
		// Checks through Commons without a context, unlike isPkInstall, which passes the
		// application context to PackageUtil.
		return Commons.isHasPackage(packageName);
	}

	/**
	 * 复制到剪切板
	 */
	@JavascriptInterface
	public void copyToClipboard(final String text) {
		if (!TextUtils.isEmpty(text)) {
			ClipboardManager cmb = (ClipboardManager) GameApp.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
		}
	}

	/**
	 * 提交用户反馈数据
	 */
	@JavascriptInterface
	public void postFeedbackData(String data){
		// The data is stored under "feed_back_json" before the broadcast, so a receiver that reads
		// that key sees the new value.
		WebConfigManager.getInstanse(GameApp.mContext).setStringValue("feed_back_json", data);
		GameBroadcast.sendFeedbackJson(GameApp.mContext);
	}

	/**
	 * 获取用户反馈设备信息
	 */
	@JavascriptInterface
	public String getFeedbackDeviceinfo(){
		// Returns an empty string when no feedback device JSON has been stored.
		return WebConfigManager.getInstanse(GameApp.mContext).getStringValue("feed_back_device_json", "");
	}

	@JavascriptInterface
	public int getDiamonds() {
		return WebConfigManager.getInstanse(GameApp.mContext).getIntValue("diamond_count", 0);
	}

	@JavascriptInterface
	public void closeLoading(){
		// Assumes the host is a WebViewActivity, unlike the instanceof checks in
		// getAccelerometerSensorValues and queryMoney.
		final WebViewActivity activity = (WebViewActivity)refActivity.get();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(activity != null){
					WebViewLayout layout = activity.getLayout();
					if(layout != null)
						layout.hideLoadingView();
				}
			}
		});
	}


	@JavascriptInterface
	public void webJumpSongPage(int mid, int moneyTp, int moneyNum) {
		// Passes moneyNum before moneyTp, the reverse of this method's own parameter order.
		GameBroadcast.sendJumpSongPage(GameApp.mContext, mid, moneyNum, moneyTp);
	}

	@JavascriptInterface
	public String isSongUnlock(String ids,final String callback) {
		// The broadcast goes out before the activity check, so it is sent even with no activity.
		// The return value is always an empty string, and the callback name goes to
		// getUnlockStateCallback.
		GameBroadcast.sendIsSongUnlock(GameApp.mContext, ids);
		if (refActivity == null)
			return "";
		Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.getUnlockStateCallback(callback);
					}
				}
			});
		}
		return "";
	}

	@JavascriptInterface
	public void unlockSong(String data,final String callback) {
		// As in isSongUnlock, the broadcast is sent first, and the callback is registered only if
		// the activity still exists.
		GameBroadcast.sendUnLockSong(GameApp.mContext,data);
		if (refActivity == null)
			return;
		Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.unlockCallback(callback);
					}
				}
			});
		}
	}

	@JavascriptInterface
	public void jumpToSongPage(String data){
		if(TextUtils.isEmpty(data)){
			return ;
		}
		// Non-numeric data such as "12a" makes parseInt throw; the exception is caught and
		// printed, and no broadcast is sent.
		try{
			GameBroadcast.sendJumpSongPage(GameApp.mContext, Integer.parseInt(data));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void showToast(final String msg){
		Activity activity = refActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The toast is built on the UI thread, since Toast needs a Looper thread.
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	@JavascriptInterface
	public void initGameSound(String sounds, final String callbackName){
		// Stays null when sounds is empty or malformed, or yields no note names; initSounds is
		// then called with null.
		String[] needSoundNames = null;
		if (!TextUtils.isEmpty(sounds)) {
			try {
				List<String> needSoundList = new ArrayList<>();
				// The expected shape maps each instrument to an array of notes. For example,
				// {"piano":["c1","","d1"]} yields two names, because the empty note is skipped.
				JSONObject jsonObject = new JSONObject(sounds);
				for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
					String instrument = it.next();
					JSONArray jsonArray = jsonObject.optJSONArray(instrument);
					int arrayLength = jsonArray.length();
					for (int i = 0; i < arrayLength; i++) {
						String note = jsonArray.optString(i, "");
						if (!TextUtils.isEmpty(note)) {
							// 乐器名+音符名 的组合就是要加载的声音名字
							needSoundList.add(SoundManager.buildFullSoundName(instrument, note));
						}
					}
				}
				if (needSoundList.size() > 0) {
					// Assigned only after the loops finish, so a JSONException partway through
					// leaves the array null rather than partly filled.
					needSoundNames = needSoundList.toArray(new String[needSoundList.size()]);
				}
			}catch (JSONException e){
			}
		}
		Context context = GameApp.mContext;

		SoundManager.getInstance().initSounds(context, needSoundNames, new SoundManager.SoundLoadCompleteListener(){
			@Override
			public void onSoundLoadCompleted(int loadedSoundCount) {
				// The named JavaScript callback runs with null data once loading completes,
				// whatever loadedSoundCount is; an empty name skips it.
				if (!TextUtils.isEmpty(callbackName) && mCallBack != null) {
					mCallBack.callback(callbackName, null);
				}
			}
		});
	}

	@JavascriptInterface
	public boolean playSound(String instrument, String note, float volume, int loop) {
		boolean success = false;
		Log.d("mys", "play sound " + instrument + " " + note + ", volume = " + volume);
		SoundManager sm = SoundManager.getInstance();
		// Plays only sounds that are already loaded; otherwise it returns false at once and
		// nothing is queued.
		if (sm.isSoundLoaded(instrument, note)) {
			success = sm.playSound(instrument, note, volume, loop);
		}
		return success;
	}

	/**
	 * h5游戏调用查看是否有加速度传感器
	 */
	@JavascriptInterface
	public boolean hasAccelerometerSensor(){
		boolean hasSensor = false;
		Context context = GameApp.mContext;
		PackageManager manager = context.getPackageManager();
		if (manager != null) {
			// Reports the declared accelerometer feature only; it does not say whether a reading
			// is available yet.
			hasSensor = manager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		}
		return hasSensor;
	}

	/**
	 * h5游戏当前加速传感器读数，{x:,y:,z:}
	 */
	@JavascriptInterface
	public String getAccelerometerSensorValues(){
		String jsonString = "";
		if (refActivity != null) {
			Activity activity = refActivity.get();
			// Needs a WebViewActivity that is not finishing, plus a stored sensor event. Otherwise
			// the empty string is returned. A reading comes out like {"x":0.1,"y":9.8,"z":0.2}.
			if (activity instanceof WebViewActivity && !activity.isFinishing()) {
				SensorEvent sensorEvent = ((WebViewActivity)activity).getAccelerometorSensorEvent();
				if (sensorEvent != null) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("x", sensorEvent.values[0]);
						jsonObject.put("y", sensorEvent.values[1]);
						jsonObject.put("z", sensorEvent.values[2]);
						jsonString = jsonObject.toString();
					} catch (JSONException e) {
					}
				}
			}
		}

		return jsonString;
	}

	@JavascriptInterface
	public String queryMoney() {
		String moneyStr = "";
		if (refActivity == null)
			return moneyStr;
		Activity activity = refActivity.get();
		if (activity instanceof WebViewActivity && !activity.isFinishing()) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Keys m, l and d carry the coin, life and diamond counts, each defaulting to 0.
				// With nothing stored, the result is {"m":0,"l":0,"d":0}.
				jsonObject.put("m",WebConfigManager.getInstanse(GameApp.mContext).getIntValue("coin_count", 0));
				jsonObject.put("l",WebConfigManager.getInstanse(GameApp.mContext).getIntValue("life_count", 0));
				jsonObject.put("d",WebConfigManager.getInstanse(GameApp.mContext).getIntValue("diamond_count", 0));
			} catch (JSONException e) {}
			Log.e("ymymym", "queryMoney : " + jsonObject.toString());
			moneyStr = jsonObject.toString();
		}
		return moneyStr;
	}

	/**
	 * 按给定的时长序列振动，data形如 [a,b,c]；data为空或序列为空（[]）时不振动
	 */
	@JavascriptInterface
	public void vibrate(String data) {
		// Length over 2 excludes "[]". For "[100,200,300]", dropping the first and last characters
		// gives "100,200,300" and the pattern {100,200,300}. Entries must be plain integers with
		// no spaces, since Long.valueOf does not trim.
		if (vibrator != null && data != null && data.length() > 2) {
			Log.e("ymymym", "vibrate  " + data);
			String numbers = data.substring(1, data.length() - 1);
			Log.e("ymymym", "Number  " + numbers);
			String[] parts = numbers.split(",");
			int len = parts.length;
			long[] pattern = new long[len];
			for (int i = 0; i < len; i++) {
				pattern[i] = Long.valueOf(parts[i]);
			}
			// Repeat index -1 plays the pattern once. Android reads the first value as a delay and
			// then alternates vibrate and pause durations.
			vibrator.vibrate(pattern, -1);
		}
	}

	@JavascriptInterface
	public boolean hasVibrator() {
		if (vibrator != null) {
			return vibrator.hasVibrator();
		}
		return false;
	}

	/**
	 * 返回指定歌曲的最高分，没有记录时返回"0"
	 */
	@JavascriptInterface
	public String getBestScore(int mid) {
		// Non-positive ids return "0" without reading records. Otherwise the score of the first
		// record whose mMid matches is returned.
		if (mid > 0) {
			ArrayList<LevelRecordBean> list = CocosSharedPreferenceHelper.getLevel();
			// getLevel gives null while the game has stored no record
			if (list == null) {
				return "0";
			}
			for (LevelRecordBean bean : list) {
				if (bean.mMid == mid) {
					return String.valueOf(bean.score);
				}
			}
		}
		return "0";
	}

	@JavascriptInterface
	public boolean songHasBeenPlayed(int mid) {
		// Delegates to MusicUnlockHelper and logs the answer under the "JsInterface" tag.
		boolean result = MusicUnlockHelper.hasSongBeenPlayed(mid);
		Log.d("JsInterface", "songHasBeenPlayed = " + result);
		return result;
	}

	@JavascriptInterface
	public int getTodayPlayTimes(int mid) {
		// Delegates to NativeUtil and logs the id together with its count.
		int result = NativeUtil.getTodayPlayTimes(mid);
		Log.d("JsInterface", "getTodayPlayTimes " + mid + " = " + result);
		return result;
	}

	@JavascriptInterface
	public void gotoPage(int type, String data) {
	}
}
