/*
 * Caches, once per process, the application context and which of three processes the code runs in.
 * It finds this by comparing the process name with the package name and with the package name plus
 * ":service" or ":web". The getters only read these statics, so before init they return null and
 * false, and CheckServiceProcess throws. SystemUtil shares getProcessName.
 */
package com.ixvotec.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

/**
 * 判断当前运行在哪个进程：UI进程(进程名即包名)、service进程(":service")、web进程(":web")
 */
public class RuntimeCheck {

    private static final String SERVICE_PROCESS_SUFFIX = ":service";
    private static final String WEB_PROCESS_SUFFIX = ":web";

    private static Context sContext = null;
    private static boolean sIsUIProcess = false;
    private static boolean sIsServiceProcess = false;
    private static boolean sIsWebProcess = false;

    /**
     * 根据进程名判断当前进程，其他判断前必须先调用
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        String pkgName = context.getPackageName();
        // Null when the own pid is not listed; in that case all three flags stay false.
        String processName = getProcessName(context);
        // Example: package p running as process p:web sets only sIsWebProcess; any other suffix
        // leaves all three flags false.
        sIsUIProcess = pkgName.equals(processName);
        sIsServiceProcess = (pkgName + SERVICE_PROCESS_SUFFIX).equals(processName);
        sIsWebProcess = (pkgName + WEB_PROCESS_SUFFIX).equals(processName);
    }

    /**
     * init时传入的Application Context
     */
    public static Context getContext() {
        return sContext;
    }

    public static boolean IsUIProcess() {
        return sIsUIProcess;
    }

    public static boolean IsServiceProcess() {
        return sIsServiceProcess;
    }

    public static boolean IsWebProcess() {
        return sIsWebProcess;
    }

    /**
     * 只允许在service进程中调用
     */
    public static void CheckServiceProcess() {
        if (!sIsServiceProcess) {
            throw new IllegalStateException("not in service process");
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; the entry for this process is matched by pid.
        if (processList != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
