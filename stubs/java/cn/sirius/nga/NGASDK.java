/*
 * Stand-in for the NGA (UC) ad SDK, which no registry serves; ad services are not rebuilt.
 * An ad is a plain placeholder window; the SDK reports request, ready, shown, completed, closed and
 * errors through the listeners the app gives it, on the main thread.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoProperties;

import java.util.Map;

public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable error);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialised;

    public void init(Activity activity, Map<String, Object> config, final InitCallback callback) {
        final Object appId = config.get("appId");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || "".equals(appId)) {
                    callback.fail(new IllegalArgumentException("appId missing"));
                } else {
                    initialised = true;
                    callback.success();
                }
            }
        });
    }

    public void loadAd(final NGAInsertProperties properties) {
        main.post(new Runnable() {
            @Override
            public void run() {
                properties.getListener().onRequestAd();
                if (!initialised) {
                    properties.getListener().onErrorAd(1, "sdk not initialised");
                } else {
                    properties.getListener().onReadyAd(new NGAInsertController(properties));
                }
            }
        });
    }

    public void loadAd(final NGAVideoProperties properties) {
        main.post(new Runnable() {
            @Override
            public void run() {
                properties.getListener().onRequestAd();
                if (!initialised) {
                    properties.getListener().onErrorAd(1, "sdk not initialised");
                } else {
                    properties.getListener().onReadyAd(new NGAVideoController(properties));
                }
            }
        });
    }
}
