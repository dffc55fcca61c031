/*
 * Stores each key's value as raw bytes in one file, under a folder inside the app's cache
 * directory. Strings are stored as UTF-8 and objects as Java serialization bytes. Both typed puts
 * end in one byte-writing put, and both typed gets start from one byte-reading get. Null data
 * deletes the entry, and every read or write error is logged and gives null or no change.
 */
package com.ixvotec.game.update.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small key-value cache on disk (one file per key, in the app's cache folder): texts and
 * serializable objects. A missing or unreadable entry reads as null.
 */
public class CacheUtils {
    private final File mCacheDir;

    private CacheUtils(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * Returns null when the cache folder can't be made.
     */
    public static CacheUtils get(Context context) {
        // Lives under getCacheDir, so the system may delete entries when storage runs low; callers
        // must cope with nulls.
        File dir = new File(context.getCacheDir(), "CacheUtils");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new CacheUtils(dir);
    }

    private File keyFile(String key) {
        // The file name is the key's hash code in decimal: key "a" becomes file "97". A null key
        // throws.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // A null string deletes the entry instead of storing something empty.
        put(key, value == null ? null : value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * If serialization fails (for example a non-serializable field), the error is logged and the
     * existing entry is left unchanged.
     */
    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            put(key, bytes.toByteArray());
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }

    /**
     * Synchronized with getAsBytes, but only per instance; get() builds a new instance on each
     * call.
     */
    private synchronized void put(String key, byte[] data) {
        File file = keyFile(key);
        if (data == null) {
            file.delete();
            return;
        }
        FileOutputStream out = null;
        try {
            // The stream overwrites the whole file, so the old value is replaced, not extended.
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            close(out);
        }
    }

    public String getAsString(String key) {
        byte[] data = getAsBytes(key);
        return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    public Object getAsObject(String key) {
        byte[] data = getAsBytes(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new java.io.ByteArrayInputStream(data));
            // A class missing since the write, or corrupt bytes, yields null rather than an
            // exception.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtil.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    private synchronized byte[] getAsBytes(String key) {
        File file = keyFile(key);
        // A missing entry reads as null without any log.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
