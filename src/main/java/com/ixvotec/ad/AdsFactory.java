/*
 * Static entry points that hand out the shared ad singletons by type through a lazily created
 * Factory. Type 1 gives the video ad, type 2 the image ad, and any other type null. isSomeoneReady
 * reuses the same lookup without a listener and asks the ad whether it can show.
 */
package com.ixvotec.ad;

import android.app.Activity;

public class AdsFactory {

    /**
     * A non-null listener replaces the one already set on the shared ad, so the last caller
     * receives its callbacks.
     */
    public static IAds getAdInstance(Activity activity, int type, IAdListener listener) {
        return Factory.getInstance().getAdInstance(activity, type, listener);
    }

    public static boolean isSomeoneReady(Activity activity, int adType) {
        return Factory.getInstance().isSomeoneReady(activity, adType);
    }

    public static class Factory implements IFactory {

        private static Factory mInstance;
        public static final int AD_PLATFORM_REPORT_ID = 6;

        private Factory() {
        }

        public static Factory getInstance() {
            if (mInstance == null) {
                synchronized (Factory.class) {
                    if (mInstance == null) {
                        mInstance = new Factory();
                    }
                }
            }
            return mInstance;
        }

        @Override
        public IAds getAdInstance(Activity activity, int type, IAdListener listener) {
            IAds instance = null;
            // Both type checks run, but the types are distinct constants, so at most one sets
            // instance.
            if (type == BaseAds.TYPE_AD_VIDEO) {
                instance = UcVideoAd.getInstance();
                if (instance != null) {
                    if (listener != null) {
                        instance.setListener(listener);
                    }
                }
            }
            if (type == BaseAds.TYPE_AD_IMAGE) {
                instance = UcAd.getInstance();
                if (instance != null) {
                    if (listener != null) {
                        try {
                            instance.setListener(listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return instance;
        }

        @Override
        public boolean isSomeoneReady(Activity activity, int adType) {

            try {
                // Passing a null listener keeps the readiness check from replacing a caller's
                // listener. Any exception counts as not ready.
                IAds ads = getAdInstance(activity, adType, null);
                if (ads != null && ads.canShow()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
