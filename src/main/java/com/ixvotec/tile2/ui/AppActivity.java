/*
 * Hosts the game's Cocos2d-x surface and forwards each Android lifecycle event to the login,
 * payment, sharing, analytics and ad helpers, so one activity drives all of them. Ad hooks run
 * only after mIsInitADS is set, either in onCreate or later through initActive, which replays the
 * create, start and resume steps for ads. Work meant for native game code is wrapped in Runnables
 * and sent to the GL thread through Helper or Cocos2dxHelper. A static weak reference lets other
 * code reach the live instance through getActivityRef. Incoming intents are checked for
 * notification data and a piano2 deep link, both at creation and in onNewIntent.
 */
package com.ixvotec.tile2.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.Login.QQLogin;
import com.ixvotec.Login.TencentLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.PublicMethodUtil;
import com.ixvotec.ad.AdsFactory;
import com.ixvotec.ad.IAds;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.pay.AbsPayAgentHolder;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.sharebase.Logger;
import com.ixvotec.sharebase.ShareBaseHelper;
import com.ixvotec.sharebase.tencent.IActivity;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.view.LoginDialog;
import com.ixvotec.tile2.ui.view.WeekGameGuideDialog;
import com.ixvotec.util.CNodeHandler;
import com.ixvotec.base.util.Commons;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.DesUtil;
import com.ixvotec.util.Helper;
import com.ixvotec.util.MemUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PictureSelector;
import com.ixvotec.util.SharePreferenceHelper;
import com.ixvotec.util.preferences.CocosSharedPreferenceHelper;
import com.ixvotec.util.report.ReporterConfigManager;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * 游戏主界面
 */
public class AppActivity extends Cocos2dxActivity implements ShareHelper.IShareListener, PublicMethodUtil.ITencentExipre {
    /** 请求码 */
    public static final int FEEDBACK_SEND_EMAIL_REQUEST = 2000;
    /**
     * In onActivityResult this request code triggers a native email callback with 1, while
     * FEEDBACK_SEND_EMAIL_REQUEST gets no such callback here.
     */
    public static final int BREAK_RECORD_SEND_EMAIL_REQUEST = 2001;
    /** 闪屏界面的请求码 */
    public static final int REQUEST_SPLASH = 101;
    /** 闪屏界面的结果码 */
    public static final int RESULT_SPLASH = 201;

    /**
     * Set only in doOnCreate, so it stays null when a duplicate activity finishes early; onDestroy
     * checks for that.
     */
    private AudioManager audioManager;

