package com.ixvotec.game.update.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.Calendar;

/**
 * Device, package and network facts the update check sends and decides on, and the install step.
 */
public class Utils {
    /**
     * The app's channel, sent with each update check (UpdateManager.setChannelId).
     */
    public static int sChannelId;
    /**
     * True when the update tasks share their process with other work; UpdateTask then leaves its
     * thread priority alone.
     */
    public static boolean bIsMultiProc;

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Today, as day of the year followed by the year, e.g. "452025".
     */
    public static String getDayConcatYear() {
        Calendar calendar = Calendar.getInstance();
        return "" + calendar.get(Calendar.DAY_OF_YEAR) + calendar.get(Calendar.YEAR);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile data.
     */
    public static int getNetworkType(Context context) {
        if (!isNetConnected(context)) {
            return 0;
        }
        return isWifiAvailable(context) ? 1 : 2;
    }

    public static boolean isMIChannel() {
        return "aliplay".equals("xiaomi");
    }

    public static boolean isYYBChannel() {
        return "aliplay".equals("yyb");
    }

    /**
     * On the store channels (Xiaomi, YingYongBao) the store's own page updates the app: opens it
     * and returns true. Elsewhere, or without that store, returns false.
     */
    public static boolean openStoreUpdate(Context context) {
        if (!isMIChannel() && !isYYBChannel()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName(context)));
        intent.setPackage(isMIChannel() ? "com.xiaomi.market" : "com.tencent.android.qqdownloader");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Hands the APK to the package installer.
     */
    public static void install(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
