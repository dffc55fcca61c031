/*
 * Shows one floating icon over the activity's content view, pinned to its bottom-left corner by
 * the given margins and size. The icon is added invisible at once, and it becomes visible only
 * when a background thread has fetched and decoded its image. The URL overload wraps the target
 * page in a listener that opens WebViewActivity. hide() finds the icon again by its view tag, and
 * show() calls it first.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvotec.util.CMLog;
import com.ixvotec.webview.ui.WebViewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The floating gift icon over the game: an image fetched from its URL, placed by margins from the
 * left and bottom of the activity's content; a click goes to the listener or opens the page.
 */
public class GifIconUtil {
    /**
     * The tag is the only way hide() finds the icon again, so it must stay unique among the
     * content view's children.
     */
    private static final String TAG_ICON = "gif_icon";

    public static void show(Activity act, int leftMargin, int bottomMargin, int width, int height,
                            String iconUrl, final String toUrl) {
        final Activity activity = act;
        show(act, leftMargin, bottomMargin, width, height, iconUrl, new GifIconInterface() {
            @Override
            public void OnClick() {
                WebViewActivity.StartWebViewActivity(activity, toUrl, 0);
            }
        });
    }

    public static void show(Activity act, int leftMargin, int bottomMargin, int width, int height,
                            final String iconUrl, final GifIconInterface listener) {
        // Removing any earlier icon first keeps at most one tagged icon, so findViewWithTag in
        // hide() can't miss a second one.
        hide(act);
        FrameLayout content = act.findViewById(android.R.id.content);
        final ImageView icon = new ImageView(act);
        icon.setTag(TAG_ICON);
        // The icon stays invisible until its bitmap arrives; when the fetch fails it is never
        // shown.
        icon.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.BOTTOM);
        lp.leftMargin = leftMargin;
        lp.bottomMargin = bottomMargin;
        content.addView(icon, lp);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick();
                }
            }
        });
        // The fetch runs off the main thread because the network can't be used there; only the
        // result is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(iconUrl);
                if (bitmap != null) {
                    // icon.post runs the update on the view's UI thread, which is the only thread
                    // allowed to change it.
                    icon.post(new Runnable() {
                        @Override
                        public void run() {
                            icon.setImageBitmap(bitmap);
                            icon.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    public static void hide(Activity act) {
        ViewGroup content = act.findViewById(android.R.id.content);
        View icon = content == null ? null : content.findViewWithTag(TAG_ICON);
        if (icon != null) {
            content.removeView(icon);
        }
    }

    /**
     * Any failure (a malformed URL, a timeout, an I/O error) is logged and gives null;
     * decodeStream also gives null for data that isn't an image.
     */
    private static Bitmap load(String iconUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(iconUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            CMLog.d("GifIconUtil", "icon load failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
