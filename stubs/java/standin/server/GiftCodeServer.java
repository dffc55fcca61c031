/*
 * Stand-in for the gift-code server (https://gifts.example): answers the code check
 * GET /api/cdkeys?cdkey=<code>&sig=<sig> from the code table stubs/resources/standin/gifts/cdkeys.json
 * (code -> start and end day, used flag, rewards TL, JB, ZS, FHX, IPMusic, QGG, ComMusic).
 * The sig must be the one com.ixvotec.util.SignUtil makes (MD5 over method, path, the sorted query
 * pairs and the sign key; the key is the same placeholder, -Dstandin.sign.key overrides it), else 403.
 * The answer: {"exists":0} for an unknown code, otherwise exists, used, expired and started as 0/1,
 * plus the code's rewards; redeeming a good code marks it used for the rest of the run.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCodeServer implements HttpHandler {

    private static final String[] REWARDS = {"TL", "JB", "ZS", "FHX", "IPMusic", "QGG", "ComMusic"};

    /** codes redeemed in this run (the table itself is read at each request) */
    private final Set<String> redeemed = new HashSet<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"/api/cdkeys".equals(ex.getRequestURI().getRawPath())) {
            StandinServers.reply(ex, 404, "text/plain", "not found");
            return;
        }
        if (!signatureOk(ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery())) {
            StandinServers.reply(ex, 403, "text/plain", "bad sig");
            return;
        }
        try {
            String answer = redeem(String.valueOf(StandinServers.query(ex).get("cdkey")));
            StandinServers.reply(ex, 200, "application/json; charset=utf-8", answer);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized String redeem(String code) throws IOException, JSONException {
        JSONObject codes = new JSONObject(new String(StandinServers.data("gifts/cdkeys.json"), StandardCharsets.UTF_8));
        JSONObject entry = codes.optJSONObject(code);
        JSONObject out = new JSONObject();
        if (entry == null) {
            return out.put("exists", 0).toString();
        }
        LocalDate today = LocalDate.now();
        boolean used = entry.optBoolean("used") || redeemed.contains(code);
        boolean expired = today.isAfter(LocalDate.parse(entry.getString("end")));
        boolean started = !today.isBefore(LocalDate.parse(entry.getString("start")));
        out.put("exists", 1).put("used", used ? 1 : 0).put("expired", expired ? 1 : 0).put("started", started ? 1 : 0);
        if (!used && !expired && started) {
            for (String reward : REWARDS) {
                if (entry.has(reward)) {
                    out.put(reward, entry.getInt(reward));
                }
            }
            redeemed.add(code);
        }
        return out.toString();
    }

    /** Recomputes SignUtil's sig over the query without its sig pair. */
    private static boolean signatureOk(String path, String rawQuery) {
        List<String> pairs = new ArrayList<>();
        String sig = null;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("sig=")) {
                    sig = pair.substring(4);
                } else if (!pair.isEmpty()) {
                    pairs.add(pair);
                }
            }
        }
        Collections.sort(pairs);
        String source = "GET&" + path + "&" + String.join("&", pairs) + "&"
                + System.getProperty("standin.sign.key", "YOUR_SIGN_KEY");
        return sig != null && sig.equals(md5(source));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
