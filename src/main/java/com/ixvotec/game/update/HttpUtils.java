package com.ixvotec.game.update;

import com.ixvotec.game.update.http.HttpCallBack;
import com.ixvotec.game.update.http.HttpHandler;
import com.ixvotec.game.update.http.HttpParams;

import java.io.File;

/**
 * Asynchronous HTTP of the update module; each request runs on its own thread and reports to its
 * callback on the main thread.
 */
public class HttpUtils {

    /**
     * GET url with the params as its query; the body arrives as the result.
     */
    public void get(String url, HttpParams params, HttpCallBack<String> callBack) {
        if (params != null) {
            url = url + (url.contains("?") ? "&" : "?") + params.getParamString();
        }
        start(new HttpHandler(url, null, false, callBack));
    }

    /**
     * Downloads url into target; with isResume a partial target is continued.
     */
    public HttpHandler download(String url, String target, boolean isResume, HttpCallBack<File> callBack) {
        HttpHandler handler = new HttpHandler(url, target, isResume, callBack);
        start(handler);
        return handler;
    }

    private static void start(HttpHandler handler) {
        Thread thread = new Thread(handler, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
    }
}
