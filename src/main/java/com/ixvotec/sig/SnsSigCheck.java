/*
 * Signs a request as the class comment describes, using javax.crypto for HMAC and Android Base64.
 * makeSig throws on any encoding or crypto failure instead of returning null.
 */
package com.ixvotec.sig;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：HMAC-SHA1( 方法&编码后的路径&编码后的按key排序的参数串 )，key为secret，结果Base64
 */
public class SnsSigCheck {

    public static String makeSig(String method, String urlPath, HashMap<String, String> params, String secret) throws Exception {
        List<String> keys = new ArrayList<String>(params.keySet());
        // HashMap order is undefined, so sorting makes the same parameters always produce the same
        // string.
        Collections.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            if (query.length() > 0) {
                query.append("&");
            }
            // Values go in raw here; the whole query string is encoded once below.
            query.append(key).append("=").append(params.get(key));
        }
        String source = method.toUpperCase() + "&" + encode(urlPath) + "&" + encode(query.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        // NO_WRAP keeps the signature on one line.
        return Base64.encodeToString(mac.doFinal(source.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private static String encode(String s) throws Exception {
        // Turns form encoding into percent-encoding: "a b*~" becomes "a%20b%2A~".
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
