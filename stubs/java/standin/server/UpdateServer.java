/*
 * Stand-in for the update server (https://update.example): answers the app's update check
 * (GET /get_upd/?channel&xaid&pkg&android_ver&ver_name&ver_code) from the version file
 * stubs/resources/standin/update/version.json, and serves the update APK (GET /apk/<name>, with
 * Range requests for resumed downloads). A version file entry is keyed by package name; a request
 * whose ver_code is below the entry's new_ver_code gets code 0 with the new version, forced when
 * ver_code is below force_below; otherwise code 1. The APK's MD5 is computed from the file served.
 * The APK file is a minimal package made with `aapt package -M <manifest>` (package
 * com.ixvotec.tiles2_cn.uc, versionCode 30201200).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServer implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/get_upd")) {
            StandinServers.reply(ex, 200, "application/json; charset=utf-8", check(StandinServers.query(ex)));
        } else if (path.startsWith("/apk/")) {
            apk(ex, path.substring("/apk/".length()));
        } else {
            StandinServers.reply(ex, 404, "text/plain", "not found");
        }
    }

    private String check(Map<String, String> q) throws IOException {
        try {
            JSONObject versions = new JSONObject(new String(StandinServers.data("update/version.json"), StandardCharsets.UTF_8));
            JSONObject v = versions.optJSONObject(String.valueOf(q.get("pkg")));
            long verCode;
            try {
                verCode = Long.parseLong(q.get("ver_code"));
            } catch (NumberFormatException e) {
                verCode = -1;
            }
            JSONObject out = new JSONObject();
            if (v == null || verCode < 0 || verCode >= v.getLong("new_ver_code")) {
                return out.put("code", 1).toString();
            }
            String apkName = v.getString("apk_name");
            byte[] apk = StandinServers.data("update/" + apkName);
            out.put("code", 0)
                    .put("new_ver_code", v.getLong("new_ver_code"))
                    .put("new_ver_name", v.getString("new_ver_name"))
                    .put("force_update", verCode < v.optLong("force_below"))
                    .put("max_prompt_count", v.optInt("max_prompt_count", -1))
                    .put("apk_name", apkName)
                    .put("apk_url", "https://update.example/apk/" + apkName + "?channel="
                            + URLEncoder.encode(String.valueOf(q.get("channel")), "UTF-8"))
                    .put("apk_md5", apk == null ? "" : md5(apk))
                    .put("notify_user", v.optBoolean("notify_user"))
                    .put("info", new JSONObject().put("title", v.optString("title"))
                            .put("update_des", v.optString("update_des")))
                    .put("notify_info", new JSONObject().put("notify_title", v.optString("notify_title"))
                            .put("notify_des", v.optString("notify_des")));
            return out.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void apk(HttpExchange ex, String name) throws IOException {
        byte[] data = name.contains("/") || name.contains("..") ? null : StandinServers.data("update/" + name);
        StandinServers.replyFile(ex, "application/vnd.android.package-archive", data);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
