/*
 * Keeps bitmaps in memory for Volley's ImageLoader; LruCache drops the least recently used entries
 * once their summed sizes pass maxSize.
 */
package com.ixvotec.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's in-memory image cache, limited to maxSize bytes of bitmap data.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts bytes, so maxSize is in bytes: a 100x100 ARGB_8888 bitmap costs 400*100 = 40000.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
