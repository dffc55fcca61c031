/*
 * Lazily starts one background-priority HandlerThread per process and hands out a Handler bound to
 * its Looper; post() queues work on that thread, so tasks never run on the caller's thread.
 */
package com.ixvotec.util.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * 全局共用的后台线程，任务按post顺序依次执行
 */
public final class BackgroundThread extends HandlerThread {

    private static BackgroundThread sInstance;
    private static Handler sHandler;

    private BackgroundThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static Handler getHandler() {
        // The class lock lets only the first caller create and start the thread; getLooper()
        // blocks until the started thread has its Looper, so sHandler is set before the lock is
        // released.
        synchronized (BackgroundThread.class) {
            if (sInstance == null) {
                sInstance = new BackgroundThread();
                sInstance.start();
                sHandler = new Handler(sInstance.getLooper());
            }
            return sHandler;
        }
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
