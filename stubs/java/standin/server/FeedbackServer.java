/*
 * Stand-in for the feedback/log upload server (feedback.example, dump.example) and the debug-info
 * upload server (the code's fixed address, pointed at 127.0.0.1 by -Dtiles2.debug_upload_host).
 * Stores each upload it receives as a file under -Dstandin.feedback.dir (default target/standin-feedback).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FeedbackServer implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandinServers.reply(ex, 405, "text/plain", "POST only");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String f = StandinServers.query(ex).get("f");
        String name = System.nanoTime() + "-" + (f != null ? f : ex.getRequestURI().getPath().replace('/', '_'));
        File dir = new File(System.getProperty("standin.feedback.dir", "target/standin-feedback"));
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), body);
        StandinServers.reply(ex, 200, "application/json", "{\"code\":0,\"size\":" + body.length + "}");
    }
}
