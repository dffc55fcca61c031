package com.ixvotec.game.update.http;

/**
 * What one request reports, on the main thread: onStart, then onLoading while a download runs
 * (at most once per rate milliseconds, and once more at the end), then onSuccess or onFailure.
 * errorNo is the HTTP status of a refused request (416: a resumed file is already complete), or 0.
 */
public class HttpCallBack<T> {
    private boolean progress = true;
    private int rate = 1000;

    /**
     * Whether onLoading is called, and how often (ms).
     */
    public HttpCallBack<T> progress(boolean progress, int rate) {
        this.progress = progress;
        this.rate = rate;
        return this;
    }

    public boolean isProgress() {
        return progress;
    }

    public int getRate() {
        return rate;
    }

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
