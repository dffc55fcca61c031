/*
 * Offers a lazily created shared instance whose remote-config and analytics methods do no work:
 * setup, collection and event calls have empty bodies, and every value getter returns the default
 * passed in.
 */
package com.ixvotec.util;

public class FirebaseUtil {
    private static FirebaseUtil sInstance;
    /**
     * Double-checked locking creates the instance once; later calls return it without taking the
     * lock.
     */
    public static FirebaseUtil getInstance() {
        if (sInstance == null) {
            synchronized (FirebaseUtil.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseUtil();
                }
            }
        }
        return sInstance;
    }

    public void initializeFireBase(double cacheExpirationHours, boolean developerModeEnabled) {

    }

    public void setFireBaseAnalyticsCollectionEnabled(boolean enabled) {

    }

    /**
     * Callers always receive def, so getFireBaseIntValue(s, k, 5) yields 5 whatever the section
     * and key are.
     */
    public int getFireBaseIntValue(String section, String key, int def) {
        return def;
    }

    public boolean getFireBaseBoolValue(String section, String key, boolean def) {
        return def;
    }

    public long getFireBaseLongValue(String section, String key, long def) {
        return def;
    }

    public double getFireBaseDoubleValue(String section, String key, double def) {
        return def;
    }

    public String getFireBaseStringValue(String section, String key, String def) {
        return def;
    }

    public String getFireBaseJsonStringValue(String section, String def) {
        return def;
    }

    public void doFirebaseCustomEvent(String eventId, String eventFormat) {

    }
}
