/*
 * Turns system broadcasts into five listener callbacks. Wi-Fi state changes give enabled or
 * disabled. Connectivity changes give connected, or connecting, and a connecting state that lasts
 * 30 seconds gives a timeout. Each connecting broadcast restarts that timer, and a connected
 * broadcast cancels it. The timer runs on the main looper, and callbacks happen only after a
 * listener is set.
 */
package com.ixvotec.game.update.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells its listener when Wi-Fi is switched on or off and when the network connects. It registers
 * itself with the context it is made with; that context unregisters it.
 */
public class UpdateNetReceiver extends BroadcastReceiver {
    /**
     * 30 seconds of "connecting" with no "connected" in between triggers onConnectingTimeOut.
     */
    private static final long CONNECTING_TIMEOUT = 30 * 1000L;

    private OnNetStatListener mListener;
    /**
     * Bound to the main looper, so the timeout callback runs on the main thread, whichever thread
     * built the receiver.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onConnectingTimeOut();
            }
        }
    };

    /**
     * Registration happens in the constructor, so the receiver is live as soon as it exists; the
     * sticky broadcasts delivered right away are skipped in onReceive.
     */
    public UpdateNetReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    public void setOnNetStatListener(OnNetStatListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the state as it was at registration is no change
        if (mListener == null || isInitialStickyBroadcast()) {
            return;
        }
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Only the two settled states are reported; ENABLING, DISABLING and UNKNOWN pass
            // silently.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                mListener.onWifiEnabled();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                mListener.onWifiDisabled();
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // With no active network nothing is reported, and a pending timeout keeps running.
            if (info == null) {
                return;
            }
            if (info.isConnected()) {
                // A real connection cancels any pending timeout before reporting.
                mHandler.removeCallbacks(mTimeOut);
                mListener.onNetConnected();
            } else if (info.isConnectedOrConnecting()) {
                mListener.onNetConnecting();
                // Remove-then-post restarts the window, so the timeout counts from the latest
                // connecting broadcast, not the first.
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, CONNECTING_TIMEOUT);
            }
        }
    }

    public interface OnNetStatListener {
        void onWifiEnabled();

        void onWifiDisabled();

        void onNetConnected();

        void onNetConnecting();

        void onConnectingTimeOut();
    }
}
