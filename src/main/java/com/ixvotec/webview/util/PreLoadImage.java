/*
 * Downloads images listed in a cloud config JSON into a files-dir folder, once per active time
 * window. startLoadImageAll reads the config on a new thread and checks the window with
 * isTimeNeedDown and a stored done flag. It then takes urls from getNeedDownLoadImageUrl, and for
 * each file not yet on disk fetches it with getImageStream, decodes it and re-encodes it as JPEG
 * in saveFile. The flag key_load_over_image is set true after a pass and reset false whenever the
 * time falls outside the window, so the next window starts a fresh pass.
 */
package com.ixvotec.webview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.util.CMLog;
import com.ixvotec.util.FileUtils;
import com.ixvotec.util.SharePreferenceHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5图片预下载类，可以(下载的时间，下载链接)可配置
 * 如果已下载，就不下载了
 */
public class PreLoadImage {
    public final static String H5_DOWN_FOLDER_NAME = "/h5_down/";
    public final static int TIME_OUT = 10000;
    private static PreLoadImage mInstance;
    /**
     * Folder prefix joined to file names by plain concatenation in saveFile; when empty,
     * startLoadImageAll and saveFile do no work.
     */
    private String mPath;

    /**
     * The method itself is synchronized, so only one thread enters at a time and the first caller
     * builds the shared instance.
     */
    public static synchronized PreLoadImage getInst() {
        if (mInstance == null) {
            synchronized (PreLoadImage.class) {
                if (mInstance == null) {
                    mInstance = new PreLoadImage();
                }
            }
        }
        return mInstance;
    }

    public PreLoadImage() {
        mPath = FileUtil.openFileInFilesDir(H5_DOWN_FOLDER_NAME,
                ".nomedia");
        CMLog.info("ly","PreLoadImage mPath = " + mPath);
    }

    /**
     * Returns null for empty input, malformed JSON or a missing all_url array. An all_url entry
     * without a url field yields an empty string.
     */
    public String[] getNeedDownLoadImageUrl(String json) {
        String[] res = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject res_json = new JSONObject(json);
                JSONArray array = res_json.getJSONArray("all_url");
                // An empty all_url gives a zero-length array, which startLoadImageAll treats as
                // nothing to download.
                res = new String[array.length()];
                for(int i=0; i<array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    res[i] = obj.optString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public boolean isTimeNeedDown(String json) {
        boolean res = false;
        try {
            JSONObject _json = new JSONObject(json);
            // Missing fields default to 0, giving a window of 0..0 that the current time is
            // outside, so the result is false and the flag is reset.
            long startTime = _json.optLong("startTime");
            long endTime = _json.optLong("endTime");
            // Converts milliseconds to seconds, so the window bounds must be epoch seconds.
            // Example: startTime 100, endTime 200, now 150 gives true; now 250 gives false and
            // clears the flag.
            long current_time = System.currentTimeMillis()/1000;
            if(current_time >= startTime && current_time<=endTime) {
                res = true;
            } else {
                SharePreferenceHelper.setBoolean("key_load_over_image",false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void startLoadImageAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String loadJosn = CloudConfigGetter.getInstance().getStringValue(2, "section_common",
                        "cloud_key_h5_down_load_image",
                        "");
                // This log already calls isTimeNeedDown once, which may clear the flag before the
                // condition below reads it.
                CMLog.info("ly","startLoadImageAll json = " + loadJosn
                        + " isTimeNeedDown(json) = " + isTimeNeedDown(loadJosn)
                        + " SharePreferenceHelper = " + SharePreferenceHelper.getBoolean("key_load_over_image",false));
                if (!TextUtils.isEmpty(loadJosn)
                        && isTimeNeedDown(loadJosn)
                        && !SharePreferenceHelper.getBoolean("key_load_over_image",false)) {
                    String[] images = getNeedDownLoadImageUrl(loadJosn);
                    if (images != null && images.length >= 1
                            && !TextUtils.isEmpty(mPath)) {
                        for (int i = 0; i < images.length; i++) {
                            String url = images[i];
                            // Urls whose file FileUtil.isExistsUrlFile reports present are
                            // skipped, so reruns fetch only what is missing.
                            if (!FileUtil.isExistsUrlFile(mPath, url)) {
                                downLoadImage(url, FileUtil.getUrlFileName(url));
                            }
                        }
                        // Set once the loop ends, whatever each download's outcome, since
                        // downLoadImage returns nothing; later runs in the same window then skip
                        // the pass.
                        SharePreferenceHelper.setBoolean("key_load_over_image",true);
                    }
                }
            }
        }).start();

    }

    private void downLoadImage(String url, String fileName) {
        InputStream is = getImageStream(url);
        if (is != null) {
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                // The stream is closed, releasing the connection, before the slower compress and
                // write.
                FileUtils.close(is);
            }
            // An undecodable image leaves bitmap null, and saveFile then returns without writing.
            saveFile(bitmap, fileName);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Only HTTP 200 yields a stream, and closing it lets the connection go. Other codes and any
     * exception give null, after letting the connection go. Connect and read each time out after
     * TIME_OUT ms.
     */
    private InputStream getImageStream(String imageUrl) {
        URL url;
        HttpURLConnection conn = null;
        try {
            url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A final copy is needed so the anonymous stream can disconnect this connection on
                // close.
                final HttpURLConnection openConn = conn;
                return new FilterInputStream(conn.getInputStream()) {
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            // Runs in finally so the connection is released even when closing the
                            // stream throws.
                            openConn.disconnect();
                        }
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any non-200 code or exception.
        if (conn != null) {
            conn.disconnect();
        }
        return null;
    }

    private void saveFile(Bitmap bm, String fileName) {
        if (bm == null || bm.isRecycled() || TextUtils.isEmpty(mPath))
            return;
        try {
            // FileOutputStream replaces any existing file of the same name.
            File file = new File(mPath + fileName);
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            try {
                // Every source format is re-encoded as JPEG at quality 100.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
