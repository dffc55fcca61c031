package com.ixvotec.tile2;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A provider with no data in the UI process. An activity of another process (the web page)
 * acquires it while it is shown, which binds the UI process to that activity, so the game is not
 * killed behind the page.
 */
public class NullProvider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".nullprovider";
    private static ContentProviderClient sClient;

    public static synchronized void acquire(Activity activity) {
        if (sClient == null) {
            sClient = activity.getContentResolver().acquireContentProviderClient(
                    Uri.parse("content://" + activity.getPackageName() + AUTHORITY_SUFFIX));
        }
    }

    public static synchronized void release(Activity activity) {
        if (sClient != null) {
            sClient.release();
            sClient = null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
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
