/*
 * Stand-in for the WeChat OAuth server (api.weixin.qq.com): /sns/oauth2/access_token turns an auth
 * code of the WeChat app stand-in (standin.WeChatApp) into an access token and a refresh token,
 * /sns/oauth2/refresh_token gives a new access token for a refresh token, and /sns/userinfo gives
 * the account of an access token. Codes are good once; access tokens last 7200 s, refresh tokens
 * 30 days. Errors answer {"errcode","errmsg"}.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.WeChatApp;

public class WeChatOAuthServer implements HttpHandler {
    private static final int ACCESS_TOKEN_LIFE = 7200;
    private static final long REFRESH_TOKEN_LIFE = 30L * 24 * 3600 * 1000;

    /** appId, openid, unionid, nickname, and when the token ends */
    private static final class Grant {
        String appId, openId, unionId, nickname;
        long end;
    }

    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StandinServers.query(ex);
        String path = ex.getRequestURI().getPath();
        String answer;
        try {
            if ("/sns/oauth2/access_token".equals(path)) {
                answer = accessToken(q);
            } else if ("/sns/oauth2/refresh_token".equals(path)) {
                answer = refreshToken(q);
            } else if ("/sns/userinfo".equals(path)) {
                answer = userInfo(q);
            } else {
                StandinServers.reply(ex, 404, "text/plain", "not found");
                return;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StandinServers.reply(ex, 200, "application/json; charset=utf-8", answer);
    }

    private String accessToken(Map<String, String> q) throws JSONException {
        String appId = q.get("appid");
        String[] account = q.get("code") == null ? null : WeChatApp.readCode(q.get("code"));
        if (!"authorization_code".equals(q.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        // The secret only has to be non-empty here, unlike WeChat, which rejects a secret that
        // does not belong to the app id.
        if (appId == null || appId.isEmpty() || q.get("secret") == null || q.get("secret").isEmpty()) {
            return error(41002, "appid or secret missing");
        }
        if (account == null || !account[0].equals(appId) || !usedCodes.add(q.get("code"))) {
            return error(40029, "invalid code");
        }
        Grant grant = new Grant();
        grant.appId = appId;
        grant.openId = account[1];
        grant.unionId = account[2];
        grant.nickname = account[3];
        grant.end = System.currentTimeMillis() + REFRESH_TOKEN_LIFE;
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, grant);
        return issue(grant, refreshToken).toString();
    }

    private String refreshToken(Map<String, String> q) throws JSONException {
        Grant grant = refreshTokens.get(q.get("refresh_token"));
        if (!"refresh_token".equals(q.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        if (grant == null || !grant.appId.equals(q.get("appid"))) {
            return error(40030, "invalid refresh_token");
        }
        if (grant.end < System.currentTimeMillis()) {
            return error(42002, "refresh_token timeout");
        }
        return issue(grant, q.get("refresh_token")).toString();
    }

    private JSONObject issue(Grant refreshGrant, String refreshToken) throws JSONException {
        Grant access = new Grant();
        access.appId = refreshGrant.appId;
        access.openId = refreshGrant.openId;
        access.unionId = refreshGrant.unionId;
        access.nickname = refreshGrant.nickname;
        access.end = System.currentTimeMillis() + ACCESS_TOKEN_LIFE * 1000L;
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, access);
        JSONObject jo = new JSONObject();
        jo.put("access_token", accessToken);
        jo.put("expires_in", ACCESS_TOKEN_LIFE);
        jo.put("refresh_token", refreshToken);
        jo.put("openid", access.openId);
        jo.put("scope", "snsapi_userinfo");
        jo.put("unionid", access.unionId);
        return jo;
    }

    private String userInfo(Map<String, String> q) throws JSONException {
        Grant grant = accessTokens.get(q.get("access_token"));
        if (grant == null || !grant.openId.equals(q.get("openid"))) {
            return error(40001, "invalid credential, access_token is invalid");
        }
        if (grant.end < System.currentTimeMillis()) {
            return error(42001, "access_token expired");
        }
        JSONObject jo = new JSONObject();
        jo.put("openid", grant.openId);
        jo.put("nickname", grant.nickname);
        // Sex, province, city, country and the head image address are fixed values here, or built
        // from the openid, unlike WeChat, which returns the account's own profile.
        jo.put("sex", 0);
        jo.put("province", "");
        jo.put("city", "");
        jo.put("country", "CN");
        jo.put("headimgurl", "https://api.weixin.qq.com/standin/head/" + grant.openId + "/0");
        jo.put("privilege", new JSONArray());
        jo.put("unionid", grant.unionId);
        return jo.toString();
    }

    private static String error(int code, String msg) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("errcode", code);
        jo.put("errmsg", msg);
        return jo.toString();
    }
}
