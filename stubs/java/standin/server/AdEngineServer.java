/*
 * Stand-in for the ad engine the gift icon asks (engine.tuicoco.com, and the dormant 2b.tandehao.com
 * material API): /index/image answers with the icon image, /index/activity with the activity page,
 * and the material API with an image URL and a page URL on this stand-in.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

public class AdEngineServer implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StandinServers.query(ex);
        String slot = q.getOrDefault("adslotId", q.getOrDefault("adPositionId", ""));
        if (path.equals("/index/image")) {
            byte[] png = StandinServers.data("ad/gift_icon.png");
            StandinServers.reply(ex, 200, "image/png", png);
        } else if (path.equals("/index/activity")) {
            StandinServers.reply(ex, 200, "text/html; charset=utf-8",
                    "<html><body><h1>Activity " + slot + "</h1></body></html>");
        } else if (path.startsWith("/adMaterialApi/getAdMaterial")) {
            StandinServers.reply(ex, 200, "application/json",
                    "{\"code\":0,\"data\":{\"imageUrl\":\"http://engine.tuicoco.com/index/image?adslotId=" + slot
                            + "\",\"url\":\"http://engine.tuicoco.com/index/activity?adslotId=" + slot + "\"}}");
        } else {
            StandinServers.reply(ex, 404, "text/plain", "no such ad engine path " + path);
        }
    }
}
