package com.ixvotec.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MarketUtil {

    public static boolean isGooglePlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String s = url.toLowerCase();
        return s.startsWith("market://") || s.contains("play.google.com/store/apps/");
    }

    /**
     * A store address opens in Google Play (or, without it, the browser). Any other address is a
     * tracking link: its redirects are followed first and the last address is opened the same way.
     */
    public static void smartGo2GooglePlay(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isGooglePlayUrl(url)) {
            go2GooglePlay(context, url);
            return;
        }
        ParseUrlUtils parser = new ParseUrlUtils(context);
        parser.setRegisterListener(new ParseUrlUtils.onParsedUrlFinished() {
            @Override
            public void GetGooglePlayUrlFinished(String googleUrl) {
                go2GooglePlay(context, TextUtils.isEmpty(googleUrl) ? url : googleUrl);
            }
        });
        parser.AsyncGetGooglePlayUrl(url);
    }

    private static void go2GooglePlay(Context context, String url) {
        if (isGooglePlayUrl(url) && ComponentUtil.startGooglePlayByUrl(url, context)) {
            return;
        }
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentUtil.startActivity(context, it);
    }
}
