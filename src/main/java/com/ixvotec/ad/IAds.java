/*
 * Contract for an ad: Activity lifecycle hooks forwarded by the host, prepare to start loading,
 * canShow to test readiness, show to display, and setListener for callbacks.
 */
package com.ixvotec.ad;

import android.app.Activity;

public interface IAds {
    public void onCreate(Activity activity);

    public void onStart(Activity activity);

    public void onResume(Activity activity);

    public void onPaused(Activity activity);

    public void onStop(Activity activity);

    public boolean onBackPressed();

    public void onDestroy(Activity activity);

    public void prepare();

    public boolean canShow();

    public boolean show(Activity activity);

    public void setListener(IAdListener listener);
}
