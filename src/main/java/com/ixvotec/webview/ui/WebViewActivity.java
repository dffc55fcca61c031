/*
 * Hosts a WebViewLayout in its own activity. The static starters first write the current language
 * text and the diamond, coin and life counts into WebConfigManager, then pass URL, type and
 * loading flag as intent extras. onCreate reads those extras and picks fullscreen or not from the
 * type. It publishes the instance through a weak static reference and sets key_h5_login, and
 * onDestroy clears both. The web view's pause and resume, and accelerometer listening, follow the
 * activity lifecycle, with the latest reading kept for getAccelerometorSensorEvent.
 */
package com.ixvotec.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.NullProvider;
import com.ixvotec.base.util.Commons;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.webview.ipc.data.WebConfigManager;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WebViewActivity extends Activity implements SensorEventListener {
    public static final String  WEBVIEW_URL = "webview_url";
    public static final String  WEBVIEW_TYPE = "webview_type";
    public static final String WEBVIEW_SHOW_LOADING = "webview_show_loading";
    public static WeakReference<WebViewActivity> sWebViewActivity;
    private WebViewLayout mLayout;
    private int mType;
    private String mUrl;
    private boolean mShowLoading;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private SensorEvent mLastSensorEvent;
    private boolean mClickLogin = false;

    /**
     * The counts are read at call time, so the page sees values as of launch; context only builds
     * and starts the intent.
     */
    public static void StartWebViewActivity(Context context,String url, int type, boolean showLoading) {

        WebConfigManager.getInstanse(GameApp.mContext).setStringValue("sharepic_loading", NativeUtil.getLanguageTextByKey("sharepic_loading"));
        WebConfigManager.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
        WebConfigManager.getInstanse(GameApp.mContext).setIntValue("coin_count", NativeUtil.getCurCoin(false));
        WebConfigManager.getInstanse(GameApp.mContext).setIntValue("life_count", NativeUtil.getCurHP(false));
        CocosSharedPreferenceHelper.getLevel();

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEBVIEW_URL, url);
        intent.putExtra(WebViewActivity.WEBVIEW_TYPE, type);
        intent.putExtra(WebViewActivity.WEBVIEW_SHOW_LOADING, showLoading);
        Commons.startActivity(context, intent);
    }

    /**
     * Shows loading by default, the same default parseIntent uses when the extra is absent.
     */
    public static void StartWebViewActivity(Context context,String url, int type) {

        StartWebViewActivity(context, url, type, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        parseIntent(getIntent());

        // Any other type, including -1 from a missing extra, gets fullscreen.
        if(mType == WebViewLayout.TYPE_NO_FULLCREEEN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Cocos2dxHelper.initByService(this);

        // Held weakly so this static field does not keep a destroyed activity alive; readers must
        // check both the field and get() for null.
        sWebViewActivity =  new WeakReference<WebViewActivity>(this);
        SharePreferenceHelper.setBoolean("key_h5_login", true);
        mLayout = new WebViewLayout(this,mUrl,mType,mShowLoading);
        setContentView(mLayout);
        NullProvider.acquire(this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void parseIntent(Intent intent)
    {
        mUrl = intent.getStringExtra(WEBVIEW_URL);
        mType = intent.getIntExtra(WEBVIEW_TYPE,-1);
        mShowLoading = intent.getBooleanExtra(WEBVIEW_SHOW_LOADING, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {

        super.onPause();
        try {
            // Calls WebView.onPause through reflection; any exception from lookup or invocation is
            // swallowed so pausing continues.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mLayout.getWebView(), (Object[]) null);
        } catch(Exception e) {}
        mSensorManager.unregisterListener(this);
        // Cleared so getAccelerometorSensorEvent returns null while paused rather than an old
        // reading.
        mLastSensorEvent = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(mLayout.getWebView(), (Object[]) null);
        } catch(Exception e) {}
        // Registered on each resume to pair with the unregister in onPause.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        sWebViewActivity = null;
        NullProvider.release(this);
        SharePreferenceHelper.setBoolean("key_h5_login", false);
        if(mLayout != null) {
            mLayout.clearWebView();
        }
    }

    @Override
    public void onBackPressed() {

        // While mClickLogin is set, back is ignored entirely. Otherwise the layout handles the key
        // first, and the activity goes back only if there is no layout or the layout does not
        // consume it.
        if(!mClickLogin && (mLayout == null || !mLayout.onReturnKeyPressed())) {
            super.onBackPressed();
        }
    }

    public WebViewLayout getLayout() {

        return mLayout;
    }


    /**
     * True blocks onBackPressed until it is reset to false.
     */
    public void setClickLogin(boolean clickLogin) {
        mClickLogin = clickLogin;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Keeps only the newest event reference, overwriting earlier ones.
        mLastSensorEvent = event;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public SensorEvent getAccelerometorSensorEvent() {
        return mLastSensorEvent;
    }
}
