/*
 * Schedules and runs cloud config pulls in the service process. The single instance registers a
 * receiver for DELAY_TASK_ACTION and arms an AlarmManager broadcast six hours ahead. Each alarm
 * runs executeTask, which skips the pull when the last scheduled pull was under six hours ago, and
 * then re-arms the alarm, so the cycle repeats. UI-triggered and forced runs bypass the gap check,
 * and pulls run on BackgroundThread. pullCloudConfig calls getConfig(false) when no local version
 * exists or the app version matches the one saved by saveCloudUpdateAppVersion, and passes the
 * stored version otherwise.
 */
package com.ixvotec.cloud;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_cloud;
import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;

public class CloudConfigUpdater {
    private static final String KEY_CLOUD_UPDATE_APP_VERSION = "key_cloud_update_app_version";
    /**
     * Shared by the alarm Intent and the receiver filter; both must match for the alarm to reach
     * the receiver.
     */
    static final String DELAY_TASK_ACTION = "tiles2_cloudconfig_delay_task_action";
    /**
     * 60*60*6*1000 = 21,600,000 ms = 6 hours. Serves as both the
     * alarm delay and the minimum gap between scheduled pulls.
     */
    public static final int MIN_UPDATE_INTERVAL_MS = 60 * 60 * 6 * 1000;

    private Context mContext;
    private AlarmManager mAm;
    private DelayTaskReceiver mDelayTaskReceiver;
    private PendingIntent mPi;

    private static CloudConfigUpdater sInstance;

