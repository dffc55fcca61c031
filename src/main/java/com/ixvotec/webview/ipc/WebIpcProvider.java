/*
 * Keeps a String map inside the provider and exposes it through ContentProvider.call with the
 * methods "get" and "set". The static helpers are the client side: they cache one
 * ContentProviderClient for the authority "<package>.webipc" and turn remote failures into null or
 * a no-op. A client is acquired on first use and replaced when the caller's context differs from
 * the cached one. After a RemoteException it is released, so the next call acquires a fresh one.
 */
package com.ixvotec.webview.ipc;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the web page's data in the :web process. Other processes reach it through one
 * ContentProviderClient each, which they must release (release()) before the :web process is
 * killed, or they would die with it.
 */
public class WebIpcProvider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".webipc";
    private static final String METHOD_GET = "get";
    private static final String METHOD_SET = "set";
    private static final String KEY_VALUE = "value";

    /**
     * Read and written only inside the synchronized static methods, together with sClientContext.
     */
    private static ContentProviderClient sClient;
    /** The application context sClient was acquired with; another one gets its own client. */
    private static Context sClientContext;

    private final Map<String, String> mValues = new HashMap<String, String>();

    private static synchronized ContentProviderClient getClient(Context context) {
        // This is an identity comparison. WebConfigManager always passes the application context,
        // so the client is normally reused; any other context object releases the old client
        // first.
        if (sClient == null || sClientContext != context) {
            release();
            sClientContext = context;
            // Can be null when no provider matches the authority; getValue and setValue then treat
            // the value as absent.
            sClient = context.getContentResolver().acquireContentProviderClient(
                    Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX));
        }
        return sClient;
    }

    /**
     * Drops this process's connection to the provider.
     */
    public static synchronized void release() {
        if (sClient != null) {
            sClient.release();
            sClient = null;
        }
    }

    /**
     * The stored value, or null when there is none or the provider can't be reached.
     */
    public static String getValue(Context context, String key) {
        ContentProviderClient client = getClient(context);
        if (client == null) {
            return null;
        }
        try {
            Bundle ret = client.call(METHOD_GET, key, null);
            // A key that was never set still comes back as a Bundle whose value is null, so both
            // cases read as null here.
            return ret == null ? null : ret.getString(KEY_VALUE);
        } catch (RemoteException e) {
            e.printStackTrace();
            // Dropping the cached client after a failed call makes the next getValue or setValue
            // acquire a new one.
            release();
            return null;
        }
    }

    public static void setValue(Context context, String key, String value) {
        ContentProviderClient client = getClient(context);
        if (client == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString(KEY_VALUE, value);
        try {
            client.call(METHOD_SET, key, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
            release();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // call() can arrive on several binder threads at once, so all map access is serialised on
        // mValues.
        synchronized (mValues) {
            if (METHOD_SET.equals(method)) {
                // A set without extras stores null, which getValue then reports as absent.
                mValues.put(arg, extras == null ? null : extras.getString(KEY_VALUE));
                return null;
            } else if (METHOD_GET.equals(method)) {
                Bundle ret = new Bundle();
                ret.putString(KEY_VALUE, mValues.get(arg));
                return ret;
            }
        }
        // Unknown method names return null, which getValue reads as no value.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
