/*
 * Keeps one lazily created HandlerThread for the whole process, so posted Runnables run one at a
 * time, in order, on that thread. Every accessor locks on the class and calls ensureThreadLocked
 * first, so the thread and its Handler are created together exactly once.
 */
package com.ixvotec.game.update;

import android.os.Handler;
import android.os.HandlerThread;

import com.ixvotec.game.update.utils.Utils;

public class UpdateTask extends HandlerThread {

    private static UpdateTask mThread;
    private static Handler mHandler;
    public UpdateTask() {
        super("UpdateTask", android.os.Process.THREAD_PRIORITY_DEFAULT);
    }
    /**
     * Must run while holding the UpdateTask.class lock; getLooper blocks until the new thread has
     * prepared its looper, so mHandler is never built without one.
     */
    private static void ensureThreadLocked() {
        if (mThread == null) {
            mThread = new UpdateTask();
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    public static UpdateTask get() {
        synchronized (UpdateTask.class) {
            ensureThreadLocked();
            return mThread;
        }
    }

    public static Handler getHandler() {
        synchronized (UpdateTask.class) {
            ensureThreadLocked();
            return mHandler;
        }
    }

    public static void post(Runnable runnable) {
        synchronized (UpdateTask.class) {
            ensureThreadLocked();
            mHandler.post(runnable);
        }
    }

    public static void changePriority(boolean background) {
        synchronized (UpdateTask.class) {
            ensureThreadLocked();
            if (!Utils.bIsMultiProc) {
                if (background) {
                    // Front-of-queue posting applies the change before already-queued work, and
                    // running inside the Runnable sets this handler thread's priority, not the
                    // caller's; nothing happens when Utils.bIsMultiProc is true.
                    mHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        }
                    });
                } else {
                    mHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                        }
                    });
                }
            }
        }
    }
}
