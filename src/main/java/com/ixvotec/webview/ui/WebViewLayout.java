/*
 * Hosts a WebView page inside an inflated layout, with a network-state flipper that shows loading
 * and error states and retries on request. The main constructor stores the URL, type and loading
 * flag, then init configures the WebView and its clients and starts the first load. Page scripts
 * reach WebJsInterface, which calls back into this class to register JavaScript function names.
 * Those names are stored in static fields shared by every instance, and the callback methods later
 * invoke them through javascript: URLs. Page error and finish events switch between the page and
 * the flipper, using mIsError so a failed load stays in error mode.
 */
package com.ixvotec.webview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.view.IRequestLoad;
import com.ixvotec.tile2.ui.view.MsgBoxNetworkStateViewFlipper;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;
import com.ixvotec.webview.callback.JsActivityCallBack;
import com.ixvotec.webview.interfaces.WebJsInterface;
import com.ixvotec.webview.ipc.data.WebConfigManager;
import com.ixvotec.webview.util.FileUtil;
import com.ixvotec.webview.util.PreLoadImage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public class WebViewLayout extends RelativeLayout implements JsActivityCallBack {
    /**
     * These names are static, so one registration is shared by every instance. Each stays null
     * until the page registers it, and the matching callback method does nothing while it is
     * empty.
     */
    private static String mLoginMethonName;
    private static String mShareMethonName;
    private static String mUnLockMethonName;
    private static String mGetUnLockStateMethonName;
    private static String mPressedBackMethonName;
    /**
     * Null after clearWebView, and never assigned when init returns early, so every method that
     * uses it checks for null first.
     */
    public WebViewEx mWebView;
    public WebViewLayout mWebViewLayout;
    private MsgBoxNetworkStateViewFlipper mNetworkStateVF;
    /**
     * Set when a load reports an error and cleared by loadWebView, so a later onPageFinished for
     * the failed load does not hide the error view.
     */
    private boolean mIsError;

    /**
     * Hides only the flipper; unlike showDataMode it leaves the WebView's visibility as it is.
     */
    public void hideLoadingView() {
        if (mNetworkStateVF != null) {
            mNetworkStateVF.setVisibility(View.GONE);
        }
    }

    public static final String HALLOWEEN_URL = "http://board.example/dttwt2/christmas.html";

    private Activity mActivity;
    /**
     * The XML constructors never set this, so their init call sees -1 and finishes the activity.
     */
    private int mType = -1;
    private String mUrl;
    /**
     * Directory of preloaded image files, set only for TYPE_ACTIVITY; shouldInterceptRequest looks
     * up files here by URL.
     */
    private String mPreLoadPath;

    //需要下载的url
    private String[] mNeedReplaceUrl;

    private WebJsInterface mWebJsInterface;

    /**
     * Only controls whether loadWebView reveals the flipper; showNetErrorMode shows it either way.
     */
    private boolean mShowLoading;

    public static final String FEEDBACK_URL_CN = "http://board.example/feedback/feedback_cn.html";
    public static final String FEEDBACK_URL = "http://board.example/feedback/feedback.html?v=a";


    /**
     * 全屏
     */
    public static final int WEB_STYLE_FULL_SCREEN = 1;
    /**
     * 非全屏
     */
    public static final int WEB_STYLE_NOT_FULL_SCREEN = 2;


    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FEEDBACK = 2;
    public static final int TYPE_NO_FULLCREEEN = 3;

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The fields are assigned before init because init reads mType and loadWebView reads mUrl and
     * mShowLoading.
     */
    public WebViewLayout(Context context, String url, int type, boolean showLoading) {
        super(context);
        mUrl = url;
        mType = type;
        mShowLoading = showLoading;
        init(context);
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mWebViewLayout = this;

        // With type -1 the activity is finished and no views are inflated, leaving mWebView and
        // mNetworkStateVF null.
        switch (mType) {
            case -1:
                // no type given: close the hosting activity
                mActivity.finish();
                return;
            case WebViewLayout.TYPE_ACTIVITY:
                // The image URL list comes from cloud config and is parsed by PreLoadImage. Other
                // types leave mNeedReplaceUrl null, so no request is ever served locally.
                String strNetImage = CloudConfigGetter.getInstance().getStringValue(2, "section_common", "cloud_key_h5_down_load_image", "");
                mNeedReplaceUrl = PreLoadImage.getInst().getNeedDownLoadImageUrl(strNetImage);
                mPreLoadPath = FileUtil.openFileInFilesDir("/h5_down/", ".nomedia");
                break;
        }

        LayoutInflater.from(context).inflate(R.layout.function_web_layout, this);
        mNetworkStateVF = findViewById(R.id.viewflipper_layout);
        mNetworkStateVF.setLoadingText(WebConfigManager.getInstanse(GameApp.mContext).getStringValue("sharepic_loading", ""));
        // The flipper's retry action reloads the same mUrl through loadWebView.
        mNetworkStateVF.setRequestLoadCB(new IRequestLoad() {
            @Override
            public void load() {
                loadWebView();
            }
        });

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setDefaultFixedFontSize(16);
        mWebView.getSettings().setDefaultFontSize(16);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // With false, only the in-memory cache is cleared and disk cache files are kept.
        mWebView.clearCache(false);

        mWebJsInterface = new WebJsInterface(mActivity, this);
        // Page scripts reach WebJsInterface under the name dttwt2; it calls the JsActivityCallBack
        // methods below with function names to remember.
        mWebView.addJavascriptInterface(mWebJsInterface, "dttwt2");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // Returning false leaves every touch unconsumed, so it still reaches the normal touch
        // handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error view is shown first, then the flag is set so the onPageFinished that
                // follows keeps it.
                super.onReceivedError(view, errorCode, description, failingUrl);
                showNetErrorMode();
                mIsError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mIsError) {
                    showDataMode();
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {

                    e.printStackTrace();
                    return false;

                }
                // Requiring the BROWSABLE category and dropping any explicit component and
                // selector means the link can only open an activity that declares itself
                // browsable.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // plain http(s) links stay in the WebView; everything else is handed to another app if possible
                if (Intent.ACTION_VIEW.equals(intent.getAction())
                        && (url.startsWith("http://") || url.startsWith("https://"))) {
                    return false;
                }
                try {
                    // Request code -1 asks for no result. A true return means another activity
                    // took the link; when none is found or launching is refused, the base class
                    // decides.
                    if (mActivity.startActivityIfNeeded(intent, -1)) {
                        return true;
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Each exact match with a stored file is served from disk with an "image/" MIME
                // type built from the URL's file type. A null response lets the WebView fetch the
                // URL from the network.
                WebResourceResponse response = null;
                if (mNeedReplaceUrl != null && mNeedReplaceUrl.length >= 1) {
                    for (int i = 0; i < mNeedReplaceUrl.length; i++) {
                        if (url.equals(mNeedReplaceUrl[i]) && FileUtil.isExistsUrlFile(mPreLoadPath, url)) {
                            try {
                                InputStream is = new FileInputStream(FileUtil.getUrlFilePath(mPreLoadPath, url));
                                response = new WebResourceResponse("image/" + FileUtil.getUrlFileType(url), "UTF-8", is);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return response;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) handler.cancel();
            }
        });

        loadWebView();
    }

    /**
     * Nothing happens without a URL or before the views exist. For example, with mShowLoading
     * false a retry still reloads but shows no loading state.
     */
    private void loadWebView() {
        if (!TextUtils.isEmpty(mUrl) && mWebView != null && mNetworkStateVF != null) {
            if (mShowLoading) {
                mNetworkStateVF.setVisibility(View.VISIBLE);
            }
            // a retry after an error starts clean, so its finished page is shown
            mIsError = false;
            mWebView.loadUrl(mUrl);
        }
    }

    public void showDataMode() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (mNetworkStateVF != null) {
            mNetworkStateVF.setVisibility(View.GONE);
        }
    }

    /**
     * toNoNetMode switches the flipper to its no-network view, which offers the retry that calls
     * loadWebView.
     */
    public void showNetErrorMode() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        if (mNetworkStateVF != null) {
            mNetworkStateVF.setVisibility(View.VISIBLE);
            mNetworkStateVF.toNoNetMode();
        }
    }


    /**
     * The view is destroyed and then nulled, so later callbacks that check mWebView become no-ops
     * instead of touching a destroyed WebView.
     */
    public void clearWebView() {
        mWebViewLayout = null;
        if (mWebView != null) {
            mWebView.clearCache(false);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void unlockCallback(String unlockCallback) {
        mUnLockMethonName = unlockCallback;
    }

    @Override
    public void getUnlockStateCallback(String getUnlockCallback) {
        mGetUnLockStateMethonName = getUnlockCallback;
    }

    @Override
    public void callback(final String jsCallbackName, final String result) {
        if (mWebView != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(result)) {
                        mWebView.loadUrl("javascript:" + jsCallbackName + "()");
                    } else {
                        mWebView.loadUrl("javascript:" + jsCallbackName + "(" + result + ")");
                    }
                }
            });
        }
    }


    @Override
    public void pressBackCallback(String methonName) {
        mPressedBackMethonName = methonName;
    }


    @Override
    public void loginCallBack(String methonName) {
        mLoginMethonName = methonName;
    }

    @Override
    public void shareCallBack(String methonName) {
        mShareMethonName = methonName;
    }

    public static String getShareMethonName() {
        return mShareMethonName;
    }

    public static String getLoginMethonName() {
        return mLoginMethonName;
    }

    @Override
    public void closeWebView(int openFrom) {
        setVisibility(View.GONE);
        clearWebView();
        if (mActivity != null) {
            mActivity.finish();
        }

    }

    @Override
    public void showWebView() {
        showDataMode();
    }

    public WebViewEx getWebView() {
        return mWebView;
    }

    /**
     * Runs only when a name is registered and json is non-empty. json is passed as the literal
     * argument, so it must already be valid JavaScript such as a JSON object.
     */
    public void callbackGetUnLockStateMethon(String json) {
        if (mWebView != null && !TextUtils.isEmpty(mGetUnLockStateMethonName) && !TextUtils.isEmpty(json)) {
            mWebView.loadUrl("javascript:" + mGetUnLockStateMethonName + "(" + json + ")");
            Log.d("zzb", "callbackLoginMethon = javascript:" + mGetUnLockStateMethonName + "(" + json + ")");
        }
    }

    public void callbackUnLockMethon(String json) {
        if (mWebView != null && !TextUtils.isEmpty(mUnLockMethonName) && !TextUtils.isEmpty(json)) {
            mWebView.loadUrl("javascript:" + mUnLockMethonName + "(" + json + ")");
            Log.d("zzb", "callbackLoginMethon = javascript:" + mUnLockMethonName + "(" + json + ")");
        }
    }

    /**
     * Same pattern as the unlock callbacks, using the login name registered through loginCallBack.
     */
    public void callbackLoginMethon(String json) {
        if (mWebView != null && !TextUtils.isEmpty(mLoginMethonName) && !TextUtils.isEmpty(json)) {
            mWebView.loadUrl("javascript:" + mLoginMethonName + "(" + json + ")");
            CMLog.info("ly", "callbackLoginMethon = javascript:" + mLoginMethonName + "(" + json + ")");
        }
    }

    public void callbackShareMethon(String json) {
        if (mWebView != null && !TextUtils.isEmpty(mShareMethonName) && !TextUtils.isEmpty(json)) {
            mWebView.loadUrl("javascript:" + mShareMethonName + "(" + json + ")");
            CMLog.info("ly", "callbackShareMethon = javascript:" + mShareMethonName + "(" + json + ")");
        }
    }


    /**
     * Returns true when the page registered a back handler and it was invoked. It returns false
     * when no handler is registered or the WebView is gone.
     */
    public boolean onReturnKeyPressed() {
        boolean ret = false;
        if (mWebView != null && !TextUtils.isEmpty(mPressedBackMethonName)) {
            ret = true;
            mWebView.loadUrl("javascript:" + mPressedBackMethonName + "()");
            Log.e("ymymym", "onReturnKeyPressed");
        }
        return ret;
    }


}
