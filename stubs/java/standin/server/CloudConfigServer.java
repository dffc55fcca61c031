/*
 * Stand-in for the cloud-config server (host cloud.example): serves the config kept in
 * stubs/resources/standin/cloudconfig.json (a version and its sections; besides the app's settings,
 * one plain item for each promotion place, its pictures on assets.example). A pull that already
 * holds that version gets 304 Not Modified; any other pull gets the whole config.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudConfigServer implements HttpHandler {
    private static final Pattern VERSION = Pattern.compile("^\\s*\\{\\s*\"version\"\\s*:\\s*\"([^\"]*)\"");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/cloudconfig/pull")) {
            StandinServers.reply(ex, 404, "text/plain", "unknown path");
            return;
        }
        byte[] config = StandinServers.data("cloudconfig.json");
        Matcher m = VERSION.matcher(new String(config, StandardCharsets.UTF_8));
        if (m.find() && m.group(1).equals(StandinServers.query(ex).get("version"))) {
            StandinServers.reply(ex, 304, "application/json", new byte[0]);
            return;
        }
        StandinServers.reply(ex, 200, "application/json; charset=utf-8", config);
    }
}
