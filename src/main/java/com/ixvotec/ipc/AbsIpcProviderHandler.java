/*
 * Base for handlers IpcProvider creates by class name; it sets mContext, then passes each
 * request's ContentValues.
 */
package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * 在 IpcProvider 所在进程处理某一类请求，返回值原样交回调用方
 */
public abstract class AbsIpcProviderHandler {

    Context mContext;

    public Context getContext() {
        return mContext;
    }

    public abstract String handleRequest(ContentValues values);
}