    /**
     * Posted 30 seconds after onStop and removed again in doOnResume, so the native report runs
     * only if the activity stays in the background that long; returning after 20 seconds cancels
     * it.
     */
    private Runnable mReportTask = new Runnable() {
        @Override
        public void run() {
            Helper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.reportTask();
                }
            });
        }
    };
    /**
     * Back presses within this many milliseconds of the last time stamped by doOnResume or
     * onActivityResult go to super instead of the game, e.g. a press 500 ms after resuming is not
     * handled by the game.
     */
    private static final long VALID_INTERVAL_TIME = 800;//防止点击过快问题，800毫秒有效间隔时间
    /**
     * Created during field initialisation on the main thread, so posted Runnables run on the UI
     * looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Set before super.onDestroy, so getActivityRef already returns null during teardown.
     */
    private boolean mIsDestorying = false;
    private boolean mReShowUpdateDialog = false;
    /**
     * True between doOnResume and onPause; onKeyUp handles the back key only while it is true.
     */
    public boolean mResume = false;
    /**
     * Static but weak, so holding it does not keep a destroyed activity alive; read it through
     * getActivityRef.
     */
    private static WeakReference<AppActivity> mActRef;
    private boolean mFirstStart = true;


    /**
     * Gates every ad lifecycle hook; set in onCreate unless GameApp.isQuickLoad is true, otherwise
     * set by initActive.
     */
    private boolean mIsInitADS = false;


    private PictureSelector mPictureSelector = null;

    /**
     * The change type is forwarded to native code through runOnGLThread rather than on the thread
     * that delivers the notification.
     */
    ConnectionChangedReceiver.NetworkListener mNetworkListener = new ConnectionChangedReceiver.NetworkListener() {

        @Override
        public void NetworkChangeNotify(final int type) {
            Helper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.notifyNetWorkChange(type);
                }
            });
        }
    };

    /**
     * Filled by initAds in insertion order, which is also the order in which onKeyUp asks ads to
     * consume the back key.
     */
    private List<IAds> mAdsList = new ArrayList<IAds>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);



        // Above Android P, so API 29 and later, the window lays out into the display cutout on the
        // short edges and the game fills notched screens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Registers this activity for expiry callbacks, which arrive in onTencentExipre.
        PublicMethodUtil.getInst().setTencentExpireListener(this);
        AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
        payAgentHolder.onCreate(this);
        doOnCreate();
        // The background thread must exist before doOnCreateDelay, which posts the language setup
        // to mBackgroundHandler; it is created even when doOnCreate has just called finish.
        mThread = new HandlerThread("um_thread");
        mThread.start();
        mBackgroundHandler = new Handler(mThread.getLooper());
        // In quick-load mode the analytics and ad setup is deferred until initActive.
        if (!GameApp.isQuickLoad) {
            doOnCreateDelay();
            mIsInitADS = true;
        }
    }

    private HandlerThread mThread;
    private Handler mBackgroundHandler;
    private void doOnCreate() {
        parseIntent(getIntent());
        final IActivity tencentActivity = ShareBaseHelper.getInstance().getTencentActivity();
        // When the tencentActivity reports a different activity instance, this one finishes and
        // skips all remaining setup, leaving audioManager, mActRef and the share listener unset.
        if (tencentActivity != null && tencentActivity.IsDifferentActivity(this)) {
            Logger.d("AppActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            finish();
        } else {
            if (tencentActivity != null) {
                tencentActivity.onCreate(this);
            }
            LoginedInfoCatcher.getInstance().setWechatLoginedInfoProvider(TencentLogin.getInstance());
            LoginedInfoCatcher.getInstance().setQQLoginedInfoProvider(TencentLogin.getInstance());
            LoginedInfoCatcher.getInstance().setLoginedPlatformtypeProvider(new LoginedInfoCatcher.ILoginedPlatformTypeProvider() {
                @Override
                public int getPlatformType() {
                    return NativeUtil.getLoginPlatform();
                }
            });
            // Published only for an activity that passed the duplicate check.
            mActRef = new WeakReference<AppActivity>(this);
            ConnectionChangedReceiver.registerNetworkListener(mNetworkListener);
            saveScreenSize();
            Helper.initHandleAndGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
            ShareHelper.getInstance().setOnShareListener(this);

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // With a null listener, focus is requested without reacting to later focus changes;
            // the matching abandon is in onDestroy.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            handShareIntent(this.getIntent());

        }
    }

    private void doOnCreateDelay() {
        // The language comes from saved preferences, defaulting to zh and CN, and is applied on
        // the background thread.
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                String language = SharePreferenceHelper.getString("key_language_selected", "zh");
                String country = SharePreferenceHelper.getString("key_country_selected", "CN");
                Commons.setLanguage(GameApp.mContext, language, country);
            }
        });
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,null);

        // initAds fills mAdsList first, so each created ad then receives onCreate.
        initAds();
        for(IAds ad : mAdsList) {
            if(null != ad) {
                ad.onCreate(this);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The last-enter time is stored on every start, while the ad start hooks wait for
        // mIsInitADS.
        doOnStart();
        if (mIsInitADS) {
            doOnStartDelay();
        }
        AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
        payAgentHolder.onStart(this);
    }

    private void doOnStart() {
        CocosSharedPreferenceHelper.setLastEnterGameTime(System.currentTimeMillis());
    }

    private void doOnStartDelay() {
        for(IAds ad : mAdsList) {
            if(null != ad) {
                ad.onStart(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        doOnResume();
        if (mIsInitADS) {
            doOnResumeDelay();
        }

    }

    private void doOnResume() {
        IActivity tencentActivity = ShareBaseHelper.getInstance().getTencentActivity();
        if (tencentActivity != null) {
            tencentActivity.onResume();
        }
        UMGameAgent.onResume(this);
        LoginMgr.getInstance().activityOnPause();
        // Stamps the resume time so that onKeyUp ignores a back press arriving within
        // VALID_INTERVAL_TIME after returning.
        ShareHelper.getInstance().setCallOnActivityResultTime(System.currentTimeMillis());
        AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
        payAgentHolder.onResume(this);

        // Cancels the report scheduled by doOnStop when the activity returns within 30 seconds.
        mHandler.removeCallbacks(mReportTask);
        MemUtil.log("AppActivity onResume", this);
        ShareHelper.getInstance().setOnShareListener(this);
        hideSystemUI();
        // The refresh task is queued in CNodeHandler and runs on a later main-looper turn through
        // the post below, after onResume has returned; onDestroy clears any task still queued.
        CNodeHandler.addTask(new CNodeHandler.HandleTask() {
            @Override
            public void execute() {
                NativeUtil.refreshSDKMessage();
            }
        });
        mResume = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CNodeHandler.execute();
            }
        });
        // Called on every resume because returning to the game is the point where a pending follow
        // request gets resolved.
        checkAttentionWechatPublic();
    }

    private void doOnResumeDelay() {
        for(IAds ad : mAdsList) {
            if(null != ad) {
                ad.onResume(this);
            }
        }
    }

    @Override
    protected void onPause() {
        MemUtil.log("AppActivity onPause", this);
        super.onPause();
        doOnPause();
        if (mIsInitADS) {
            doOnPauseDelay();
        }
        // Cleared after the ad hooks; doOnPauseDelay also clears it, so both paths end with
        // mResume false.
        mResume = false;
    }

    private void doOnPause() {
        IActivity tencentActivity = ShareBaseHelper.getInstance().getTencentActivity();
        if (tencentActivity != null) {
            tencentActivity.onPause();
        }
        AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
        payAgentHolder.onPause(this);
        UMGameAgent.onPause(this);
    }

    private void doOnPauseDelay() {
        for(IAds ad : mAdsList) {
            if(null != ad) {
                ad.onPaused(this);
            }

        }
        mResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        doOnStop();
        if (mIsInitADS) {
            doOnStopDelay();
        }

    }

    private void doOnStop() {
        IActivity tencentActivity = ShareBaseHelper.getInstance().getTencentActivity();
        if (tencentActivity != null) {
            tencentActivity.onStop();
        }

        AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
        payAgentHolder.onStop(this);

        // The delay is 30 * 1000 = 30000 ms; doOnResume removes it if the activity comes back
        // first.
        mHandler.postDelayed(mReportTask, 30 * 1000);

        MemUtil.log("AppActivity onStop", this);
        // Pairs with the enter time stored in doOnStart.
        CocosSharedPreferenceHelper.setLastExitGameTime(System.currentTimeMillis());
        // Runs on every stop and starts ReportService with a command extra.
        scheduleNotifications();
    }

    private void doOnStopDelay() {
        for(IAds ad : mAdsList) {
            if(null != ad) {
                ad.onStop(this);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        IActivity tencentActivity = ShareBaseHelper.getInstance().getTencentActivity();
        if (tencentActivity != null) {
            tencentActivity.onRestart();
        }

        AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
        payAgentHolder.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        mIsDestorying = true;
        super.onDestroy();
        IActivity tencentActivity = ShareBaseHelper.getInstance().getTencentActivity();
        if (tencentActivity != null) {
            tencentActivity.onDestroy(this);
        }
        AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
        payAgentHolder.onDestroy(this);
        // Undoes the registration from doOnCreate; for a duplicate activity that finished early
        // nothing was registered.
        ConnectionChangedReceiver.unregisterNetworkListener(mNetworkListener);
        ShareHelper.getInstance().setOnShareListener(null);
        ShareHelper.getInstance().destroy();
        this.mPictureSelector = null;
        // audioManager is not set when a duplicate activity finished early
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }

        // Ad teardown runs only when ads were set up, matching the other lifecycle gates.
        if (mIsInitADS) {
            doOnDestoryDelay();
        }
        // Drops tasks queued by doOnResume that have not run yet.
        CNodeHandler.clear();
        // Lets a language task still queued run, then ends the thread.
        mThread.quitSafely();
    }

    private void doOnDestoryDelay() {
        for(IAds ad : mAdsList) {
            if(null != ad) {
                ad.onDestroy(this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reaching the running activity goes through the same notification and
        // deep-link parsing as the first one.
        parseIntent(intent);

        IActivity tencentActivity = ShareBaseHelper.getInstance().getTencentActivity();
        if (tencentActivity != null) {
            tencentActivity.onNewIntent(intent);
        }
        AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
        payAgentHolder.onNewIntent(intent);
        handShareIntent(intent);
    }

    /**
     * Runs the deferred setup for quick-load launches: the application's delayInit, the analytics
     * and ad steps that onCreate skipped, then the start and resume ad hooks to catch up with the
     * current lifecycle state, and finally tells native code that loading ended. It relies on
     * mBackgroundHandler, which onCreate creates.
     */
    public void initActive() {
        GameApp.getInstance().delayInit();
        doOnCreateDelay();
        doOnStartDelay();
        doOnResumeDelay();
        mIsInitADS = true;
        Helper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.androidLoadedEnd();
            }
        });
    }

    /**
     * Handles a piano2 deep link: the uuid query parameter is URL-decoded, then decoded through
     * DesUtil.desDecode, and a non-empty result goes to native code as the inviting user id; any
     * other scheme or a missing or empty value is ignored.
     */
    private void handShareIntent(Intent intent) {
        if(intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                String scheme = uri.getScheme();
                if("piano2".equals(scheme)) {
                    Log.d("CMCM","receive piano2 scheme!");
                    String encodeUUID = Uri.decode(uri.getQueryParameter("uuid"));
                    if(!TextUtils.isEmpty(encodeUUID)) {
                        final String uuid = DesUtil.desDecode(encodeUUID);
                        if (!TextUtils.isEmpty(uuid)) {
                            NativeUtil.receiveFriendInviteUserIdOnGLThread(uuid);
                        }
                    }
                }
            }
        }
    }

    private void initAds() {
        // The factory may return null, so only created ads are listed; this instance is added
        // first and so is offered the back key first.
        IAds ads = AdsFactory.getAdInstance(this, 2, null);
        if(null != ads) {
            mAdsList.add(ads);
        }
        // When this check passes, a second ad from factory type 1 is appended after the first one.
        if("aliplay".equals("baidu_91") ||  "aliplay".equals("baidu_zhushou") || "aliplay".equals("baidu_tieba") ||
                "aliplay".equals("baidu_duoku") || "aliplay".equals("aliplay") || "aliplay".equals("wandoujia") ||
                "aliplay".equals("youku") || "aliplay".equals("oppo") || "aliplay".equals("vivo") ||
                "aliplay".equals("huawei") || "aliplay".equals("xiaomi") || "aliplay".equals("sisanjj") ||
                "aliplay".equals("yyb") || "aliplay".equals("txphone") || "aliplay".equals("qqb") ||
                "aliplay".equals("douyin") || "aliplay".equals("taptap") || "aliplay".equals("cnpromot")) {
            IAds videoAd = AdsFactory.getAdInstance(this, 1, null);
            if(null != videoAd) {
                mAdsList.add(videoAd);
            }
        }
    }

    /**
     * Stores the screen size once as width x height, e.g. 1080x2340, and skips measuring on later
     * launches because the preference is then no longer empty.
     */
    private void saveScreenSize() {
        String screenSize = SharePreferenceHelper.getString("key_screen_display_size", null);
        if(TextUtils.isEmpty(screenSize)) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenSize = String.valueOf(dm.widthPixels) + "x" + String.valueOf(dm.heightPixels);
            SharePreferenceHelper.setString("key_screen_display_size", screenSize);
        }
    }

    /**
     * 检查关注微信公众号是否成功 回调
     */
    private void checkAttentionWechatPublic() {
        // Acts only when a wait was started, with START_TIME above 0. A resume more than 5000 ms
        // after the start notifies native code, e.g. a start at 1000 and a resume at 7000 gives
        // 6000; a quicker return sends nothing, and both cases reset the wait state and the stored
        // flag.
        if(ShareHelper.WAITING_WECHAT_RESPONSE && ShareHelper.START_TIME > 0) {
            if(System.currentTimeMillis() - ShareHelper.START_TIME > 5000) {
                NativeUtil.notifyAttentionWechatPulicOnGLThread();
            }
            ShareHelper.WAITING_WECHAT_RESPONSE = false;
            ShareHelper.START_TIME = -1;
            SharePreferenceHelper.setBoolean("key_open_wechat_public", false);
        }

    }

    public boolean isDestorying() {
        return mIsDestorying;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Elapsed time since the last stamp from doOnResume or onActivityResult, e.g. 300 ms after
        // returning gives false and the press falls through to super.
        boolean isKeyBackEffective = (System.currentTimeMillis() - ShareHelper.getInstance().getCallOnActivityResultTime() > VALID_INTERVAL_TIME);
        if (keyCode == KeyEvent.KEYCODE_BACK && isKeyBackEffective && mResume && mIsInitADS) {
            // The first ad whose onBackPressed returns true consumes the key, and neither later
            // ads nor the game see it.
            for(int i = 0; i < mAdsList.size(); i ++) {
                IAds ads = mAdsList.get(i);
                if(null != ads) {
                    if(ads.onBackPressed()) {
                        return true;
                    }
                }
            }
            // No ad consumed the key, so the game handles back and the event is reported as
            // consumed.
            NativeUtil.onBackKeyClicked();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A splash result only re-runs the payment holder's onCreate and skips every other
        // handler, including super.
        if (requestCode == REQUEST_SPLASH && resultCode == RESULT_SPLASH) {
            AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
            payAgentHolder.onCreate(this);
        } else {
            IActivity tencentActivity = ShareBaseHelper.getInstance().getTencentActivity();
            if (tencentActivity != null) {
                tencentActivity.onActivityResult(requestCode, resultCode, data);
            }
            // Restamped before dispatch, so a back press right after returning from another screen
            // is ignored by onKeyUp.
            ShareHelper.getInstance().setCallOnActivityResultTime(System.currentTimeMillis());
            ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
            if (this.mPictureSelector != null) {
                this.mPictureSelector.onActivityResult(requestCode, resultCode, data);
            }

            if (BREAK_RECORD_SEND_EMAIL_REQUEST == requestCode) {
                NativeUtil.sendEmailCallbackOnGLThread(1);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    @SuppressLint("NewApi")
    public Cocos2dxGLSurfaceView onCreateView() {
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        hideSystemUI();
        // Requests an EGL config of RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus is when the system bars may have come back, so they are hidden again.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // Runs only above JELLY_BEAN_MR2, that is from API 19, where immersive sticky mode exists;
        // older devices keep the flags set in onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }
    
    @Override
    public void onShare(ShareContent shareContent) {
        // The activity passes itself as the context in which sharing runs.
        ShareHelper.getInstance().sharePlatform(this, shareContent);
    }

    public static Activity getActivityRef() {
        // Returns null when there is no reference, when it was collected, or when the activity is
        // finishing or being destroyed, so every caller must handle null.
        if (mActRef == null || mActRef.get() == null || mActRef.get().isFinishing() || mActRef.get().isDestorying()) {
            return null;
        }
        return mActRef.get();
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // Notification launches carry their fields as separate extras, which are merged into
            // the notify_data JSON before it is handed to native code.
            boolean isFromNotification = intent.getBooleanExtra("notification", false);
            if (isFromNotification) {
                final String notificationVersion = intent.getStringExtra("notification_version");
                final int cloudNotificationId = intent.getIntExtra("notify_cloud_id", 0);
                final int notificationAct = intent.getIntExtra("notify_action", 0);
                final int imgStyle = intent.getIntExtra("notify_img_style", 0);

                String notificationExtraData = intent.getStringExtra("notify_data");
                final int notificationTextId = intent.getIntExtra("notify_text_id", 0);
                // A missing or non-JSON notify_data throws and is swallowed, so the raw string,
                // possibly null, is passed on unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(notificationExtraData);
                    jsonObject.put("notification_version", notificationVersion);
                    jsonObject.put("notify_cloud_id", cloudNotificationId);
                    jsonObject.put("notify_img_style", imgStyle);
                    jsonObject.put("notify_text_id", notificationTextId);

                    notificationExtraData = jsonObject.toString();
                } catch (Exception e) {
                }
                // An action of 0, which is also the default when the extra is absent, dispatches
                // nothing.
                if(notificationAct != 0) {
                    /**
                     * 执行action
                     */
                    final String notificationExtraData2 = notificationExtraData;
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.doNotificationAction(notificationAct, notificationExtraData2);
                        }
                    });
                }
            } else {
                // Otherwise a launch from the update notification is reported and flagged for
                // native code.
                boolean isFromUpdateNotification = intent.getBooleanExtra("notification_update", false);
                if (isFromUpdateNotification) {
                    UpdateManager.updateReport(this, 2, 2, 51);
                    NativeUtil.setNotifyUpdateFlag();
                }
            }
        }
    }

    @Override
    public void ReportGL(GL10 gl) {
        // Records the GL version, vendor and renderer strings from the given context with
        // ReporterConfigManager.
        ReporterConfigManager.getInstanse().setGpuGlVersion(gl.glGetString(GL10.GL_VERSION));
        ReporterConfigManager.getInstanse().setGpuGlVendor(gl.glGetString(GL10.GL_VENDOR));
        ReporterConfigManager.getInstanse().setGpuGlRenderer(gl.glGetString(GL10.GL_RENDERER));
    }

    /**
     * Holds the dialog last opened by showDialog; dismissDialog and closeLoading act on it and do
     * nothing before one has been shown.
     */
    private LoginDialog mLoginDialog;

    /** 显示登录对话框 */
    public void showDialog() {
        // Each call creates a new dialog and replaces the reference, so later dismissDialog and
        // closeLoading reach only the newest one.
        mLoginDialog = new LoginDialog(this);
        mLoginDialog.show();
    }
    public void showWeekGameGuideDialog() {
        // No reference is kept, so this class cannot dismiss the dialog afterwards.
        WeekGameGuideDialog dialog = new WeekGameGuideDialog(this);
        dialog.show();
    }

    /** 隐藏登录对话框 */
    public void dismissDialog() {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    /** 关闭登录按钮上的菊花 */
    public void closeLoading() {
        if (mLoginDialog != null ) {
            mLoginDialog.closeLoading();
        }
    }

    @Override
    public void onTencentExipre() {
        // The expiry is passed to native code on the GL thread, which shows the expire dialog.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.sendShowExpireDialog();
            }
        });
    }

    private void scheduleNotifications() {
        // Asks ReportService, started through Commons.startService, to schedule all notifications.
        Intent scheduleIntent = new Intent(getApplicationContext(), ReportService.class);
        scheduleIntent.putExtra("command_start_report", "command_schedule_all_notifications");
        Commons.startService(AppActivity.this, scheduleIntent);
    }
}
