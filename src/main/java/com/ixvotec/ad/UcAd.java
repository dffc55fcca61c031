/*
 * Interstitial image ad as a lazily created singleton over the imported ad SDK. onCreate keeps the
 * Activity and starts SDK init; when init succeeds, it loads this ad and the video ad. The SDK
 * listener keeps loadAdSuccess and mController current: both are set when an ad is ready, the flag
 * is cleared on request, show and error, and the controller is dropped on close. canShow and show
 * need both to be set, and prepare loads again only when nothing is loaded.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.util.Log;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.HashMap;
import java.util.Map;

public class UcAd extends BaseAds {
    // 单例模式

    private static final String TAg = "UcAd";
    public static final String appID = "YOUR_APP_ID";
    private NGAInsertController mController;
    private IAdListener mIAdListener;
    private static UcAd sInstance;
    private Activity mActivity;
    /**
     * True only between onReadyAd and the next request, show or error callback.
     */
    private boolean loadAdSuccess = false;
    private NGASDK ngasdk;
    private NGAInsertProperties mProperties;

    @Override
    public void setListener(IAdListener listener) {
        mIAdListener = listener;
    }

    public static UcAd getInstance() {
        if (sInstance == null) {
            synchronized (UcAd.class) {
                if (sInstance == null) {
                    sInstance = new UcAd();
                }
            }
        }
        return sInstance;
    }


    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        mActivity = activity;
        initSdk(activity);
        Log.d(TAg, "onCreate");
    }

    /**
     * Before onCreate, or after onDestroy, mActivity is null and nothing is loaded.
     */
    @Override
    public void prepare() {
        Log.d(TAg, "prepare");
        if (mActivity != null) {
            if (!loadAdSuccess) {
                loadAd(mActivity);
            }
        }
    }

    @Override
    public boolean canShow() {
        Log.d(TAg, "canShow" + loadAdSuccess);
        // Needs the Activity too, so canShow reports false after onDestroy even if a controller
        // remains.
        if (mActivity != null) {
            if (mController != null) {
                return loadAdSuccess;
            }
        }
        return false;
    }

    @Override
    public boolean show(Activity activity) {
        // The passed Activity is not used; the ad is shown through the controller the SDK
        // supplied.
        if (loadAdSuccess) {
            if (mController != null) {
                mController.showAd();
                return true;
            }
        }
        return false;
    }

    String insertID = "1496913538725291";

    private void initSdk(final Activity activity) {
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> initMap = new HashMap<String, Object>();
        initMap.put("appId", appID);
        initMap.put("debugMode", false);
        ngasdk.init(activity, initMap, new NGASDK.InitCallback() {
            @Override
            public void success() {
                Log.d(TAg, "success");
                // Loading waits for init to succeed, and the video ad's first load is started from
                // the same callback.
                loadAd(activity);
                UcVideoAd.getInstance().loadAd(activity);
            }

            @Override
            public void fail(Throwable error) {
                Log.d(TAg, "fail");
            }
        });
    }

    private void loadAd(Activity activity) {
        Log.d(TAg, "loadAd");
        // Fresh properties are built for each load, with the listener attached before loadAd is
        // called.
        mProperties = new NGAInsertProperties(activity, appID, insertID,
                null);
        ngasdk = NGASDKFactory.getNGASDK();
        mProperties.setListener(mAdListener);
        ngasdk.loadAd(mProperties);
    }


    NGAInsertListener mAdListener = new NGAInsertListener() {

        @Override
        public void onShowAd() {
            Log.d(TAg, "onShowAd");
            // A shown ad is used up, so prepare will load another one.
            loadAdSuccess = false;
            if (mIAdListener != null) {
                mIAdListener.onInsertADShow();
            }
        }

        @Override
        public void onRequestAd() {
            Log.d(TAg, "onRequestAd");
            loadAdSuccess = false;
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T adController) {
            // The SDK hands back its controller here; show uses it to display the ad.
            mController = (NGAInsertController) adController;
            loadAdSuccess = true;
            Log.d(TAg, "onReadyAd");
        }

        @Override
        public void onCloseAd() {
            Log.d(TAg, "onCloseAd");
            // Dropping the controller keeps canShow false until the next onReadyAd.
            mController = null;
            if (mIAdListener != null) {
                mIAdListener.onInsertADClose();
            }
        }

        @Override
        public void onClickAd() {
            Log.d(TAg, "onClickAd");
        }

        @Override
        public void onErrorAd(int code, String message) {
            Log.d(TAg, "onErrorAd" + code + message);
            loadAdSuccess = false;
        }
    };

    @Override
    public void onDestroy(Activity activity) {
        // Cancels and closes any pending ad and drops the controller, so canShow and show return
        // false afterwards. The destroyed Activity, the properties built on it and its listener are
        // let go until the next onCreate and show.
        if (mController != null) {
            mController.cancelAd();
            mController.closeAd();
            mController = null;
        }
        mActivity = null;
        mProperties = null;
        mIAdListener = null;
    }
}
