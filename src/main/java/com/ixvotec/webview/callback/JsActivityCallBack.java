package com.ixvotec.webview.callback;

/**
 * What the JS bridge asks of the page's host: callback names the page registers, and the view.
 */
public interface JsActivityCallBack {

    void callback(String jsCallbackName, String result);

    void closeWebView(int openFrom);

    void getUnlockStateCallback(String getUnlockCallback);

    void loginCallBack(String methonName);

    void pressBackCallback(String methonName);

    void shareCallBack(String methonName);

    void showWebView();

    void unlockCallback(String unlockCallback);
}
