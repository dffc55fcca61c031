/*
 * Stand-in for the share server (api.example, its H5 share page, and the short links on
 * links.example) that com.ixvotec.util.HttpUtil and ShareCommons talk to. It keeps what each share
 * (keyed by its uuid) uploads in memory and answers from that:
 *   POST /shares/info, /shares/ranking (form)  -> composes the share picture (an SVG of the sent text)
 *   GET  /shares/picture?uuid=                 -> that picture
 *   GET  /shares/url?uuid=                     -> the address of the H5 share page
 *   POST /shares/track?uuid=&mid= (JSON), /shares/image?uuid= (JPEG) -> stored; GET /shares/image
 *   GET  /statics/share.html?uuid=             -> the H5 page showing what was uploaded
 *   links.example/<any>                        -> the download page the short links lead to
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareServer implements HttpHandler {

    private final Map<String, Map<String, String>> infos = new ConcurrentHashMap<>();
    private final Map<String, String> tracks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StandinServers.query(ex);
        boolean post = "POST".equals(ex.getRequestMethod());
        if (host != null && host.startsWith("links.example")) {
            StandinServers.reply(ex, 200, "text/html; charset=utf-8",
                    "<html><body><h1>Download the game</h1><p>link " + esc(path) + "</p></body></html>");
            return;
        }
        if (post && (path.equals("/shares/info") || path.equals("/shares/ranking"))) {
            Map<String, String> form = StandinServers.form(StandinServers.body(ex));
            String uuid = form.getOrDefault("uuid", "");
            infos.put(uuid, form);
            json(ex, "{\"code\":0,\"picture\":\"http://api.example/shares/picture?uuid=" + uuid + "\"}");
        } else if (path.equals("/shares/picture") && infos.containsKey(q.get("uuid"))) {
            StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"300\">"
                    + "<rect width=\"400\" height=\"300\" fill=\"#1a237e\"/>");
            int y = 40;
            for (Map.Entry<String, String> e : infos.get(q.get("uuid")).entrySet()) {
                svg.append("<text x=\"20\" y=\"").append(y).append("\" fill=\"white\">")
                        .append(esc(e.getKey() + ": " + e.getValue())).append("</text>");
                y += 30;
            }
            StandinServers.reply(ex, 200, "image/svg+xml", svg.append("</svg>").toString());
        } else if (path.equals("/shares/url") && q.get("uuid") != null) {
            StandinServers.reply(ex, 200, "text/plain", "http://api.example/statics/share.html?uuid=" + q.get("uuid"));
        } else if (post && path.equals("/shares/track") && q.get("uuid") != null) {
            tracks.put(q.get("uuid"), StandinServers.body(ex));
            json(ex, "{\"code\":0}");
        } else if (post && path.equals("/shares/image") && q.get("uuid") != null) {
            images.put(q.get("uuid"), ex.getRequestBody().readAllBytes());
            json(ex, "{\"code\":0}");
        } else if (path.equals("/shares/image") && images.containsKey(q.get("uuid"))) {
            StandinServers.reply(ex, 200, "image/jpeg", images.get(q.get("uuid")));
        } else if (path.equals("/statics/share.html")) {
            String uuid = q.getOrDefault("uuid", "");
            Map<String, String> info = infos.get(uuid);
            StandinServers.reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Share " + esc(uuid) + "</h1>"
                    + "<p>" + (info == null ? "" : esc(info.toString())) + "</p>"
                    + (images.containsKey(uuid) ? "<img src=\"/shares/image?uuid=" + esc(uuid) + "\"/>" : "")
                    + "<p>track: " + (tracks.containsKey(uuid) ? tracks.get(uuid).length() + " bytes" : "none") + "</p>"
                    + "</body></html>");
        } else {
            StandinServers.reply(ex, 404, "text/plain", "not found: " + path);
        }
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        StandinServers.reply(ex, 200, "application/json", text);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
