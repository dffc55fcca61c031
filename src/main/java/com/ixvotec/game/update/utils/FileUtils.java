package com.ixvotec.game.update.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.game.update.model.UpdateInfo;

import java.io.File;
import java.util.Locale;

/**
 * Where the update APK is kept: "<external files>/update/<apk name>", and while it downloads
 * "<apk name>.tmp" next to it.
 */
public class FileUtils {
    private static final String TEMP_SUFFIX = ".tmp";

    private static File getUpdateDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            return null;
        }
        File dir = new File(base, "update");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * The APK's path, or the temp file's while isTemp; "" when there is no storage to write to.
     */
    public static String getApkPath(Context context, UpdateInfo info, boolean isTemp) {
        File dir = getUpdateDir(context);
        if (dir == null || info == null) {
            return "";
        }
        String name = TextUtils.isEmpty(info.apkName) ? "update_" + info.newVerCode + ".apk"
                : new File(info.apkName).getName();
        return new File(dir, isTemp ? name + TEMP_SUFFIX : name).getAbsolutePath();
    }

    public static boolean isApkExist(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        File file = new File(apkPath);
        return file.isFile() && file.length() > 0;
    }

    /**
     * Turns the finished temp file into the APK.
     */
    public static boolean renameTempFile(Context context, UpdateInfo info) {
        String tempPath = getApkPath(context, info, true);
        String apkPath = getApkPath(context, info, false);
        if (TextUtils.isEmpty(tempPath)) {
            return false;
        }
        File apk = new File(apkPath);
        if (apk.exists()) {
            apk.delete();
        }
        return new File(tempPath).renameTo(apk);
    }

    /**
     * Deletes every downloaded update file (APKs and partial downloads).
     */
    public static void deleteLoaclUpdate(Context context) {
        File dir = getUpdateDir(context);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * A byte count for display: "512.00KB" or "12.34MB".
     */
    public static String bytes2kb(long bytes) {
        float kb = bytes / 1024f;
        if (kb >= 1024) {
            return String.format(Locale.US, "%.2fMB", kb / 1024f);
        }
        return String.format(Locale.US, "%.2fKB", kb);
    }
}
