/*
 * Static network helpers. They classify the active connection (Wi-Fi, 2G/3G/4G, none or unknown),
 * set an Apache HttpClient's default proxy from the carrier APN, check availability and resolve
 * host names. setHttpProxy calls getNetworkState and sets a proxy for anything other than Wi-Fi.
 * Below API 17 it reads the preferred APN row through getContentValue. From API 17 on it matches
 * the active network's extra info against four WAP APN names. Each path that drops the proxy also
 * calls clearProxy to remove JVM proxy system properties. The remaining methods query
 * ConnectivityManager, TelephonyManager or InetAddress on their own.
 */
package com.ixvotec.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.AbstractHttpClient;

public class NetUtil {
    private final static String TAG = "NetUtil";

    /**
     * Queried only on devices below API 17, for the proxy, port, user and password columns of the
     * preferred APN.
     */
    private static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * The four WAP APN names below are compared case-insensitively with
     * NetworkInfo.getExtraInfo().
     */
    private static final String ThreeGWAP = "3gwap";

    private static final String UNIWAP = "uniwap";

    private static final String CMWAP = "cmwap";

    private static final String CTWAP = "ctwap";

    /**
     * Note that if the phone is connected to WIFI network, this method is
     * invoked, we set http.route.default-proxy to null, and turn OFF http
     * proxy;<br>
     * if the phone's using mobile network, this method is invoked, and we
     * enable proxy for CTWAP or CMWAP, and turn ON http proxy;<br>
     */
    public static void setHttpProxy(Context context, HttpClient httpConnection) {
        // Only NETWORK_TYPE_WIFI turns the proxy off. UNKNOWN and NONE take the same path as
        // mobile data and try to set a proxy.
        int netType = getNetworkState(context);
        if (NETWORK_TYPE_WIFI == netType) {
            setHttpProxy(context, false, httpConnection);
        } else {
            setHttpProxy(context, true, httpConnection);
        }
    }

    private static void setHttpProxy(Context context, boolean isSet,
            HttpClient httpConnection) {
        // With isSet false, the credentials, the route default-proxy parameter and the JVM proxy
        // properties are all cleared. Both branches that touch credentials cast the client to
        // AbstractHttpClient, so other HttpClient types would throw ClassCastException.
        if (isSet) {
            if (getPhoneSDKByInt() < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getContentValue returns an empty ContentValues when there is no preferred APN
                // row. That leaves proxyHost null and leads to the no-proxy branch.
                ContentValues values = getContentValue(context);
                String proxyHost = null;
                if (values != null && values.get("proxy") != null) {
                    proxyHost = (String) values.get("proxy");
                }
                // A host that is blank after trimming counts as no proxy.
                if (proxyHost == null || "".equals(proxyHost.trim())) {
                    clearProxy();
                    ((AbstractHttpClient) httpConnection)
                            .getCredentialsProvider().clear();
                    httpConnection.getParams().removeParameter(
                            "http.route.default-proxy");
                } else {
                    String username = "";
                    String password = "";
                    Integer port = 80;

                    if (values.get("user") != null) {
                        username = (String) values.get("user");
                    }

                    if (values.get("password") != null) {
                        password = (String) values.get("password");
                    }

                    // getAsInteger returns null when the port column is missing or cannot be
                    // converted, such as an empty string, so the port falls back to 80.
                    port = values.getAsInteger("port");
                    if (port == null) {
                        port = 80;
                    }

                    ((AbstractHttpClient) httpConnection)
                            .getCredentialsProvider().setCredentials(
                                    new AuthScope(proxyHost, port),
                                    new UsernamePasswordCredentials(username,
                                            password));
                    // Credentials are scoped to the same host and port that become the route's
                    // default proxy.
                    org.apache.http.HttpHost proxy = new org.apache.http.HttpHost(
                            proxyHost, port);
                    httpConnection.getParams().setParameter(
                            "http.route.default-proxy", proxy);
                }

            } else { // This part of code is only effective since Android 4.2.
                // On API 17 and later the APN row is not read. Instead, the active network's extra
                // info is matched against the WAP names.
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

                if (activeNetworkInfo != null) {
                    String networkName = activeNetworkInfo.getExtraInfo();

                    if (networkName != null) {
                        // Three names share one proxy host and CTWAP uses another, all on port 80.
                        // This branch never touches the credentials provider, so any credentials
                        // set earlier stay in place.
                        if (networkName.equalsIgnoreCase(CMWAP)
                                || networkName.equalsIgnoreCase(ThreeGWAP)
                                || networkName.equalsIgnoreCase(UNIWAP)) {

                            org.apache.http.HttpHost proxy = new org.apache.http.HttpHost(
                                    "10.0.0.172", 80);
                            httpConnection.getParams().setParameter(
                                    "http.route.default-proxy", proxy);
                        } else if (networkName.equalsIgnoreCase(CTWAP)) {
                            org.apache.http.HttpHost proxy = new org.apache.http.HttpHost(
                                    "10.0.0.200", 80);
                            httpConnection.getParams().setParameter(
                                    "http.route.default-proxy", proxy);
                        } else {
                            // Any other name, a null extra info, or no active network removes the
                            // proxy parameter.
                            clearProxy();
                            httpConnection.getParams().removeParameter(
                                    "http.route.default-proxy");
                        }
                    } else {
                        clearProxy();
                        httpConnection.getParams().removeParameter(
                                "http.route.default-proxy");
                    }
                } else {
                    clearProxy();
                    httpConnection.getParams().removeParameter(
                            "http.route.default-proxy");
                }
            }
        } else {
            clearProxy();
            ((AbstractHttpClient) httpConnection).getCredentialsProvider()
                    .clear();
            httpConnection.getParams().removeParameter(
                    "http.route.default-proxy");
        }
    }

