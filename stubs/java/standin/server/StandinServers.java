/*
 * Stand-in for the servers the app talks to (update, gift codes, feedback and debug upload,
 * WeChat OAuth, cloud config, ad engine, share and asset hosts). None of them can be reached here,
 * so plain replacements listen on this machine only (127.0.0.1, http on 80 and https on 443).
 * The code's URLs stay as written: the JVM points the code's host names at 127.0.0.1 through
 * -Djdk.net.hosts.file=stubs/hosts, and trusts the stand-in's own certificate through a trust store
 * that the build makes (see pom.xml). Requests are routed by their Host header to one handler class
 * per service, in this package. The served files come from the folder the setting standin.data
 * names (stubs/resources/standin by default), read at each request. While the phone is offline
 * (the console's `net none`) both listeners are closed.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandinServers {

    /** host name (or address) -> handler class of this package */
    private static final String[][] ROUTES = {
            {"cloud.example", "CloudConfigServer"},
            {"update.example", "UpdateServer"},
            {"gifts.example", "GiftCodeServer"},
            {"feedback.example", "FeedbackServer"},
            {"dump.example", "FeedbackServer"},
            {"127.0.0.1", "FeedbackServer"},
            {"api.weixin.qq.com", "WeChatOAuthServer"},
            {"engine.tuicoco.com", "AdEngineServer"},
            {"2b.tandehao.com", "AdEngineServer"},
            {"api.example", "ShareServer"},
            {"links.example", "ShareServer"},
            {"assets.example", "AssetServer"},
            {"app.example", "AssetServer"},
            {"download.example", "AssetServer"},
    };

    private static final Map<String, HttpHandler> handlers = new HashMap<>();
    private static HttpServer http;
    private static HttpsServer https;
    private static boolean offline;

    private StandinServers() {
    }

    /** Starts both listeners once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (http != null || System.getProperty("standin.servers.started") != null) {
            return;
        }
        for (String[] route : ROUTES) {
            try {
                Class<?> c = Class.forName("standin.server." + route[1]);
                handlers.put(route[0], (HttpHandler) c.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // that service has no stand-in yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        listen();
        System.setProperty("standin.servers.started", "true");
    }

    /**
     * The phone's network (the console's `net`): offline, both listeners close, so connections are
     * refused, until the network returns and they listen again.
     */
    public static synchronized void setOnline(boolean online) {
        if (!online && !offline) {
            if (http != null) {
                http.stop(0);
            }
            if (https != null) {
                https.stop(0);
            }
            http = null;
            https = null;
            offline = true;
        } else if (online && offline) {
            offline = false;
            listen();
        }
    }

    private static void listen() {
        HttpHandler router = StandinServers::route;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.getInteger("standin.http.port", 80)), 0);
            http.createContext("/", router);
            http.setExecutor(Executors.newCachedThreadPool(daemon()));
            http.start();
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.getInteger("standin.https.port", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", router);
            https.setExecutor(Executors.newCachedThreadPool(daemon()));
            https.start();
        } catch (java.net.BindException e) {
            // another JVM on this machine already serves the stand-ins (e.g. two test runs at once)
            System.err.println("stand-in servers: ports in use, using the ones already listening");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers could not start", e);
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        };
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = System.getProperty("standin.keystore.password", "standin").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin-tls.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void route(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "";
        }
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        HttpHandler h = handlers.get(host.toLowerCase());
        if (h == null) {
            reply(ex, 404, "text/plain", "no stand-in for host " + host);
            return;
        }
        try {
            h.handle(ex);
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Reads the request body as UTF-8 text. */
    public static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The query parameters, URL-decoded. */
    public static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    /** Parses a k=v&amp;k2=v2 text, URL-decoded. */
    public static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(java.net.URLDecoder.decode(k, StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    public static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** A file (null: 404), whole or, for a "Range: bytes=N-" request, from byte N on (206; past the end 416). */
    public static void replyFile(HttpExchange ex, String type, byte[] data) throws IOException {
        if (data == null) {
            reply(ex, 404, "text/plain", "no such file");
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (from >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                reply(ex, 416, "text/plain", "range not satisfiable");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            reply(ex, 206, type, Arrays.copyOfRange(data, from, data.length));
            return;
        }
        reply(ex, 200, type, data);
    }

    /**
     * A file of the served data, or null: under the folder the setting standin.data names
     * (stubs/resources/standin unless set), read at each request, so the user's own files serve.
     */
    public static byte[] data(String name) throws IOException {
        File file = new File(System.getProperty("standin.data", "stubs/resources/standin"), name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
