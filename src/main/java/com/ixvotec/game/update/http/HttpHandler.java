/*
 * Performs one HTTP request on the thread that runs it, and reports back on the main thread
 * through one Handler. All reports go through post(), so they arrive in order: onStart, then
 * progress, then one success or failure. A request with no target file reads the whole body as
 * UTF-8 text. A request with a target file streams into the file; with isResume it first asks for
 * only the bytes past the file's current length. stop() may be called from any thread: it sets a
 * flag that the copy loop and every report check, and it disconnects the live connection so a
 * blocked read ends.
 */
package com.ixvotec.game.update.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request, run on its own thread: a GET whose body is the result (no target file), or a
 * download into the target file, which with isResume continues a partial file through a Range
 * request. stop() ends it; nothing is reported after that, and a partial file stays for a resume.
 */
public class HttpHandler implements Runnable {
    private final String url;
    private final String target;
    private final boolean isResume;
    @SuppressWarnings("rawtypes")
    private final HttpCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because stop() writes it from another thread while the worker and main thread read
     * it.
     */
    private volatile boolean isStop;
    /**
     * Published so stop() can disconnect a read in progress; cleared in the finally so a late
     * stop() touches nothing.
     */
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, String target, boolean isResume, HttpCallBack<?> callBack) {
        this.url = url;
        this.target = target;
        this.isResume = isResume;
        this.callBack = callBack;
    }

    public void stop() {
        isStop = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        // Posted before any work, so onStart always reaches the main thread ahead of the other
        // reports from this handler.
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            File file = target == null ? null : new File(target);
            long start = 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Resume only from a non-empty file: a 4000-byte file sends "bytes=4000-".
            if (file != null && isResume && file.isFile() && file.length() > 0) {
                start = file.length();
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            // Any status of 300 or above fails with that status as errorNo; a resumed file that is
            // already complete typically gets 416.
            if (code >= 300) {
                failure(new IOException("HTTP " + code), code, conn.getResponseMessage());
                return;
            }
            InputStream in = conn.getInputStream();
            try {
                if (file == null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body, 0, -1);
                    // After stop() the partial body is dropped without a report.
                    if (!isStop) {
                        success(body.toString("UTF-8"));
                    }
                    return;
                }
                // A plain 200 means the server ignored Range, so resetting start makes the stream
                // overwrite the file instead of appending to it.
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // the server sent the whole file: start over
                    start = 0;
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                long length = conn.getContentLength();
                // The expected total size: start 4000 plus Content-Length 6000 gives 10000; an
                // unknown length gives -1, which turns off progress and the completeness check.
                long count = length < 0 ? -1 : start + length;
                OutputStream out = new FileOutputStream(file, start > 0);
                long current;
                try {
                    current = copy(in, out, start, count);
                } finally {
                    out.close();
                }
                // Stopped: the partial file is kept for a later resume and nothing is reported.
                if (isStop) {
                    return;
                }
                // A stream that ends early fails: an expected 10000 bytes with 9000 received
                // reports "download incomplete".
                if (count > 0 && current < count) {
                    failure(new IOException("download incomplete"), 0, "download incomplete");
                } else {
                    success(file);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An exception caused by stop()'s disconnect lands here too, but failure() drops it
            // because isStop is set.
            failure(e, 0, e.getMessage());
        } finally {
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies until the end or stop(); returns the bytes there are now, counting start.
     */
    private long copy(InputStream in, OutputStream out, long start, final long count) throws IOException {
        byte[] buffer = new byte[8192];
        long current = start;
        long lastTime = 0;
        int len;
        // isStop is checked before each read, so stop() ends the loop after at most one more
        // buffer.
        while (!isStop && (len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            current += len;
            if (count > 0 && callBack.isProgress()) {
                long now = System.currentTimeMillis();
                // lastTime starts at 0, so the first chunk reports; after that at most one report
                // per rate ms (1000 by default), and current >= count forces a last report at
                // 100%.
                if (now - lastTime >= callBack.getRate() || current >= count) {
                    lastTime = now;
                    // The running total is copied into a final local, because the posted runnable
                    // runs later and the loop keeps changing current.
                    final long loaded = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(count, loaded);
                        }
                    });
                }
            }
        }
        return current;
    }

    private void success(final Object result) {
        post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    private void failure(final Throwable t, final int errorNo, final String strMsg) {
        // Checked here so nothing is queued after stop(); post() checks again when the runnable
        // runs.
        if (isStop) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Nothing reaches the callback once stop() was called.
     */
    private void post(final Runnable runnable) {
        // The flag is read again on the main thread, so a stop() between posting and running still
        // suppresses the callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStop) {
                    runnable.run();
                }
            }
        });
    }
}