    private static void clearProxy() {
        // These are process-wide system properties, so removing them applies beyond this
        // HttpClient.
        Properties prop = System.getProperties();
        prop.remove("proxySet");
        prop.remove("http.proxyHost");
        prop.remove("http.proxyPort");
    }

    /**
     * Result codes of getNetworkState. NONE is also returned for a connected network that is not
     * matched as Wi-Fi or a known mobile subtype.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_2G = 1;
    public static final int NETWORK_TYPE_3G = 2;
    public static final int NETWORK_TYPE_WIFI = 3;
    public static final int NETWORK_TYPE_NONE = 4;
    public static final int NETWORK_TYPE_4G = 5;

    /**
     * 获取当前网络状态
     */
    public static int getNetworkState(Context context) {
        // Null context or any exception gives UNKNOWN. A connected Wi-Fi network gives WIFI only
        // if isWiFiActive confirms it. For other types, the mobile subtype is tested against the
        // 2G, 3G and LTE sets in that order; for example, a connected LTE network gives 4G.
        // Anything connected but unmatched, such as ethernet, falls to NONE, and so does having no
        // connected network.
        if (context == null)
            return NETWORK_TYPE_UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (isWiFiActive(context))
                        return NETWORK_TYPE_WIFI;
                } else {
                    int subType = info.getSubtype();
                    if (isMobile2G(subType))
                        return NETWORK_TYPE_2G;
                    if (isMobile3G(subType))
                        return NETWORK_TYPE_3G;
                    if (isMobile4G(subType))
                        return NETWORK_TYPE_4G;
                }
                return NETWORK_TYPE_NONE;
            }
        } catch (Exception e) {
            return NETWORK_TYPE_UNKNOWN;
        }
        return NETWORK_TYPE_NONE;
    }

    /**
     * Check whether current network is wifi.
     */
    public static boolean isWiFiActive(Context context) {
        // Returns true only when the active network is connected and of Wi-Fi type. A null context
        // or an exception, which is logged through CMLog, gives false.
        boolean bReturn = false;
        if (context == null)
            return false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } catch (Exception ex) {
            CMLog.printStackTrace(TAG, ex);
        }
        return bReturn;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        // Requires the active network to be both available and connected. A null context, a
        // missing service or an exception gives false, and each outcome is logged.
        boolean available = false;
        if (ctx != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != connectivityManager) {
                    NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();

                    if (netWorkInfo != null && netWorkInfo.isAvailable() && netWorkInfo.isConnected()) {
                        available = true;
                        CMLog.info(TAG, "isNetworkAvailable");
                    } else {
                        CMLog.info(TAG, "isNetworkAvailable fail");
                    }
                }
            } catch (Exception e) {
                CMLog.printStackTrace(TAG, e);
            }
        }

        return available;
    }

    private static boolean isMobile2G(int subType) {
        // Subtype groups used by getNetworkState. A subtype in none of the 2G, 3G or 4G sets makes
        // that method return NONE.
        switch (subType) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return true;
        }
        return false;
    }

    private static boolean isMobile3G(int subType) {
        switch (subType) {
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return true;
        }
        return false;
    }

    private static boolean isMobile4G(int subType) {
        // Only LTE counts as 4G.
        switch (subType) {
        case TelephonyManager.NETWORK_TYPE_LTE:
            return true;
        }
        return false;
    }

    /**
     * Get DEF_ APN.
     */
    private static synchronized ContentValues getContentValue(Context context) {

        // Copies every column of the first preferred-APN row into values as a string, keyed by
        // column name. The result is empty when the cursor is null or has no rows. The finally
        // block closes the cursor even on failure, but query exceptions are not caught and reach
        // setHttpProxy's caller. Being static synchronized, concurrent calls run one at a time,
        // locked on the class.
        ContentValues values = new ContentValues();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(PREFERRED_APN_URI, null,
                    null, null, null);

            if (c != null) {
                final int colCount = c.getColumnCount();
                boolean isSuccess = c.moveToFirst();
                if (isSuccess) {
                    for (int j = 0; j < colCount; j++) {
                        values.put(c.getColumnName(j), c.getString(j));
                    }
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return values;
    }

    public static int getPhoneSDKByInt() {
        // Falls back to 0 only if reading SDK_INT throws.
        int phoneSDK = 0;
        try {
            phoneSDK = android.os.Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        return phoneSDK;
    }

    public static String getMCC(Context context) {
        String mcc = null;
        // The SIM operator string begins with the 3-digit mobile country code, so "310260" yields
        // "310". A null context, or a string that is null or shorter than 3 characters, gives
        // null.
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String mcc_mnc = tm.getSimOperator();

        if (mcc_mnc == null || mcc_mnc.length() < 3) {
            return null;
        }

        mcc = mcc_mnc.substring(0, 3);
        return mcc;
    }

    /**
     * get host name by url
     * 
     * @param aUrl
     * @return host
     */
    public static String getHostNameByUrl(String aUrl) {
        if (TextUtils.isEmpty(aUrl)) {
            return null;
        }

        String hostname = null;
        try {
            URL url = new URL(aUrl);
            hostname = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return hostname;
    }

    /**
     * get ip by host name
     * 
     * @param hostname
     * @return ip
     */
    public static String getServerIP(String hostname) {
        // Uses GameApp.mContext to skip the lookup when no network is available.
        // InetAddress.getByName performs a blocking DNS lookup, so this belongs on a background
        // thread; any failure, including one thrown for running on the main thread, is caught and
        // gives null. On success it returns the first resolved address in text form.
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }

        String ip = null;
        if (!NetUtil.isNetworkAvailable(GameApp.mContext)) {
            return ip;
        }

        InetAddress addr = null;

        try {
            addr = InetAddress.getByName(hostname);
            if (addr != null) {
                ip = addr.getHostAddress();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ip;
    }
    public static boolean isWifiNetworkUp(Context context) {
        // Unlike isWiFiActive, this scans every network reported by getAllNetworkInfo, so
        // connected Wi-Fi counts even when it is not the active network. context must be non-null.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }
}
