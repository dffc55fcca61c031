package com.ixvotec.sharebase.tencent;

import android.app.Activity;
import android.content.Intent;

/**
 * The game activity's lifecycle, for a Tencent SDK that needs it.
 */
public interface IActivity {
    boolean IsDifferentActivity(Activity activity);

    void onCreate(Activity activity);

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
