/*
 * Fetches update info when none was supplied, downloads the APK over Wi-Fi, checks its size and
 * MD5, then either installs it or posts a notification. Starts arrive through onStartCommand,
 * whose extras set the background and initiative flags and may carry the info. Network changes
 * from UpdateNetReceiver and int-coded "control_service" broadcasts also start or stop the
 * download. mIsDownLoad blocks a second concurrent download and is cleared on success, failure or
 * stop. A bound activity reaches the service through DownloadBinder and can register an
 * IProgressBack for progress, success and failure.
 */
package com.ixvotec.game.update.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.game.update.HttpUtils;
import com.ixvotec.game.update.R;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.UpdateTask;
import com.ixvotec.game.update.alarm.UpdateAlarm;
import com.ixvotec.game.update.alarm.UpdateNetReceiver;
import com.ixvotec.game.update.http.HttpCallBack;
import com.ixvotec.game.update.http.HttpHandler;
import com.ixvotec.game.update.model.UpdateInfo;
import com.ixvotec.game.update.report.UpdateInfocUtil;
import com.ixvotec.game.update.utils.CacheUtils;
import com.ixvotec.game.update.utils.FileUtils;
import com.ixvotec.game.update.utils.LogUtil;
import com.ixvotec.game.update.utils.Md5Util;
import com.ixvotec.game.update.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * 后台定时下载更新包
 */

public class UpdateService extends Service {

	/**
	 * Activity class in this app's package that the success notification opens.
	 */
	private static final String INVOKE_CLASS_NAME = "com.ixvotec.tile2.ui.AppActivity";
	private static final int NOTIFY_SUCCESS = 0x0065;

	private UpdateNetReceiver mUpdateNetReceiver;
	/**
	 * 后台恢复
	 */
	private boolean isBackground = true;
	/**
	 * Info to download, set from start extras, from UpdateManager's callback or by download(), and
	 * reused by the control broadcast's start action.
	 */
	private UpdateInfo mUpdateInfo;
	/**
	 * True from the moment a transfer is requested until onSuccess, onFailure or a stop;
	 * checkUpdate and the control receiver don't start another while it is set.
	 */
	private boolean mIsDownLoad;
	/**
	 * Defaults to false; passed to UpdateManager and reported as 3 instead of 1 after a finished
	 * download.
	 */
	private boolean isInitiative;

	/**
	 * Handle of the running transfer, needed to stop it; null when nothing runs.
	 */
	private HttpHandler mUpdateHandler;

	/**
	 * Listener from a bound client; stopDownload clears it, stopDown does not.
	 */
	private IProgressBack mProgressBack;


	public static void startUpdateService(Context context) {
		startUpdateService(context, null);
	}

