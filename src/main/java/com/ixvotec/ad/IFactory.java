/*
 * Makes an ad unit of a given type for an activity, and checks whether one is ready.
 */
package com.ixvotec.ad;

import android.app.Activity;

public interface IFactory {
    IAds getAdInstance(Activity activity, int type, IAdListener listener);

    boolean isSomeoneReady(Activity activity, int adType);
}
