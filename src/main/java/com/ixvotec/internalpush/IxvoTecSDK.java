/*
 * Entry point for the promotion code. init stores the application context that other classes read,
 * counts launches in the UI process, and tracks the most recently resumed activity. The report
 * methods forward rows to NativeUtil, with or without machine info. init must run before any code
 * reads mContext, such as the forced config refresh.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ixvotec.system.RuntimeCheck;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;

import java.lang.ref.WeakReference;

/**
 * 内推SDK入口：云配地址、初始化和上报
 */
public class IxvoTecSDK {
    public static final String CLOUD_HOST_URL = "https://cloud.example";

    /**
     * Set by init and read by CMPCloudConfigUtils for the forced refresh, so it is null before
     * init.
     */
    public static Context mContext;

    /**
     * Weak, so a resumed activity can still be collected after it is destroyed. It starts empty,
     * so getTopActivity returns null before the first resume.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<Activity>(null);

    /**
     * 每个进程启动时调用。UI进程里记一次启动(FilterHelper.checkLaunchTime 按启动次数控制展示)，并记下前台界面
     */
    public static void init(Application app) {
        mContext = app;
        if (RuntimeCheck.IsUIProcess()) {
            // Each counter goes up by one per UI-process start. ParseCloudData.updateShowedStatus
            // resets one of them to 0 on every show, so each counts launches since the last normal
            // or hit-top show.
            SharePreferenceHelper.setInt("launch_time", SharePreferenceHelper.getInt("launch_time", 0) + 1);
            SharePreferenceHelper.setInt("hit_top_launch_time", SharePreferenceHelper.getInt("hit_top_launch_time", 0) + 1);
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Only resume is tracked, so the reference keeps pointing at the last resumed
                    // activity even after it pauses or stops.
                    sTopActivity = new WeakReference<Activity>(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * 最近一次到前台的界面，可能已经没有了(null)
     */
    public static Activity getTopActivity() {
        return sTopActivity.get();
    }

    public static void reportData(String tableName, String data) {
        // Same as reportNeituiSdkApp with machine info turned off.
        NativeUtil.reportData(tableName, data, false);
    }

    public static void reportNeituiSdkApp(String tableName, String data, boolean needMachineInfo) {
        NativeUtil.reportData(tableName, data, needMachineInfo);
    }
}
