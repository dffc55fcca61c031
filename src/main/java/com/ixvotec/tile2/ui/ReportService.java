/*
 * Background service that sends a periodic device report and handles commands passed to it in
 * intent extras. onCreate loads native libraries, arms the report alarm, restores the saved
 * language, queues a cloud config refresh and schedules notifications off the main thread. Each
 * alarm delivers the start_report extra to onStartCommand, which reports device data, reports the
 * cloud config version at most once per 12 h and re-arms the alarm. Other extras set the language,
 * forward notification commands or reset public data. The static ALARM_SERVICE_START_TIME, written
 * by startAlarm, links the two and lets onStartCommand skip a report that closely follows a fresh
 * arming.
 */
package com.ixvotec.tile2.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.notification.NewNotificationManager;
import com.ixvotec.system.ChannelInfoUtils;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.CMLog;
import com.ixvotec.base.util.Commons;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.Tracker;
import com.ixvotec.util.report.tables.whitetile2_cloud;
import com.ixvotec.webview.util.PreLoadImage;
import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ReportService extends Service {

	/**
	 * Minimum gap between two cloud config version reports, measured against the time stored in
	 * preferences.
	 */
	private static final long REPORT_TIME_INTERVAL = TimeUnit.HOURS.toMillis(12);

	public static final String KEY_COUNTRYCODE = "countryCode";
	public static final String KEY_LANGUAGECODE = "languageCode";

	public static final String COMMAND_SHOW_NOTIFICATION = "command_show_notification";
	public static final String COMMAND_SCHEDULE_NOTIFICATION = "command_schedule_notification";
	public static final String COMMAND_SCHEDULE_ALL_NOTIFICATIONS = "command_schedule_all_notifications";
	public static final String COMMAND_CLEAR_NOTIFICATION = "command_clear_notification";
	public static final String COMMAND_NOTIFY_CLOUD_DATA_CHANGED = "command_notify_cloud_data_changed";
	public static final String COMMAND_NOTIFY_CD_FRAGMENT_DATA_CHANGED = "command_notify_cd_fragment_data_changed";
	public static final String COMMAND_REMOVE_PENDING_CLOUD_CFG_UPDATE_TASK = "command_remove_pending_cloud_cfg_update_task";

	/**
	 * Intent extra key whose value selects the command. The other COMMAND_ constants are compared
	 * against its value, except the remove-task action and the preload-image flag.
	 */
	public static final String COMMAND_START_REPORT_KEY = "command_start_report";
	public static final String COMMAND_START_REPORT_VALUE = "start_report";

	public static final String COMMAND_START_SET_LAN = "command_start_set_lan";
	public static final String COMMAND_NOTIFY_PUBLICDATA_CHANGE_KEY = "command_notify_public";

	public static final String COMMAND_PRELOAD_IMAGE = "command_preload_image";

	private static final String TAG = "ReportService";
	//资料
	public static final String VALUE_TYPE = "user_basic_info";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_AGE_MIN_DMC = "age_min";
	public static final String KEY_AGE_MAX_DMC = "age_max";
    /**
     * 10 s. It is used both as the delay before the cloud config refresh and as the lead time of
     * the report alarm that onCreate sets.
     */
    public static final long DELAY_DURATION = 10 * 1000;
	private static final int NOTICATION_ALARM_INTERVAL  = 1 * 60 * 60 * 1000;

	private static final String NOTIFICATION_ACTION = "tiles2_notification_action";
	
	/**
	 * Created with the service on the main thread, so the cloud config refresh posted through it
	 * also runs on the main thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate() {
		super.onCreate();
        GameApp.forceLoadNativeLibraries();
		Cocos2dxHelper.initByService(this);
		CMLog.debug(TAG, "onCreate");
		// Arming here also resets ALARM_SERVICE_START_TIME. If the alarm itself restarted the
		// process, its intent arrives about 0 ms later and the 5 s gate skips doReport. The alarm
		// is then re-armed 10 s out, and that fire passes the gate.
		startAlarm(DELAY_DURATION);

		// Restores the language saved by COMMAND_START_SET_LAN, falling back to zh and CN; it is
		// applied unless the stored language is empty.
		String language = SharePreferenceHelper.getString("key_language_selected", "zh");
		String country = SharePreferenceHelper.getString("key_country_selected", "CN");
		if (!TextUtils.isEmpty(language)) {
			Commons.setLanguage(GameApp.mContext, language, country);
		}
		// The refresh runs 10 s after creation unless onDestroy or the remove-task action cancels
		// it first.
		mHandler.postDelayed(mUpdateCloudConfigTask, DELAY_DURATION);

		//在后台初始化消息通知
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception from scheduling is caught and ignored, so a failure leaves no
					// trace.
					NativeUtil.scheduleNotifications();
				} catch (Exception e) {
				}
			}
		};
		// 开启线程去加载通知
		BackgroundThread.post(runnable);

	}

	protected void onLoadNativeLibraries() {
		try {
			CMLog.debug(TAG, "onLoadNativeLibraries");
			// Reads the library name from the manifest meta-data key android.app.lib_name. Any
			// failure, such as absent meta-data, is logged and loading is skipped.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			String libName = ai.metaData.getString("android.app.lib_name");
			System.loadLibrary(libName);
		} catch (Exception e) {
			Log.e(TAG, "onLoadNativeLibraries error ");
			e.printStackTrace();
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and is driven only through started intents.
		return null;
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
	    try {
            if (intent != null) {
                String command = intent.getStringExtra(COMMAND_START_REPORT_KEY);
                if (TextUtils.equals(command, COMMAND_START_REPORT_VALUE)) {
                    CMLog.debug(TAG, "onStartCommand");
                    long currentTime = System.currentTimeMillis();
                    CMLog.debug(TAG, "current time is " + currentTime + " duration is " + String.valueOf(currentTime - ALARM_SERVICE_START_TIME));
                    // A report alarm arriving less than 5 s after startAlarm last ran skips
                    // doReport. With the 10 s alarm lead of onCreate, the first fire is about
                    // 10,000 ms later and passes.
                    boolean reported = currentTime - ALARM_SERVICE_START_TIME >= 5 * 1000;
                    if (reported) {
                        doReport();
                    }
                    reportCloudConfigVersion(); // 上报当前CloudConfig版本
                    // From KitKat on, the alarm is one-shot, so it is re-armed on every fire and
                    // the next fire comes 12 h later, or DELAY_DURATION later when the gate above
                    // skipped the report. Below KitKat, setRepeating already repeats every 12 h.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        startAlarm(reported ? DURATION : DELAY_DURATION);
                    }
                } else if (TextUtils.equals(command, COMMAND_START_SET_LAN)) {
                    // Applies the codes now and stores them, so the next onCreate restores the
                    // same language.
                    String languageCode = intent.getStringExtra(KEY_LANGUAGECODE);
                    String countryCode = intent.getStringExtra(KEY_COUNTRYCODE);
                    Commons.setLanguage(GameApp.mContext, languageCode, countryCode);
                    SharePreferenceHelper.setString("key_language_selected", languageCode);
                    SharePreferenceHelper.setString("key_country_selected", countryCode);
                } else if (TextUtils.equals(command, COMMAND_SCHEDULE_NOTIFICATION)
                        ||TextUtils.equals(command, COMMAND_SCHEDULE_ALL_NOTIFICATIONS)
                        ||TextUtils.equals(command, COMMAND_SHOW_NOTIFICATION)
                        ||TextUtils.equals(command, COMMAND_CLEAR_NOTIFICATION)){
                    // All four notification commands hand the whole intent unchanged to the
                    // notification manager.
                    NewNotificationManager.getInstance().handleIntent(intent);
                } else if (TextUtils.equals(command, COMMAND_NOTIFY_PUBLICDATA_CHANGE_KEY)){
                    // 更新publicData
                    CMLog.error("ymym","ymym  resetPublicData 11111");
                    NativeUtil.resetPublicData();
                    CMLog.error("ymym","ymym  resetPublicData 222222");
                } else if (TextUtils.equals(intent.getAction(), COMMAND_REMOVE_PENDING_CLOUD_CFG_UPDATE_TASK)) {
                    mHandler.removeCallbacks(mUpdateCloudConfigTask);
                }
				// Read for every non-null intent, whichever command branch ran.
				if(intent.getBooleanExtra(COMMAND_PRELOAD_IMAGE, false)){
					PreLoadImage.getInst().startLoadImageAll();
				}
            } else {
                CMLog.debug(TAG, "onStartCommand receive intent is null");
            }

	    } catch (Exception e) {
            // Any exception during handling is printed, and the service keeps running.
            e.printStackTrace();
        }
		
		// Returns the base Service result, which is the default restart mode.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Builds one Tracker row from current device and preference data and hands its table name and
	 * string form to NativeUtil.reportData. Any exception is logged and the row is dropped, so
	 * onStartCommand still goes on to the cloud config version report.
	 */
	private void doReport() {
		try {
			Tracker tracker = new Tracker();
			byte networkState = (byte) NetUtil.getNetworkState(this);
			tracker.setNetworkState(networkState);
			// getFirstPlay clears the stored flag, so only the first report ever sends 1.
			byte firstPlay = getFirstPlay();
			tracker.setFirstPlay(firstPlay);
			String screenSize = getScreenSize();
			tracker.setResolution(screenSize);
			// Seconds since the epoch, narrowed to int; for example, 1,234,567,890,123 ms gives
			// 1,234,567,890.
			int updateTime = (int) (System.currentTimeMillis() / 1000);
			tracker.setUpdateTime(updateTime);
			String timer = getLocalDate();
			tracker.setPlayerTime(timer);
			int installTime = NativeUtil.getInstallTime();
			tracker.setInstallTime(installTime);
			// isX86, the survival days and the use count are always sent as fixed zero values.
			byte isX86 = 0;
			tracker.setIsX86(isX86);
			String totalMem = getTotalMemory();
			tracker.setMemory(totalMem);
			short surviveDay = 0;
			tracker.setSurvivalDays(surviveDay);
			String useNun = "0";
			tracker.setUseNun(useNun);


			tracker.setChildChannel(ChannelInfoUtils.getChildChannelId(getApplicationContext()));
			String data = tracker.buildToReportStr();
			NativeUtil.reportData(tracker.getTableName(), data, true);
			CMLog.debug(TAG, "KinfocTest doReport tableName:" + tracker.getTableName() + " data:" + data);
		} catch (Exception e) {
			Log.e(TAG, "doReport exception:" + e.toString());
		}
	}
	
	/**
	 * Returns two strings from /proc/cpuinfo. info[0] joins the words of the first line from the
	 * third word on, each followed by a space, and info[1] is the third word of the second line.
	 * For a first line of Processor : ARMv7 rev 1, the split gives Processor, :, ARMv7, rev and 1,
	 * so info[0] is ARMv7 rev 1 followed by a space. On an IOException, whatever was filled so far
	 * is returned, otherwise the two empty strings.
	 */
	public String[] getCpuInfo() {
		final String CPU_INFO = "/proc/cpuinfo";
		String[] info = { "", "" };
		String[] words;
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader(CPU_INFO);
			br = new BufferedReader(fr, 8192);
			words = br.readLine().split("\\s+");
			for (int i = 2; i < words.length; i++) {
				info[0] = info[0] + words[i] + " ";
			}
			words = br.readLine().split("\\s+");
			info[1] += words[2];
		} catch (IOException e) {
			if (br != null)
				try {
					br.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return info;
	}
	
	/**
	 * Reads MemTotal, the first line of /proc/meminfo, converts its kB value to bytes and formats
	 * it with Formatter.formatFileSize. For MemTotal: 2048000 kB the split gives words[1] =
	 * 2048000, and times 1024L that is 2,097,152,000 bytes. If the number does not parse, the raw
	 * line is returned; if reading fails, zero is formatted.
	 */
	private String getTotalMemory() {
		final String MEM_INFO = "/proc/meminfo";
		String firstLine = "";
		String[] words;
		long totalMemory = 0;
		BufferedReader reader = null;
		try {
			FileReader fileReader = new FileReader(MEM_INFO);
			reader = new BufferedReader(fileReader, 8192);
			// 读取meminfo第一行，系统总内存大小
			firstLine = reader.readLine();
			words = firstLine.split("\\s+");
			for (String num : words) {
				// Logs each word, using the whole line as the tag.
				Log.i(firstLine, num + "\t");
			}
			// 获得系统总内存，单位是KB，乘以1024转换为Byte
			totalMemory = Integer.valueOf(words[1]).intValue() * 1024L;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException numberFormatException) {
			numberFormatException.printStackTrace();
			// 解析失败时返回读到的原始行
			return firstLine;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Byte转换为KB或者MB，内存大小规格化
		return Formatter.formatFileSize(getBaseContext(), totalMemory);
	}
	
	private String getLocalDate() {
		// A new formatter is made on each call, and the result uses the device's default time zone
		// and locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	
	private String getScreenSize() {
		// Null when the key was never stored, and that null is passed to the tracker as is.
		return SharePreferenceHelper.getString("key_screen_display_size", null);
	}
	
	private byte getFirstPlay() {
		// Defaults to true, so a device with no stored flag reports 1 and then stores false; every
		// later call returns 2.
		boolean isFirstPlay = SharePreferenceHelper.getBoolean("key_first_play", true);
		byte firstPlay = (byte) (isFirstPlay ? 1 : 2);// true为1,false为2
		if (isFirstPlay)
			SharePreferenceHelper.setBoolean("key_first_play", false);
		return firstPlay;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Keeps a refresh still queued from onCreate from running after the service is gone.
		mHandler.removeCallbacks(mUpdateCloudConfigTask);
	}

    /**
     * Static, so it is shared by service instances in the same process. onStartCommand compares
     * each alarm's arrival time against it.
     */
    private static long ALARM_SERVICE_START_TIME = 0;

    private static final long DURATION = 12 * 60 * 60 * 1000; // 12小时
	/**
	 * Records the arming time and schedules a wakeup that restarts this service with the
	 * start_report extra after delay ms. Cancelling first with the same intent and request code
	 * 1001 replaces any earlier alarm, so only one report alarm is pending. From M on it uses
	 * setExactAndAllowWhileIdle so the alarm can fire in Doze, from KitKat setExact, and below
	 * KitKat a repeating alarm with DURATION as the interval. Any throwable from AlarmManager is
	 * ignored, and the earlier alarm then stays cancelled.
	 */
	private void startAlarm(long delay) {
        ALARM_SERVICE_START_TIME = System.currentTimeMillis();
        Log.d("CF", "ALARM_SERVICE_START_TIME = " + ALARM_SERVICE_START_TIME);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this.getApplicationContext(), ReportService.class);
		intent.putExtra(COMMAND_START_REPORT_KEY, COMMAND_START_REPORT_VALUE);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 1001 and refreshes its
		// extras.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
			} else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, DURATION, pendingIntent);
            }
		} catch (Throwable t) {

        }
    }

	private Runnable mUpdateCloudConfigTask = new Runnable() {
		@Override
		public void run() {
			CloudConfigGetter.getInstance().refreshData(getApplicationContext(), false);
		}
	};
	
	private void reportCloudConfigVersion() {
		// A default of -1 makes the first call ever see a huge gap, so it reports at once.
		long lastTimeReportCloudCfgVerInfo = SharePreferenceHelper.getLong("last_report_cloud_config_ver_time", -1L);
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastTimeReportCloudCfgVerInfo;
        if (duration >= REPORT_TIME_INTERVAL) {
            // Sets the cloud config context before taking the instance; the local_version read
            // falls back to none.
            CloudConfigEnv.setApplicationContext(getApplicationContext());
            CommonConfig commonCfg = CommonConfig.getInstanse();
            String cfgVersion = commonCfg.getString("local_version", "none");
            new whitetile2_cloud().report((byte) 6, cfgVersion);
            // The stored time holds back the next version report until 12 h after this one.
            SharePreferenceHelper.setLong("last_report_cloud_config_ver_time", currentTime);
        }
	}

	/**
	 * Sends the remove-task action to the service. If this creates the service, onCreate queues
	 * the refresh first, and the onStartCommand for this action then removes it.
	 */
	public static void clearPendingCloudCfgUpdateTask(Context context) {
		Intent intent = new Intent(context, ReportService.class);
		intent.setAction(ReportService.COMMAND_REMOVE_PENDING_CLOUD_CFG_UPDATE_TASK);
		Commons.startService(context, intent);
	}
}
