/*
 * Stand-in for the static hosts of the web pages and images (http://assets.example, app.example,
 * download.example): serves the files kept under stubs/resources/standin/assets/ by their path
 * (the H5 pages the app opens, e.g. /dttwt2/christmas.html and /feedback/feedback_cn.html, and
 * the images the cloud config lists for H5 preloading under /h5/preload/, and the promotion items'
 * pictures and video under /internal_push/; the video is a bare MP4 header, as nothing here plays it),
 * with Range requests for resumed downloads.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class AssetServer implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data = path.contains("..") || path.endsWith("/") ? null : StandinServers.data("assets" + path);
        StandinServers.replyFile(ex, type(path), data);
    }

    private static String type(String path) {
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }
}
