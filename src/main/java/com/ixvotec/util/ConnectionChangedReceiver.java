/*
 * Maps the active network to one of the NETWORK_TYPE codes, keeping the latest code in the static
 * APP_NETTYPE and a matching download buffer size in buffer_size. On each broadcast, an instance
 * built with REGIST_TYPE_APP recomputes the code, updates the buffer size and, only when the code
 * differs from APP_NETTYPE, stores it and calls every registered listener. A REGIST_TYPE_PC_CONN
 * instance computes the code but changes nothing. initNetType seeds APP_NETTYPE without notifying
 * anyone, so a later broadcast with the same code fires no callback.
 */
package com.ixvotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 网络状态改变广播接收器
 * 
 */
public class ConnectionChangedReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectionChangedReceiver";
	public static final int REGIST_TYPE_APP = 0; // 应用全局
	public static final int REGIST_TYPE_PC_CONN = 1; // pc互联接受者

	public static final int NETWORK_TYPE_UNKNOWN = 0; // 未知
	public static final int NETWORK_TYPE_2G = 1; // 2G
	public static final int NETWORK_TYPE_3G = 2; // 3G
	public static final int NETWORK_TYPE_WIFI = 3; // WIFI
	public static final int NETWORK_TYPE_NONE = 4; // 没有网络连接

	/**
	 * Measured in bytes; it stays 1024 until a network change or getDownloadBufferSize sets it to
	 * 5, 30 or 100 KiB.
	 */
	public static int buffer_size = 1024;
	private static ArrayList<NetworkListener> networkListeners = new ArrayList<NetworkListener>();
	public static int APP_NETTYPE = NETWORK_TYPE_NONE;
	private static int SERVICE_NETTYPE = NETWORK_TYPE_NONE;
	private int registType = REGIST_TYPE_APP;

	public ConnectionChangedReceiver() {
		registType = REGIST_TYPE_APP;
	}

	/**
	 * Any value other than the two REGIST_TYPE constants is ignored, so the field keeps
	 * REGIST_TYPE_APP.
	 */
	public ConnectionChangedReceiver(int registType) {
		if (registType == REGIST_TYPE_APP || REGIST_TYPE_PC_CONN == registType) {
			this.registType = registType;
		}
	}

	public interface NetworkListener {
		public void NetworkChangeNotify(int newNetType);
	}

	/**
	 * Duplicates are rejected through contains, which compares by equals.
	 */
	public static void registerNetworkListener(NetworkListener listener) {
		if (!networkListeners.contains(listener)) {
			networkListeners.add(listener);
		}
	}

	public static void unregisterNetworkListener(NetworkListener listener) {
		if (networkListeners.contains(listener)) {
			networkListeners.remove(listener);
		}
	}

	public static void initNetType(Context _context) {
        int type = getNetworkState(_context.getApplicationContext());
        if (type != APP_NETTYPE) {
            APP_NETTYPE = type;
        }
    }
	
	/**
	 * The buffer size is updated even when the code is unchanged, while NONE and UNKNOWN leave it
	 * at its previous value. Listeners fire only on an actual change.
	 */
	private static void notifyNetWorkChange(int newNetType) {
		switch (newNetType) {
		case NETWORK_TYPE_2G:
			buffer_size = 5 * 1024;
			break;
		case NETWORK_TYPE_3G:
			buffer_size = 30 * 1024;
			break;
		case NETWORK_TYPE_WIFI:
			buffer_size = 100 * 1024;
			break;
		default:
			break;
		}
		if (newNetType != APP_NETTYPE) {
			APP_NETTYPE = newNetType;
			for (NetworkListener listener : networkListeners) {
				listener.NetworkChangeNotify(newNetType);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			int netType = getNetworkState(context);
			if (this.registType == REGIST_TYPE_APP) {
				notifyNetWorkChange(netType);
			}
		} catch (Exception e) {
			CMLog.error(TAG, e.getMessage());
		}
	}

	/**
	 * UMTS is counted as 2G here. Any other subtype, including unknown ones, returns false and is
	 * treated as 3G by the callers.
	 */
	public static boolean isMobile2G(int nSubType) {
		switch (nSubType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Unlike getNetworkState, this does not check isConnected, and with no active network it
	 * returns the last stored size. For example, an EDGE subtype sets 5 * 1024 = 5120.
	 */
	public static int getDownloadBufferSize(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				buffer_size = 100 * 1024;
			} else {
				int subType = info.getSubtype();
				boolean isNet2G = isMobile2G(subType);
				if (isNet2G) {
					buffer_size = 5 * 1024;
				} else {
					buffer_size = 30 * 1024;
				}
			}
		}
		return buffer_size;
	}

	/**
	 * A null context or a missing service gives UNKNOWN, and no active or unconnected network
	 * gives NONE. WiFi counts only if NetUtil.isWiFiActive confirms it, otherwise the result is
	 * NONE. Every other connection becomes 2G or 3G by subtype. An exception is swallowed and
	 * returns the value reached so far, which is UNKNOWN.
	 */
	public static int getNetworkState(Context _context) {
		ConnectivityManager cm = null;
		NetworkInfo info = null;
		int type = NETWORK_TYPE_UNKNOWN;

		if (_context == null) {
			return type;
		}

		try {
			cm = (ConnectivityManager) _context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return type;
			}
			info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				type = NETWORK_TYPE_NONE;
				return type;
			}

			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				if (NetUtil.isWiFiActive(_context)) {
					type = NETWORK_TYPE_WIFI;
				} else {
					type = NETWORK_TYPE_NONE;
				}
			} else {
				int subType = info.getSubtype();
				boolean isNet2G = isMobile2G(subType);
				if (isNet2G) {
					type = NETWORK_TYPE_2G;
				} else {
					type = NETWORK_TYPE_3G;
				}
			}
		} catch (Exception e) {
		}
		return type;
	}
}