    /**
     * The first caller's Context is kept for the life of the process; later calls ignore their
     * argument.
     */
    public static CloudConfigUpdater getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CloudConfigUpdater.class) {
                if (sInstance == null) {
                    sInstance = new CloudConfigUpdater(context);
                }
            }
        }
        return sInstance;
    }

    private CloudConfigUpdater(Context context) {
        mContext = context;
        // Only the service process registers the receiver and obtains mAm, so mAm stays null
        // elsewhere, and delayStartTask must run only in the service process.
        if (RuntimeCheck.IsServiceProcess()) {
            registerReceiver();
        }
    }

    public void execute(boolean isFromUIProcess) {
        if (RuntimeCheck.IsServiceProcess()) {
            // Runs the task, then re-arms the alarm so the next scheduled pull is six hours from
            // now; outside the service process the call does nothing.
            executeTask(isFromUIProcess);
            delayStartTask();
        }
    }


    public void forceExecute() {
        if (RuntimeCheck.IsServiceProcess()) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    CloudConfigEnv.setApplicationContext(mContext);
                    // execute(true) bypasses the gap check and posts another background task,
                    // which then pulls.
                    String timeVersion = CommonConfig.getInstanse().getString("local_version", "");
                    if (TextUtils.isEmpty(timeVersion)) {
                        // 这种情况表示云配还没初始化
                        execute(true);
                    } else {
                        // Pulls with the stored version directly, without the app-version rule
                        // that pullCloudConfig applies.
                        PullCloudConfig.getInstance().getConfig(timeVersion);
                        delayStartTask();
                        whitetile2_cloud cloud = new whitetile2_cloud();
                        cloud.report((byte) 4, timeVersion);
                    }
                    Log.d("mys", "forceExecute cloud version = "+timeVersion);
                }
            });
        } else {
            // Outside the service process the request goes back through CloudConfigGetter, which
            // forwards it over IPC.
            CloudConfigGetter.getInstance().forceRefreshData(mContext);
        }
    }


    private void delayStartTask() {
        Intent intent = new Intent();
        intent.setAction(DELAY_TASK_ACTION);
        intent.setPackage(mContext.getPackageName());
        // The same request code and Intent give a matching PendingIntent, so FLAG_UPDATE_CURRENT
        // plus cancel replaces any earlier alarm instead of stacking a second one.
        mPi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAm.cancel(mPi);
        // setExactAndAllowWhileIdle (API 23+) can fire in Doze, and setExact (API 19+) avoids the
        // batching that set gets on those versions; older devices use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MIN_UPDATE_INTERVAL_MS, mPi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MIN_UPDATE_INTERVAL_MS, mPi);
        } else {
            mAm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MIN_UPDATE_INTERVAL_MS, mPi);
        }
    }

    private void registerReceiver() {
        if (mDelayTaskReceiver == null) {
            mDelayTaskReceiver = new DelayTaskReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DELAY_TASK_ACTION);
            // Registered on mContext for as long as it lives; destroy is what unregisters it.
            mContext.registerReceiver(mDelayTaskReceiver, filter);
        }
        if (mAm == null) {
            mAm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }
    }

    private void unregisterDelayTaskReceiver() {
        if (mDelayTaskReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mDelayTaskReceiver);
        }
    }

    public void destroy() {
        unregisterDelayTaskReceiver();
        // Cancels the PendingIntent created by the most recent delayStartTask call.
        if (mAm != null && mPi != null) {
            mAm.cancel(mPi);
        }
    }

    class DelayTaskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && DELAY_TASK_ACTION.equals(intent.getAction())) {
                // false keeps alarm-driven runs subject to the six-hour gap check; the alarm is
                // re-armed even when that check skips the pull.
                executeTask(false);
                delayStartTask();
            }
        }
    }
    // 是否更新的时间戳，采用shareprefence实现，两次时间差超过config的时间才更新，跟重启没有关系
    private void executeTask(final boolean isFromUI) {
        // The last pull at time T means an alarm at T+6h-1ms is skipped and one at T+6h proceeds.
        // A missing timestamp reads as -1, so the first check passes. The timestamp is written
        // before the pull runs, so a failed pull still counts.
        if (!isFromUI) {
            long lastTimeStamp = SharePreferenceHelper.getLong("last_pull_cloud_cfg_time_at_service", -1L);
            long now = System.currentTimeMillis();
            if(now - lastTimeStamp < MIN_UPDATE_INTERVAL_MS) {
                Log.d("cfg", "service update cloud config interval is too short");
                return;
            }
            // 更新拉云配上次时间戳
            SharePreferenceHelper.setLong("last_pull_cloud_cfg_time_at_service",
                    System.currentTimeMillis());
        }
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                CloudConfigEnv.setApplicationContext(mContext);
                String version = CommonConfig.getInstanse().getString("local_version", "none");
                whitetile2_cloud cloud = new whitetile2_cloud();
                // Report code 4 for UI-triggered runs and 7 for scheduled ones; the version is
                // read before the pull, so it is the pre-update value.
                cloud.report(isFromUI ? (byte) 4 : (byte) 7, version);
                pullCloudConfig();
            }
        });
    }

    public void pullCloudConfig() {
        String timeVersion = CommonConfig.getInstanse().getString("local_version", "");
        String curVersion = PackageUtil.getAppVersion(mContext);
        String lastVersion = SharePreferenceHelper.getString(KEY_CLOUD_UPDATE_APP_VERSION);
        Log.d("cfg", "before cloud version = "+timeVersion);
        // Calls getConfig(false) when local_version is empty or the app version equals the one
        // saved after the last update broadcast. After an app upgrade with a local version
        // present, it passes that version instead.
        if (TextUtils.isEmpty(timeVersion) || TextUtils.equals(curVersion, lastVersion)) {
            Log.d("cfg", "pullCloudConfig without version");
            PullCloudConfig.getInstance().getConfig(false);
        } else {
            Log.d("cfg", "pullCloudConfig with version " + timeVersion);
            PullCloudConfig.getInstance().getConfig(timeVersion);
        }
    }

    public void saveCloudUpdateAppVersion() {
        String curVersion = PackageUtil.getAppVersion(mContext);
        // An empty app version leaves the stored value untouched, so pullCloudConfig keeps
        // comparing against the previous one.
        if (!TextUtils.isEmpty(curVersion)) {
            SharePreferenceHelper.setString(KEY_CLOUD_UPDATE_APP_VERSION, curVersion);
        }
    }
}
