/*
 * Listens for Wi-Fi network state broadcasts and, when a later broadcast reports a connected
 * network, schedules a cloud config refresh with fromUi false one second later. The shared
 * instance owns a single receiver object. initWifiReceiver must be called to register that
 * receiver with the application context before any broadcast arrives.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ixvotec.tile2.GameApp;

public class WifiStateReceiver {
    private static WifiStateReceiver sInstance;
    /**
     * The first broadcast sets this to false, so only that first delivery is skipped.
     * NETWORK_STATE_CHANGED_ACTION is sticky, so registering immediately delivers the current
     * state rather than a change.
     */
    private boolean mIgnoreFirstNotify = true;

    public static WifiStateReceiver getInstance() {
        if (sInstance == null){
            synchronized (WifiStateReceiver.class){
                if (sInstance == null){
                    sInstance = new WifiStateReceiver();
                }
            }
        }
        return sInstance;
    }

    public void initWifiReceiver() {
        // 注册Wifi接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        GameApp.mContext.registerReceiver(mWifiStateReceiver, filter);
    }

    private BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIgnoreFirstNotify) {
                mIgnoreFirstNotify = false;
                return;
            }

            WifiManager wm = (WifiManager) GameApp.mContext.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Only a connected state schedules refreshData, 1000 ms later through GameApp.
                    // Disconnected or intermediate states do nothing.
                    if (netWorkInfo != null && netWorkInfo.isConnected()) {
                        //刷新数据
                        GameApp.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CloudConfigGetter.getInstance().refreshData(GameApp.mContext, false);
                            }
                        }, 1000);
                    }
                }
            }
        }
    };

}
