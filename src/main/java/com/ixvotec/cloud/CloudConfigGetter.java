/*
 * Single entry point the app uses to read cloud config and to trigger refreshes. Reads go straight
 * to the library's CloudConfig and CloudConfigExtra under this object's lock. Refreshes split by
 * process. In the service process they run CloudConfigUpdater directly, cancelling the pending
 * scheduled update when required. In any other process they are posted to a main-looper Handler
 * that hands them to CloudCfgGetterIPCInvoker. It also holds a cloud version string set by
 * callers, with a placeholder when empty.
 */
package com.ixvotec.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixvotec.cloud.ipc.CloudCfgGetterIPCInvoker;
import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.ReportService;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.ijinshan.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class CloudConfigGetter implements ICloudConfigGetter {
    private static CloudConfigGetter sInstance = null;
    private ICloudConfigGetter mIpcInvoker;
    /**
     * Placeholder returned by getCloudVersion until setCloudVersion stores a non-empty value.
     */
    private String mCloudVersion = "unknow";

    private static final int REFRESH_DATA = 1;
    private static final int FORCE_REFRESH_DATA = 2;

    /**
     * Bound to the main looper, so IPC forwarding runs on the main thread whichever thread called
     * refreshData or forceRefreshData.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case REFRESH_DATA:
                // arg1 > 0 restores the boolean that refreshData packed as 1 or 0, since Message
                // fields hold ints.
                mIpcInvoker.refreshData(null, msg.arg1 > 0);
                break;
            case FORCE_REFRESH_DATA:
                mIpcInvoker.forceRefreshData(null);
                break;
            }
        }
    };

    private CloudConfigGetter() {
        mIpcInvoker = new CloudCfgGetterIPCInvoker();
    }

    /**
     * Lazily created on first call; the lock guards creation only, and later calls return the
     * cached instance without locking.
     */
    public static CloudConfigGetter getInstance() {
        if (sInstance == null) {
            synchronized (CloudConfigGetter.class) {
                if (sInstance == null) {
                    sInstance = new CloudConfigGetter();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized List<String> getDatas(int modelId, String section) {
        // Entries that are null or have null data are dropped, so the result is never null: a
        // missing section yields an empty list.
        List<ConfigInfo> infos = CloudConfig.getInstance().getConfigInfoList(modelId, section);
        List<String> retList = new ArrayList<>();
        if (infos != null) {
            for (ConfigInfo info : infos) {
                if (info != null && info.getData() != null) {
                    retList.add(info.getData());
                }
            }
        }
        return retList;
    }

    @Override
    public synchronized String getData(int modelId, String section) {
        return CloudConfig.getInstance().getData(modelId, section);
    }

    @Override
    public synchronized String getStringValue(int modelId, String section, String key, String defaultValue) {
        // Each typed getter delegates to CloudConfigExtra with the caller's default; how a missing
        // key maps to that default is decided there.
        return CloudConfigExtra.getStringValue(modelId, section, key, defaultValue);
    }

    @Override
    public synchronized int getIntValue(int modelId, String section, String key, int defaultValue) {
        return CloudConfigExtra.getIntValue(modelId, section, key, defaultValue);
    }

    @Override
    public synchronized long getLongValue(int modelId, String section, String key, long defaultValue) {
        return CloudConfigExtra.getLongValue(modelId, section, key, defaultValue);
    }

    @Override
    public synchronized boolean getBooleanValue(int modelId, String section, String key, boolean defaultValue) {
        return CloudConfigExtra.getBooleanValue(modelId, section, key, defaultValue);
    }

    @Override
    public synchronized double getDoubleValue(int modelId, String section, String key, double defaultValue) {
        return CloudConfigExtra.getDoubleValue(modelId, section, key, defaultValue);
    }

    @Override
    public synchronized void refreshData(Context context, boolean isFromUI) {
        // A null context falls back to the application context held by GameApp.
        if (context == null) context = GameApp.mContext;
        if (RuntimeCheck.IsServiceProcess()) {
            // UI-triggered requests also skip the six-hour gap check in
            // CloudConfigUpdater.executeTask, while scheduled ones (false) are subject to it.
            if (isFromUI) {
                // 取消service端待执行的云配更新定时任务
                ReportService.clearPendingCloudCfgUpdateTask(context);
            }
            CloudConfigUpdater.getInstance(context).execute(isFromUI);
        } else {
            // 非service进程：经主线程Handler交给IPC调用方转发刷新请求
            Message.obtain(mHandler, REFRESH_DATA, isFromUI ? 1 : 0, -1).sendToTarget();
        }
    }

    @Override
    public synchronized void forceRefreshData(Context context) {
        if (context == null) context = GameApp.mContext;
        // Unlike refreshData, the pending scheduled task is cancelled whoever the caller is.
        if (RuntimeCheck.IsServiceProcess()) {
            // 取消service端待执行的云配更新定时任务
            ReportService.clearPendingCloudCfgUpdateTask(context);
            CloudConfigUpdater.getInstance(context).forceExecute();
        } else {
            // No flag is packed here; a forced refresh has no isFromUI argument.
            Message.obtain(mHandler, FORCE_REFRESH_DATA).sendToTarget();
        }
    }

    public String getCloudVersion() {
        // A null or empty stored value reads as unknow.
        return TextUtils.isEmpty(mCloudVersion) ? "unknow" : mCloudVersion;
    }
    
    public void setCloudVersion(String cloudVersion) {
        mCloudVersion = cloudVersion;
    }
}
