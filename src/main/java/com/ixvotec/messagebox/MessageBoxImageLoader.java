/*
 * Single shared loader that turns Volley ImageLoader callbacks into one bitmap-or-null callback
 * per request. The success path skips the empty immediate response, and the error path reports
 * null.
 */
package com.ixvotec.messagebox;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.norvivia.MyVolley;

/**
 * 消息盒子图片的下载：经 Volley 的 ImageLoader(主线程调用)取图，交给回调，失败时为 null
 */
public class MessageBoxImageLoader {
    public interface ICallback {
        void onImageResponse(Bitmap bitmap);
    }

    private static final MessageBoxImageLoader sInstance = new MessageBoxImageLoader();

    public static MessageBoxImageLoader getInstance() {
        return sInstance;
    }

    public void requestImage(String url, final ICallback callback) {
        MyVolley.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // 缓存未命中时先有一次 isImmediate 且图为 null 的回调，等网络的那次
                if (response.getBitmap() != null || !isImmediate) {
                    // A cache hit arrives immediate with a bitmap and is delivered at once; the
                    // later network response is delivered even if its bitmap is null.
                    callback.onImageResponse(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onImageResponse(null);
            }
        });
    }
}