	/**
	 * Extras are passed through unchanged, so callers set "is_background", "is_initiative" and
	 * "tag_update_info" in this bundle.
	 */
	public static void startUpdateService(Context context, Bundle bundle) {
		Intent intent = new Intent(context.getApplicationContext(), UpdateService.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// 更新包后台下载
		context.startService(intent);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed, which also runs onCreate's alarm and
	 * receiver setup.
	 */
	public static void bindUpdateService(Activity context, ServiceConnection connection) {
		Intent intent = new Intent(context, UpdateService.class);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("onCreate");
		// 闹钟启动服务
		UpdateAlarm.setUpdateServiceAlarm(this);
		// Registers the control and network receivers; onDestroy unregisters both.
		registerReceiver();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.d("onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Flags are overwritten only when extras are present; a start without extras, such as the
		// alarm's, keeps the values from the previous start or the defaults.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isBackground = bundle.getBoolean("is_background", true);
				isInitiative = bundle.getBoolean("is_initiative");
				// May be null, in which case checkUpdate asks UpdateManager for the info.
				mUpdateInfo = (UpdateInfo) bundle.getSerializable("tag_update_info");
			}
		}
		LogUtil.d("onStartCommand--"+isBackground+"---"+isInitiative);
		checkUpdate();
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// A new binder per bind; its only role is handing back this instance.
		return new DownloadBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("service onDestroy");
		if (mUpdateReceiver != null) {
			unregisterReceiver(mUpdateReceiver);
		}
		if (mUpdateNetReceiver != null) {
			unregisterReceiver(mUpdateNetReceiver);
		}
		// Cancels a running transfer through its handler and clears the download flag.
		stopDown();

	}

	/**
	 * 判断是否可以进行后台下载
	 */
	private void checkUpdate() {
		// Nothing happens while a download runs. With no info yet, UpdateManager fetches it
		// through a callback, and mIsDownLoad is checked again there because a download may have
		// started meanwhile.
		if (!mIsDownLoad) {
			if (mUpdateInfo == null) {
				UpdateManager.checkUpdate(this, isBackground, isInitiative,null, new UpdateManager.IUpdateBack() {
					@Override
					public void onUpdate(UpdateInfo updateInfo) {
						mUpdateInfo = updateInfo;
						if (!mIsDownLoad) {
							startDownload();
						}
					}
				});
			} else {
				startDownload();
			}
		}
	}

	private void startDownload() {
		// Only on Wi-Fi; otherwise nothing starts until the network receiver calls checkUpdate
		// again.
		if (Utils.isWifiAvailable(UpdateService.this)) {
			// Background with this app on top: no download. Background otherwise: download without
			// install. Not background: download and install.
			if (isBackground && isAppTop()) {
				LogUtil.d("isBackground -- isAppTop---");
				
			} else if(isBackground){
				download(mUpdateInfo,false);
			}else{
				download(mUpdateInfo,true);
			}
		}
	}

	/**
	 * 更新包下载
	 */
	public void download(UpdateInfo updateInfo,final boolean isInstall) {
		LogUtil.d("download---"+isInstall);
		mUpdateInfo = updateInfo;
		// Each early return leaves mIsDownLoad unset, so a later trigger can retry.
		if (mUpdateInfo == null || TextUtils.isEmpty(mUpdateInfo.apkUrl)) {
			return;
		}

		// Example: newVerCode 12 with installed versionCode 12 stops here; only a strictly higher
		// code goes on.
		if (mUpdateInfo.newVerCode <= Utils.getVersionCode(UpdateService.this)) {
			LogUtil.d("newVerCode < local version");
			return;
		}

		// A finished APK for this info already on disk ends the call.
		if (UpdateManager.checkLocalUpdate(UpdateService.this,
				mUpdateInfo)) {
			LogUtil.d("local has apk");
			return;
		}

		// The true argument gives the temporary path the transfer writes to; after the MD5 check
		// the file is renamed and the path is requested again with false.
		final String apkPath = FileUtils.getApkPath(UpdateService.this, mUpdateInfo, true);
		LogUtil.d("apkPath---" + apkPath);
		// An empty path means nowhere to store the file; only an install download shows the toast.
		if (TextUtils.isEmpty(apkPath)) {
			if(isInstall){
				Toast.makeText(UpdateService.this,
						getString(R.string.error_no_sd),
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		HttpUtils httpUtils = new HttpUtils();
		// Set before the request so triggers arriving while it starts don't begin a second
		// download.
		mIsDownLoad = true;
		mUpdateHandler = httpUtils.download(mUpdateInfo.apkUrl, apkPath,
				true, new HttpCallBack<File>() {

					// Per-download state: the total size is captured once, on the first progress
					// call.
					boolean isSaveCount;
					long totalCount;
					
					@Override
					public HttpCallBack<File> progress(boolean progress, int rate) {
						return super.progress(progress, rate);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Percentage used only for logging, e.g. current 2500 of count 10000 gives
						// 25.
						int progress = (int) (current * 100 / count);
						if (mProgressBack != null) {
							mProgressBack.onProgress(count,current);
						}
						if (!isSaveCount) {
							isSaveCount = true;
							totalCount = count;
							CacheUtils cacheUtils = CacheUtils.get(UpdateService.this);
							if(cacheUtils != null && mUpdateInfo != null){
								// Stored as text under the version name plus ":FILE_COUNT", e.g.
								// "2.1:FILE_COUNT" → "10000".
								cacheUtils.put(mUpdateInfo.newVerName+":FILE_COUNT", count+"");
							}
						}
						LogUtil.d("background service...progress...."
								+ progress);
					}

					@Override
					public void onSuccess(File file) {
						super.onSuccess(file);
						LogUtil.d("onSuccess download");
						mIsDownLoad = false;
						if (mUpdateInfo != null) {
							
							if (file != null && file.exists()) {
								
								// A file longer than the first reported total (10001 bytes against
								// 10000) deletes the local update and fails; a total of 0 skips
								// this check.
								if (totalCount != 0 && file.length() > totalCount) {
									//异常情况 下载的文件大于需求值
									FileUtils.deleteLoaclUpdate(UpdateService.this);
									if (mProgressBack != null) {
										mProgressBack.onFail();
									}
									return;
								}
								
								//md5校验
								String localMD5 = Md5Util.getFileMD5(file);

								// Only a matching MD5 leads to the rename; a mismatch deletes the
								// file and reports failure.
								if(android.text.TextUtils.equals(mUpdateInfo.apkMD5, localMD5)) {
									boolean isRename = FileUtils.renameTempFile(UpdateService.this, mUpdateInfo);
									if (isRename) {
										if (isInstall){
											// Requested with false to get the renamed final APK
											// rather than the temporary file.
											String apkPath = FileUtils.getApkPath(UpdateService.this, mUpdateInfo,false);
											Utils.install(UpdateService.this,apkPath);

											if (mProgressBack != null){
												mProgressBack.onSuccess();
											}

										}else if (mUpdateInfo.notifyUser) {
											// Without install, a notification is posted only when
											// the info asks to notify the user.
											sendNotification();
										}

									} else {
										FileUtils.deleteLoaclUpdate(UpdateService.this);
										if (mProgressBack != null) {
											mProgressBack.onFail();
										}
									}
								} else {
									boolean isDelete =file.delete();
									LogUtil.d("md5 not equal"+isDelete);
									if (mProgressBack != null) {
										mProgressBack.onFail();
									}
								}
							}
							// Reached after an MD5 mismatch, a rename failure or a missing file,
							// but not after the size check's early return; reporting errors are
							// only logged.
							try {
								if (mUpdateInfo != null){
									UpdateInfocUtil.reportBackground(UpdateService.this,1,isInitiative?3:1,mUpdateInfo.newVerCode,mUpdateInfo.forceUpdate?1:2,4);
								}
							} catch (Exception e) {
								LogUtil.e(e);
							}
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Clearing the flag lets the next network or control trigger retry.
						mIsDownLoad = false;
						if (mProgressBack != null){
							mProgressBack.onFail();
						}
						
						LogUtil.d("download onFailure---" + t.getMessage()
								+ "errorNo---" + errorNo + "----" + strMsg);
					}
					
				});
	}

	/**
	 * Full stop for a client: also drops the progress listener and resets the flag even when no
	 * transfer exists.
	 */
	public void stopDownload() {

		if (mUpdateHandler != null) {
			mUpdateHandler.stop();
			LogUtil.d("downHandler stop");
		}
		mIsDownLoad = false;
		mProgressBack = null;
		mUpdateHandler = null;

	}

	/**
	 * Used on Wi-Fi loss, on the stop broadcast and in onDestroy; keeps mProgressBack so a bound
	 * client still gets later callbacks.
	 */
	public void stopDown() {
		if (mUpdateHandler != null) {
			mUpdateHandler.stop();
			mIsDownLoad = false;
			mUpdateHandler = null;
			LogUtil.d("downHandler stop");
		}
	}

	private boolean isAppTop() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		// Only the single top task is inspected; the app counts as on top when that task's top
		// activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		return tasksInfo.size() > 0
				&& android.text.TextUtils.equals(Utils.getPackageName(this),
						tasksInfo.get(0).topActivity.getPackageName());
	}

	private void sendNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The explicit component carries the "notification_update" extra; request code 1005 with
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier such intent.
		Intent intent = new Intent();
		ComponentName component = new ComponentName(
				Utils.getPackageName(this), INVOKE_CLASS_NAME);
		intent.setComponent(component);
		intent.putExtra("notification_update", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1005,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification();
		notification.tickerText = getString(R.string.app_name);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon =  R.drawable.update_logo;
		notification.when = System.currentTimeMillis();
		notification.contentIntent = pendingIntent;
		// Shown, and reported, only when both title and description are non-empty; both are parsed
		// as HTML.
		if (!TextUtils.isEmpty(mUpdateInfo.notifyTitle)
				&& !TextUtils.isEmpty(mUpdateInfo.notifyDes)) {
			notification.setLatestEventInfo(this,
					Html.fromHtml(mUpdateInfo.notifyTitle),
					Html.fromHtml(mUpdateInfo.notifyDes), pendingIntent);
			// Fixed tag and id, so a new success notification replaces an earlier one.
			notificationManager.notify("uploadLoadSuccess",NOTIFY_SUCCESS, notification);
			// The report is handed to UpdateTask rather than run inline.
			UpdateTask.post(new Runnable() {
				@Override
				public void run() {
					UpdateInfocUtil.whitetile2_upgrade(Utils.getNetworkType(UpdateService.this), 2, 0,0,mUpdateInfo.newVerCode,0,50);
				}
			});

		}
	}


	/**
	 * 广播监听
	 */
	private void registerReceiver() {
		// Carries the int-coded commands handled by mUpdateReceiver.
		IntentFilter intentFilter = new IntentFilter("control_service");
		registerReceiver(mUpdateReceiver, intentFilter);
		// Wi-Fi or connectivity coming back re-runs checkUpdate; Wi-Fi loss stops the transfer.
		mUpdateNetReceiver = new UpdateNetReceiver(this);
		mUpdateNetReceiver
				.setOnNetStatListener(new UpdateNetReceiver.OnNetStatListener() {

					@Override
					public void onWifiEnabled() {
						LogUtil.d("-----onWifiEnabled-");
						checkUpdate();
					}

					@Override
					public void onWifiDisabled() {
						LogUtil.d("-----onWifiDisabled-");
						stopDown();
					}

					@Override
					public void onNetConnected() {
						LogUtil.d("-----onNetConnected-");
						checkUpdate();
					}

					@Override
					public void onNetConnecting() {
						LogUtil.d("-----onNetConnecting-");
					}

					@Override
					public void onConnectingTimeOut() {
						
					}
				});

	}

	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("onReceive");
			// A missing extra gives -1 and matches neither branch. 10002 stops; 10001 starts a
			// background, non-install download of the current info only when none runs, and
			// download returns at once if that info is null.
			int action = intent.getIntExtra("receive_action", -1);
			if (action == 10002) {
				stopDown();
			} else if (action == 10001 && !mIsDownLoad) {
				// 启动下载

				isBackground = true;
				download(mUpdateInfo,false);
			}
		}
	};


	/**
	 * Replaces any earlier listener; passing null stops callbacks.
	 */
	public void setOnProgressListener(IProgressBack progress){
		mProgressBack = progress;
	}

	/**
	 * onSuccess fires only after an install starts; onFail after a size, MD5 or rename failure or
	 * a transfer error.
	 */
	public interface IProgressBack{
		void onProgress(long count,long current);
		void onSuccess();
		void onFail();
	}
	
	public class DownloadBinder extends Binder{

		public UpdateService getService(){
			return UpdateService.this;
		}
		
	}

}
