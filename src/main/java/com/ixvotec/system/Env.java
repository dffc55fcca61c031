/*
 * Reads int values from the app's manifest meta-data and picks a storage directory. getChannelId
 * is getMetaDataInt for the "channel" key.
 */
package com.ixvotec.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class Env {

    private static final String META_CHANNEL = "channel";

    /**
     * 渠道号：AndroidManifest.xml 中 meta-data "channel"
     */
    public static int getChannelId(Context context) {
        return getMetaDataInt(context, META_CHANNEL);
    }

    /**
     * AndroidManifest.xml 中 application 的 int 型 meta-data，没有时为0
     */
    public static int getMetaDataInt(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Bundle.getInt gives 0 when the key is missing or holds a value that is not an
                // int.
                return ai.metaData.getInt(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 应用在外部存储上的目录，外部存储不可用时用内部 files 目录
     */
    public static String getExternalStorageDirectoryx(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
