/*
 * Gets a device id ("did") for reports. readUserId first uses the value cached in
 * ReporterConfigManager. If that is empty, it sends a signed HTTP GET through requestUserId,
 * httpGet and requestParams, and keeps the first line of the reply. It stores that line only if
 * verifyUserId accepts it. clearUserId empties the cache, so the next read asks the service again.
 */
package com.ixvotec.util.report;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserHelper {

    private static final String KING_MSG_USER_ID = "King_Msg_User_Id";

    /**
     * Caches the id in ReporterConfigManager; below API level M it is also written to
     * Settings.System under KING_MSG_USER_ID. Returns true unless a call throws, so readUserId
     * keeps every id that passed verification.
     */
    private static boolean writeUserid(Context context, String userid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Settings.System.putString(context.getContentResolver(),
                    KING_MSG_USER_ID, userid);
        }
        ReporterConfigManager.getInstanse().setGameboxUserDid(userid);
        return true;
    }

    /**
     * Empties the cache first, so readUserId requests a new id next time; the return value is the
     * result of writing null to the Settings key.
     */
    public static boolean clearUserId(Context context) {
        ReporterConfigManager.getInstanse().setGameboxUserDid("");
        return Settings.System.putString(context.getContentResolver(),
                KING_MSG_USER_ID, null);
    }

    /**
     * Accepts only 28 to 40 ASCII letters or digits: a 32-character hex string passes, while a
     * 27-character string or one containing '-' fails.
     */
    private static boolean verifyUserId(String userid) {
        if (TextUtils.isEmpty(userid)) {
            return false;
        }
        if (userid.length() < 28 || userid.length() > 40) {
            return false;
        }
        boolean result = false;
        Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher m = p.matcher(userid);
        result = m.matches();
        return result;
    }

    /**
     * Never returns null. It gives "" for a null context, a failed or rejected request, or any
     * exception, because the catch below swallows all of them.
     */
    public static String readUserId(Context context) {
        String result = "";
        try {
            if (context != null) {
                result = ReporterConfigManager.getInstanse().getGameboxUserDid();
                if (TextUtils.isEmpty(result)) {
                    String user = requestUserId(context);
                    // httpGet ends every line it keeps with "\n", so this cut keeps only the first
                    // line; for example, "abc\nxyz\n" becomes "abc".
                    if (!TextUtils.isEmpty(user) && user.endsWith("\n")) {
                        user = user.substring(0, user.indexOf("\n"));
                        if (verifyUserId(user)) {
                            if (writeUserid(context, user)) {
                                result = user;
                            }
                        }
                    }
                }
            }
        } catch (Exception E) {
            // NOOP
        }
        return result;
    }

    public static String requestUserId(Context context) {
        Proxy proxy = null;
        // No proxy; 10000 ms is used as both the connect timeout and the read timeout.
        return httpGet(DID_URL_CM_PLAY, requestParams(context), proxy, 10000);
    }

    /**
     * Builds a query such as "v=1&p=anlb&u=...&m=...&s=...". The signature input is the values
     * alone, with no keys, in the same order they are appended, followed by md5Key. For example,
     * it begins "1anlb", so reordering the fields changes s.
     */
    private static String requestParams(Context context) {
        final String VERSION_V = "1";
        final String VERSION = "v";
        final String PRODUCT = "p";
        final String PRODUCT_VALUE = "anlb";
        final String UUID = "u";
        final String MAC = "m";
        final String IP = "ip";
        final String IMEI = "e";
        final String SIGNATURE = "s";  //签名放在最后

        StringBuffer sbParams = new StringBuffer();
        String strSignature = VERSION_V;//参数字符串，用于计算签名
        sbParams.append(VERSION).append("=").append(VERSION_V);

        String p = PRODUCT_VALUE;
        if (!TextUtils.isEmpty(p)) {
            sbParams.append("&").append(PRODUCT).append("=").append(p);
            strSignature += p;
        }
        // getUUID yields 8 random characters, and stringToHex writes each as its hex char code, so
        // "1a2b3c4d" becomes "3161326233633464". The value differs on every request.
        String u = stringToHex(getUUID());
        if (!TextUtils.isEmpty(u)) {
            sbParams.append("&").append(UUID).append("=").append(u);
            strSignature += u;
        }
        String m = getWifiMac(context);
        if (!TextUtils.isEmpty(m)) {
            // Removing colons turns "aa:bb:cc:dd:ee:ff" into "aabbccddeeff", and this form goes
            // into both the query and the signature input.
            m = m.replace(":", "");
            sbParams.append("&").append(MAC).append("=").append(m);
            strSignature += m;
        }
        String ip = "";
        if (!TextUtils.isEmpty(ip)) {
            ip = HexToInterger(ip);
            if (!TextUtils.isEmpty(ip)) {
                sbParams.append("&").append(IP).append("=").append(ip);
                ip = URLEncoder.encode(ip);
                strSignature += ip;
            }
        }
        String e = "";
        if (!TextUtils.isEmpty(e)) {
            sbParams.append("&").append(IMEI).append("=").append(e);
            strSignature += e;
        }
        strSignature = strSignature + md5Key;
        // Appended last, after every signed field is already in the query.
        sbParams.append("&").append(SIGNATURE).append("=").append(getSignature(strSignature));
        return sbParams.toString();
    }

    private static String getSignature(String sign) {
        return md5(sign);
    }

    final private static String md5Key = "YOUR_SIGN_KEY";

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters.
     */
    public static String md5(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(input.getBytes());
            return byte2String(digest);
        } catch (NoSuchAlgorithmException e) {
            return byte2String(new byte[16]);
        }
    }

    public static String byte2String(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The & 0xff mask turns a signed byte into 0–255, so -1 prints "ff"; %02x pads 0x0a to
            // "0a".
            String str = String.format("%1$02x", b & 0xff);
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Reads two hex digits at a time and appends each pair as a decimal number with no separator,
     * so "c0a8" becomes "192168". Input of odd length gives "". A non-hex pair throws
     * NumberFormatException.
     */
    public static String HexToInterger(String temp) {
        StringBuffer str = new StringBuffer();
        int length = temp.length();
        if (length % 2 == 0) {
            for (int i = 0; i < length / 2; i++) {
                str.append(Integer.parseInt(temp.substring(i * 2, i * 2 + 2), 16));
            }
        }

        return str.toString();
    }

    public static String getUUID() {
        // 创建 GUID 对象
        java.util.UUID uuid = java.util.UUID.randomUUID();
        // 得到对象产生的ID
        String id = uuid.toString();

        // UUID.toString is 36 characters, so this keeps the 8 hex digits before the first hyphen.
        if (id != null && id.length() >= 8) {
            id = id.substring(0, 8);
        }
        return id;
    }

    /**
     * Does not pad the hex digits, so a char below 0x10 adds one digit instead of two; null input
     * returns null.
     */
    public static String stringToHex(String string) {
        if (string == null)
            return null;
        StringBuilder hex = new StringBuilder();
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++)
            hex.append(Integer.toHexString((int) chars[i]));
        return hex.toString();
    }

    public static String getWifiMac(Context context) {
        // 获取wifi管理器
        WifiManager wifiMng = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * Returns the body only for HTTP 200, and null for any other status or any exception. Reading
     * stops at end of stream or at the first empty line, and each kept line gets a trailing "\n".
     */
    public static String httpGet(String urlString, String requestparams,
                                 Proxy proxy, int timeout) {

        String returnStr = null;
        HttpURLConnection conn = null;
        try {
            URL url = null;
            if (TextUtils.isEmpty(requestparams)) {
                url = new URL(urlString);
            } else {
                // The parameters are appended after "?" exactly as given; nothing here encodes
                // them.
                url = new URL(urlString + "?" + requestparams);
            }
            if (proxy == null) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection(proxy);
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(timeout);
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod("GET");
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                BufferedReader bin = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"), 10 * 1024);
                String strLine = "";
                while (!TextUtils.isEmpty((strLine = bin.readLine()))) {
                    sb.append(strLine).append("\n");
                }
                bin.close();
                returnStr = sb.toString();

            }
        } catch (Exception e) {
        } finally {
            // any status or failure lets the connection go
            if (conn != null) {
                conn.disconnect();
            }
        }
        return returnStr;
    }

    private static final String DID_URL_CM_PLAY = "http://id-service.example/cp/";
}
