/*
 * Stand-in for the DMC SDK's entry point (com.cmcm.dmc.sdk, served by no registry): a plain
 * stand-in that keeps what the app starts it with and does nothing else.
 */
package com.cmcm.dmc.sdk;

import android.content.Context;

public class DmcContext {
    private static final DmcContext sInstance = new DmcContext();

    private int mFuncType;
    private Context mContext;
    private DmcConfigDelegate mDelegate;

    public static DmcContext getInstance() {
        return sInstance;
    }

    public void setFuncType(int funcType) {
        mFuncType = funcType;
    }

    public void startup(Context context, int flags, DmcConfigDelegate delegate) {
        mContext = context;
        mDelegate = delegate;
    }
}
