/*
 * Holds one pending notification action and its data until the main page can act on it, then
 * dispatches it once. setNotification stores the pair and, when the main page is showing, runs
 * checkNotification after 300 ms; otherwise the pair waits until checkNotification is called.
 * checkNotification opens a web page for action 2 or forwards tab and dialog codes to native code
 * on the GL thread, then clears the stored state.
 */
package com.ixvotec.notification;

import android.os.Handler;
import android.text.TextUtils;

import com.ixvotec.game.GameSceneHolder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.Helper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.ui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager {
    private int mNotificationAction;
    private String mNotificationData;

    private static NotificationManager sInstance = null;

    private NotificationManager() {
    }

    public synchronized static NotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }

        return sInstance;
    }

    /**
     * A newer call overwrites any action not yet handled. new Handler() binds to the calling
     * thread's Looper, so this must be called on a thread that has one.
     */
    public void setNotification(int action, String data) {
        mNotificationAction = action;
        mNotificationData = data;

        if (GameSceneHolder.getInstance().isMainPageShow()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkNotification();
                }
            }, 300);
        }
    }

    /**
     * Action codes 3 to 6 push tab notify 1 to 4, and codes 9, 8 and 10 push dialog notify 1, 2
     * and 3. Any other positive code is dropped without effect.
     */
    public void checkNotification() {
        if (mNotificationAction <= 0) {
            return;
        }

        switch (mNotificationAction) {
            case 2:
                // Action 2 expects JSON data with a web_url; empty data, bad JSON or a missing URL
                // opens nothing.
                if (!TextUtils.isEmpty(mNotificationData)) {
                    try {
                        JSONObject obj = new JSONObject(mNotificationData);
                        String webUrl = obj.optString("web_url");
                        if (!TextUtils.isEmpty(webUrl)) {
                            WebViewActivity.StartWebViewActivity(AppActivity.getContext(), webUrl, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                Helper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.pushTabNotify(1);
                    }
                });
                break;
            case 4:
                Helper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.pushTabNotify(2);
                    }
                });
                break;
            case 5:
                Helper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.pushTabNotify(3);
                    }
                });
                break;
            case 6:
                Helper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.pushTabNotify(4);
                    }
                });
                break;
            case 9:
                Helper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.pushDialogNotify(1);
                    }
                });
                break;
            case 8:
                Helper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.pushDialogNotify(2);
                    }
                });
                break;
            case 10:
                Helper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.pushDialogNotify(3);
                    }
                });
                break;
        }
        // The state is reset after every dispatch, so each action runs at most once and later
        // calls return early.
        mNotificationAction = -1;
        mNotificationData = null;
    }
}
