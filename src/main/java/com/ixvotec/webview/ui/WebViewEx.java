/*
 * WebView subclass that only adds the two-argument constructor that layout inflation calls.
 */
package com.ixvotec.webview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of function_web_layout.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
