/*
 * Wraps one video ad from the NGA SDK as a process-wide singleton behind the BaseAds lifecycle.
 * onCreate stores the activity, and prepare then uses it to start a load through loadAd. The SDK
 * answers through mAdListener: onReadyAd stores the controller that show plays. onCloseAd drops
 * that controller, tells the app's IAdListener and starts the next load. cTime, the time of the
 * last load request, lets canShow retry a load that has gone 30 seconds without producing a cached
 * ad.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.util.Log;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

public class UcVideoAd extends BaseAds {
    private static final String TAg = "UcVideoAd";
    private static UcVideoAd sInstance;

    private static final String APPID = "YOUR_APP_ID";
    private static final String VideoPosId = "YOUR_VIDEO_POS_ID";

    private NGASDK ngasdk;
    private Activity mActivity;
    private NGAVideoProperties mProperties;
    private NGAVideoController mController;
    private IAdListener mIAdListener;

    @Override
    public void setListener(IAdListener listener) {
        mIAdListener = listener;
    }

    /**
     * The lock is taken only while the instance is still null, so later calls skip
     * synchronization.
     */
    public static UcVideoAd getInstance() {
        if (sInstance == null) {
            synchronized (UcVideoAd.class) {
                if (sInstance == null) {
                    sInstance = new UcVideoAd();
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

    @Override
    public void prepare() {
        Log.d(TAg, "into prepare()");
        if (mActivity != null) {
            loadAd(mActivity);
        }
    }

    /**
     * Example: if the last load was at 10,000 ms and it is now 45,000 ms with no cached ad, the
     * 35,000 ms gap is over 30,000, so a new load starts. At 35,000 ms the gap is only 25,000, so
     * nothing happens. Either way this call still returns false, because the new load finishes
     * later.
     */
    @Override
    public boolean canShow() {
        //判断是否可以使用
        //当距上次加载超过30秒且当前没有可以播放视频的缓存时，则尝试加载下一个视频缓存.
        //cTime 从来没有赋过值时，不会进行prepare()
        boolean hascache = false;
        if ((mController != null && mActivity != null))
            hascache = mController.hasCacheAd();
        if ((System.currentTimeMillis() - cTime) > 30 * 1000 && !hascache && cTime != 0) {
            prepare();
        }
        Log.d(TAg, "canShow" + hascache);
        return hascache;
    }

    @Override
    public boolean show(Activity activity) {
        if (canShow()) {
            // canShow has just confirmed mController is non-null and holds a cached ad.
            mController.showAd();
            return true;
        }
        return false;
    }

    private long cTime = 0;

    private void initSdk(Activity activity) {
    }

    public void loadAd(Activity activity) {
        // This timestamp is what canShow measures the 30-second retry window from.
        cTime = System.currentTimeMillis();
        //视频广告监听器
        mProperties = new NGAVideoProperties(activity, APPID, VideoPosId);
        // The listener must be attached before loadAd so that ready, error and close events reach
        // this instance.
        mProperties.setListener(mAdListener);
        ngasdk = NGASDKFactory.getNGASDK();
        ngasdk.loadAd(mProperties);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mController != null) {
            // Releases the SDK-side ad before the reference is dropped, so a later onReadyAd
            // starts from a fresh controller.
            mController.destroyAd();
            mController = null;
        }
        // the destroyed activity is let go; prepare waits for the next onCreate
        mActivity = null;
        mProperties = null;
    }

    NGAVideoListener mAdListener = new NGAVideoListener() {
        @Override
        public void onShowAd() {
            Log.d(TAg, "onShowAd");
        }

        @Override
        public void onClickAd() {
            Log.d(TAg, "onClickAd");

        }

        @Override
        public void onCloseAd() {

            Log.d(TAg, "onCloseAd");
            // A closed ad is cleared so that canShow reports false until onReadyAd delivers the
            // next one.
            mController = null;

            if (mIAdListener != null) {
                mIAdListener.onVideoCompleted();
            }
            // Chaining the next load here keeps an ad buffered after each showing, as long as an
            // activity is still held.
            prepare();
        }

        @Override
        public void onErrorAd(int code, String message) {
            Log.d(TAg, "onErrorAd:code=" + code + "---message=" + message);
        }

        @Override
        public void onRequestAd() {
            Log.d(TAg, "onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T adController) {
            // This controller is the only source of both hasCacheAd in canShow and showAd in show.
            mController = (NGAVideoController) adController;
            Log.d(TAg, "onReadyAd");
        }

        @Override
        public void onCompletedAd() {
            Log.d(TAg, "onCompletedAd");
        }
    };
}
