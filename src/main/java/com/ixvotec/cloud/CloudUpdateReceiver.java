/*
 * Reacts to the broadcast the app's cloud-config service sends after an update. A single instance
 * registers itself for that action in its constructor. In the service process it saves the current
 * app version for CloudConfigUpdater, reports the new local version and checks notifications on
 * BackgroundThread. In the UI process it copies the pay switch into preferences and notifies
 * native code through CNodeHandler. In every process it copies the control_ads value into
 * preferences.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvotec.notification.NotificationUtil;
import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.tables.whitetile2_cloud;
import com.ijinshan.cloudconfig.common.CommonConfig;
import com.ijinshan.cloudconfig.init.CloudConfigEnv;

public class CloudUpdateReceiver extends BroadcastReceiver {
    private static final String CLOUD_CFG_UPDATE_ACTION = "com.ixvotec.activesdk.cloud_cfg.update";

    private static final int MSG_GET_CLOUD_VERSION = 0;
    private static final int MSG_UI_CONFIG_UPDATE = 1;

    private static CloudUpdateReceiver sInstance;

    /**
     * Runs on the main looper, so the preference writes and the report in these cases happen on
     * the main thread, after onReceive has returned.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_CLOUD_VERSION:
                    // Reports code 5 with the local_version read after the update.
                    CloudConfigUpdater.getInstance(GameApp.mContext).saveCloudUpdateAppVersion();
                    CloudConfigEnv.setApplicationContext(GameApp.mContext);
                    String version = CommonConfig.getInstanse().getString("local_version", "none");
                    whitetile2_cloud cloud = new whitetile2_cloud();
                    cloud.report((byte) 5, version);
                    break;
                case MSG_UI_CONFIG_UPDATE:
                    // The default true is used when the key is absent, so key_pay_open stays true
                    // unless the config sets it otherwise.
                    boolean payOpen = CloudConfigGetter.getInstance().getBooleanValue(
                            CloudConfigKey.FUNCTION_TYPE, CloudConfigKey.SECTION_COMMON,
                            CloudConfigKey.CLOUD_KEY_PAY_OPEN, true);
                    SharePreferenceHelper.setBoolean("key_pay_open", payOpen);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Constructing the instance registers it, so the first getInstance call is what starts
     * receiving; later contexts are ignored.
     */
    public static CloudUpdateReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CloudUpdateReceiver.class) {
                if (sInstance == null) {
                    sInstance = new CloudUpdateReceiver(context);
                }
            }
        }
        return sInstance;
    }

    private CloudUpdateReceiver(Context context) {
        // 注册接收来自App内云配service的广播。
        IntentFilter intentFilter = new IntentFilter(CLOUD_CFG_UPDATE_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // RuntimeCheck is initialised with the incoming context before its process checks are
        // used.
        RuntimeCheck.init(context);
        if (RuntimeCheck.IsServiceProcess()) {
            mHandler.sendEmptyMessage(MSG_GET_CLOUD_VERSION);
        }

        // notification
        if (RuntimeCheck.IsServiceProcess()) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    NotificationUtil.checkAndShowNotification(context);
                }
            });
            // Saved synchronously here as well as in the MSG_GET_CLOUD_VERSION case, which runs
            // later on the main looper.
            CloudConfigUpdater.getInstance(context).saveCloudUpdateAppVersion();
        }
        if (RuntimeCheck.IsUIProcess()) {
            Message msg = mHandler.obtainMessage(MSG_UI_CONFIG_UPDATE);
            mHandler.sendMessage(msg);

            // 更新JNI中的配置
            CNodeHandler.addTask(new CNodeHandler.HandleTask() {
                @Override
                public void execute() {
                    NativeUtil.cloudUpdateNotify();
                }
            });
        }
        // Runs in every process; the empty default is written when the key is absent, overwriting
        // any earlier stored value.
        String controlAds=CloudConfigGetter.getInstance().getStringValue(
                CloudConfigKey.FUNCTION_TYPE, CloudConfigKey.SECTION_AD_NEW_CN,
                CloudConfigKey.CLOUD_KEY_CONTROL_ADS,"");
        SharePreferenceHelper.setString("key_ad_new_cn",controlAds);
    }
}
