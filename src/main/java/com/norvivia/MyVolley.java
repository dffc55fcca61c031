/*
 * Lazily builds one shared Volley request queue, backed by a 100 MiB disk cache in the picture
 * directory, and an image loader whose in-memory bitmap cache is sized from the device memory
 * class. getInstance creates the instance on its first call, using GameApp.mContext, so that
 * context must already be set. If no cache directory is available, init returns early and leaves
 * both fields null. After that, getDiskBasedCache returns null, isCached returns false and
 * getImageLoader throws.
 */
package com.norvivia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.BitmapLruCache;
import com.ixvotec.util.PathUtil;

import java.io.File;

public class MyVolley {

    private static MyVolley sInstance = null;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the size limit given to DiskBasedCache.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 100 * 1024 * 1024;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private MyVolley() {
        // Initialize everything
        init(GameApp.mContext);
    }

    public static MyVolley getInstance() {
        if (sInstance == null) {
            synchronized (MyVolley.class) {
                if (sInstance == null) {
                    sInstance = new MyVolley();
                }
            }
        }
        return sInstance;
    }

    private synchronized void init(Context context) {
        File cacheDir;
        // The picture parent path is preferred, and getPictureCacheDir is the fallback; a null
        // fallback aborts init with no queue.
        String cacheParent = PathUtil.getPictureParentDir();
        if (!TextUtils.isEmpty(cacheParent)) {
            cacheDir = new File(cacheParent);
        } else {
            cacheDir = PathUtil.getPictureCacheDir();
            if (cacheDir == null) {
                return;
            }
        }
        // Kept if the package lookup fails; only the pre-Gingerbread HttpClientStack uses it.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        final HttpStack stack;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }
        Network network = new BasicNetwork(stack);
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir, DEFAULT_DISK_USAGE_BYTES), network);
        // Starts the cache and network dispatcher threads, so queued requests are processed from
        // here on.
        mRequestQueue.start();


        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }

    public synchronized DiskBasedCache getDiskBasedCache() {
        return mRequestQueue == null ? null : (DiskBasedCache) mRequestQueue.getCache();
    }

    public synchronized boolean isCached(String key) {
        boolean isCached = false;
        if (!TextUtils.isEmpty(key) && getDiskBasedCache() != null) {
            // Checks only that the key's cache file exists on disk, not whether the entry has
            // expired.
            File file = getDiskBasedCache().getFileForKey(key);
            isCached = file.exists();
        }
        return isCached;
    }


    public synchronized ImageLoader getImageLoader() {
        // Reached when init returned early because no cache directory was found.
        if (mImageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return mImageLoader;
    }

}
