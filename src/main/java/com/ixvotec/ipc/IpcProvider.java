/*
 * Carries string requests between processes through ContentProvider.call. invoke runs in the
 * caller's process: it wraps the ContentValues in a Bundle and calls this provider's "invoke"
 * method, with the invoker's id as the argument. call runs in the provider's process: it maps that
 * id to a handler and returns the handler's string under "result". Handlers are created on first
 * use by reflection from a fixed table, cached per id, and given the provider's context. query,
 * insert, update, delete and getType return null or 0.
 */
package com.ixvotec.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.ixvotec.system.RuntimeCheck;

/**
 * 运行在service进程的 ContentProvider：其他进程通过 invoke 发来的请求，由 call() 交给 invoker 的 id 对应的 handler
 */
public class IpcProvider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".ipc";
    private static final String METHOD_INVOKE = "invoke";
    private static final String KEY_VALUES = "values";
    private static final String KEY_RESULT = "result";

    /**
     * id -> handler 类名，按名字创建，provider 不依赖各个模块
     */
    private static final String[] HANDLER_CLASSES = {
            null,
            "com.ixvotec.cloud.ipc.CloudCfgGetterIPCInvoker$IpcProviderHandler",       // 1 云端配置
            "com.ixvotec.pay.ipc.PayManagerIPCInvoker$IpcProviderHandler",             // 2 支付
            null,
            null,
            "com.ixvotec.util.preferences.ServicePreferencesHelper$ServiceIpcHandler", // 5 preferences
    };

    /**
     * One cached handler per id for the provider's lifetime; because getHandler is synchronized,
     * concurrent requests cannot create two handlers for one id.
     */
    private final SparseArray<AbsIpcProviderHandler> mHandlers = new SparseArray<AbsIpcProviderHandler>();

    /**
     * 把请求发给service进程中 invoker 对应的 handler，返回 handler 的结果
     */
    public static String invoke(ContentValues cv, IIpcProviderInvoker invoker) {
        Context context = RuntimeCheck.getContext();
        // The authority is the package name plus ".ipc", e.g. a.b.ipc, and the resolver reaches
        // this provider only if it is registered under that authority.
        Uri uri = Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX);
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_VALUES, cv);
        Bundle ret = context.getContentResolver().call(uri, METHOD_INVOKE, String.valueOf(invoker.getIPDId()), extras);
        // A null Bundle, which call returns for an unknown method or id, becomes a null result,
        // the same as a handler returning null.
        return ret == null ? null : ret.getString(KEY_RESULT);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized AbsIpcProviderHandler getHandler(int id) {
        AbsIpcProviderHandler handler = mHandlers.get(id);
        // Id 0, negative ids and ids past the end of the table never create a handler.
        if (handler == null && id > 0 && id < HANDLER_CLASSES.length && HANDLER_CLASSES[id] != null) {
            try {
                handler = (AbsIpcProviderHandler) Class.forName(HANDLER_CLASSES[id]).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed reflection is not cached, so the next request with this id tries again.
                return null;
            }
            handler.mContext = getContext();
            mHandlers.put(id, handler);
        }
        return handler;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_INVOKE.equals(method)) {
            return null;
        }
        // parseInt throws on a non-numeric argument; invoke always sends String.valueOf of an int,
        // e.g. "2".
        AbsIpcProviderHandler handler = getHandler(Integer.parseInt(arg));
        if (handler == null) {
            return null;
        }
        Bundle ret = new Bundle();
        ret.putString(KEY_RESULT, handler.handleRequest((ContentValues) extras.getParcelable(KEY_VALUES)));
        return ret;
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
