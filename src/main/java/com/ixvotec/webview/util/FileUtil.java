package com.ixvotec.webview.util;

import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.system.Env;
import com.ixvotec.tile2.GameApp;

import java.io.File;
import java.io.IOException;

/**
 * Folders of the web pages and downloads. A folder path returned here ends with a separator, so a
 * file name can be appended directly. A URL's file is kept under the last segment of its path.
 */
public class FileUtil {

    /**
     * "<external files>/download/", where promoted APKs are downloaded.
     */
    public static String getDownLoadPath() {
        File dir = new File(Env.getExternalStorageDirectoryx(GameApp.mContext), "download");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Makes the folder under the app's files dir and the given empty file in it (e.g. ".nomedia").
     * Returns the folder's path, or null when it can't be made.
     */
    public static String openFileInFilesDir(String folder, String fileName) {
        File dir = new File(GameApp.mContext.getFilesDir(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The last segment of the URL's path, e.g. "a.png" for "http://host/img/a.png?v=2".
     */
    public static String getUrlFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * The extension of the URL's file name, without the dot ("" when it has none).
     */
    public static String getUrlFileType(String url) {
        String name = getUrlFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getUrlFilePath(String path, String url) {
        return path + getUrlFileName(url);
    }

    public static boolean isExistsUrlFile(String path, String url) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(getUrlFileName(url))) {
            return false;
        }
        return new File(getUrlFilePath(path, url)).isFile();
    }
}
