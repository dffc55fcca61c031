package com.ixvotec.util;

import android.net.Uri;

import com.ixvotec.util.report.UserHelper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signs a request URL for the app's own servers: sig = lower-case hex MD5 of
 * METHOD + "&" + path + "&" + the query's name=value pairs (as they stand in the URL) sorted and
 * joined with "&" + "&" + the sign key.
 */
public class SignUtil {

    public enum EHttpMethod {
        GET
    }

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String parseUrl(EHttpMethod method, String url) {
        Uri uri = Uri.parse(url);
        List<String> pairs = new ArrayList<String>();
        String query = uri.getEncodedQuery();
        if (query != null && query.length() > 0) {
            Collections.addAll(pairs, query.split("&"));
        }
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder();
        for (String pair : pairs) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(pair);
        }
        String source = method.name() + "&" + uri.getEncodedPath() + "&" + sb + "&" + SIGN_KEY;
        try {
            return UserHelper.byte2String(MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
