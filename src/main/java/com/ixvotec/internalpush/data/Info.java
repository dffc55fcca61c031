/*
 * One promotion entry. It wraps the entry's cloud JSON, the per-entry counters that ParseCloudData
 * loads from preferences, and the download of its images and video. Getters read JSON fields with
 * opt defaults, 0 or an empty string, except new_player, which defaults to 1. Local paths are
 * derived from the URL alone, so the filters can test a file and InfoForShow can pass its path
 * whether or not it exists yet. Download state is static and keyed by URL, so it is shared across
 * all entries and sections.
 */
package com.ixvotec.internalpush.data;

import android.text.TextUtils;

import com.ixvotec.base.util.AppStoreInfo;
import com.ixvotec.internalpush.utils.FilterHelper;
import com.ixvotec.util.concurrent.BackgroundThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云配里的一个内推条目(一个json)，加上本地记录的展示、点击状态和素材的下载。
 * 时间是秒，间隔是小时，屏蔽和安装时间是天
 */
public class Info {
    /**
     * URLs with a download in progress in this process. add returning false prevents a second
     * download of the same URL.
     */
    private static final Set<String> sLoadingUrls = Collections.synchronizedSet(new HashSet<String>());
    /**
     * URLs whose download threw an IOException. isDownloadFail only looks up the video URL here.
     * Nothing in this class removes entries.
     */
    private static final Set<String> sFailedUrls = Collections.synchronizedSet(new HashSet<String>());

    private final JSONObject mJson;
    private final File mDir;

    /**
     * Filled by ParseCloudData.getInfos from preferences, not from the JSON. They are
     * package-private so only the data classes set them.
     */
    int mShowedCount;
    int mTodayShowedCount;
    boolean mHaveClicked;
    boolean mRedDotClicked;

    Info(JSONObject json, File dir) {
        mJson = json;
        mDir = dir;
    }

    public JSONObject getJson() {
        return mJson;
    }

    public int getProId() {
        return mJson.optInt(FilterHelper.KEY_PRO_ID);
    }

    public String getPkgName() {
        return mJson.optString(FilterHelper.KEY_PKG_NAME);
    }

    public int getPriority() {
        return mJson.optInt(FilterHelper.KEY_PRIORITY);
    }

    /**
     * start_time and end_time give 0 when missing.
     */
    public long getStartTime() {
        return mJson.optLong("start_time");
    }

    public long getEndTime() {
        return mJson.optLong("end_time");
    }

    public int getIntervalTime() {
        return mJson.optInt("interval_time");
    }

    public int getShowTimes() {
        return mJson.optInt("show_times");
    }

    public int getRotationTimes() {
        return mJson.optInt("rotation_times");
    }

    public int getHaveShowedCount() {
        return mShowedCount;
    }

    /**
     * 每次展示算一轮
     */
    public int getHaveRotationTimes() {
        return mShowedCount;
    }

    /**
     * 点击后是否不再展示
     */
    public boolean isClickDis() {
        return mJson.optInt("click_dis") == 1;
    }

    public boolean isHaveClicked() {
        return mHaveClicked;
    }

    /**
     * 0 表示不给新用户展示
     */
    public int getNewPlayer() {
        // A missing key gives 1, so entries without it are shown to new players too.
        return mJson.optInt("new_player", 1);
    }

    public int getShieldTime() {
        return mJson.optInt("shield_time");
    }

    public int getInstallTime() {
        return mJson.optInt(FilterHelper.KEY_INSTALL_TIME);
    }

    public int getShowByStartup() {
        return mJson.optInt("show_by_startup");
    }

    /**
     * 爆款(击冠)条目
     */
    public boolean isHitTopApp() {
        return mJson.optInt("hit_top") == 1;
    }

    public int getDayLimit() {
        return mJson.optInt("day_limit");
    }

    public int getHaveDayLimit() {
        return mTodayShowedCount;
    }

    public ArrayList<AppStoreInfo> getAppStoreInfoList() {
        ArrayList<AppStoreInfo> list = new ArrayList<AppStoreInfo>();
        JSONArray array = mJson.optJSONArray(FilterHelper.KEY_APPSTORE);
        // A missing or non-array field gives an empty list. Elements that are not objects are
        // skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                AppStoreInfo info = new AppStoreInfo();
                info.appPkg = obj.optString(FilterHelper.KEY_APPSTORE_PKG);
                list.add(info);
            }
        }
        return list;
    }

    public String getBgImg() {
        return mJson.optString(FilterHelper.KEY_BG_IMAGE_URL);
    }

    public String getButtonImg() {
        return mJson.optString("btn_image_url");
    }

    public String getIconImg() {
        return mJson.optString(FilterHelper.KEY_ICON_URL);
    }

    public String getVideoUrl() {
        return mJson.optString(FilterHelper.KEY_VIDEO_URL);
    }

    public String getLocalPathBgImg() {
        return getLocalPath(getBgImg());
    }

    public String getLocalPathButtonImg() {
        return getLocalPath(getButtonImg());
    }

    public String getLocalPathIconImg() {
        return getLocalPath(getIconImg());
    }

    public String getLocalPathVideo() {
        return getLocalPath(getVideoUrl());
    }

    /**
     * True only after the video URL's download threw in this process. Image failures are recorded
     * but never checked here.
     */
    public boolean isDownloadFail() {
        return sFailedUrls.contains(getVideoUrl());
    }

    /**
     * 素材下载到本地的路径，由链接决定；没有链接时为空串
     */
    private String getLocalPath(String url) {
        // The file name is the hex of the URL's String.hashCode. For example, a hash of 255 gives
        // file ff, and a negative hash gives eight hex digits, all inside the internal_push
        // folder.
        return TextUtils.isEmpty(url) ? "" : new File(mDir, Integer.toHexString(url.hashCode())).getPath();
    }

    /**
     * 在后台下载还没在本地的素材；下载中的不重复下，失败的记下(视频失败后 isDownloadFail)
     */
    void downloadMedia() {
        for (final String url : new String[]{getBgImg(), getButtonImg(), getIconImg(), getVideoUrl()}) {
            // Skips empty URLs, files already on disk, and URLs another call is downloading. A
            // successful add claims the URL for this download.
            if (TextUtils.isEmpty(url) || new File(getLocalPath(url)).exists() || !sLoadingUrls.add(url)) {
                continue;
            }
            final File file = new File(getLocalPath(url));
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // Writes to a .tmp file and renames it on success, so a partly written file
                    // never appears at the final path that the exists checks test.
                    File tmp = new File(file.getPath() + ".tmp");
                    boolean done = false;
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        done = true;
                    } catch (IOException e) {
                        sFailedUrls.add(url);
                    }
                    // The temp file is deleted when the copy failed or the rename did not succeed,
                    // so only complete files stay.
                    if (!done || !tmp.renameTo(file)) {
                        tmp.delete();
                    }
                    // Released after the file is in place, so a later call finds the file instead
                    // of starting again.
                    sLoadingUrls.remove(url);
                }
            });
        }
    }
}
