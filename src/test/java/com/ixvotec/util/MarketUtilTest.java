/*
 * Checks MarketUtil.smartGo2GooglePlay against a local HttpServer that answers every request with
 * a 302 redirect. One test follows a chain of redirects to a market address and expects Google
 * Play; the other loops forever and expects a browser on the looped address. openLink starts the
 * server, calls the app and polls for the started activity.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MarketUtilTest {

    /** The H5 page's go2Google: a tracking link is followed hop by hop until the store address, which opens Google Play. */
    @Test
    public void trackingLinkOpensGooglePlay() throws Exception {
        // Port 0 lets the system pick a free port; create binds at once, so getAddress already
        // knows it before start.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Example chain: /track answers with base + "/hop", and /hop, like any other path,
                // answers with the market address.
                String next = ex.getRequestURI().getPath().equals("/track") ? base + "/hop"
                        : "market://details?id=com.example.game";
                ex.getResponseHeaders().add("Location", next);
                // 302 with length -1 sends the Location header with no body.
                ex.sendResponseHeaders(302, -1);
                ex.close();
            }
        });
        Intent it = openLink(server, base + "/track");
        assertEquals("com.android.vending", it.getPackage());
        assertEquals("market://details?id=com.example.game", it.getDataString());
    }

    /** A tracking link whose redirects go round in a circle ends in the browser on its last address. */
    @Test
    public void redirectCycleStillOpensTheLink() throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request redirects back to this same address, so the chain never reaches a store
        // address.
        final String loop = "http://127.0.0.1:" + server.getAddress().getPort() + "/loop";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().add("Location", loop);
                ex.sendResponseHeaders(302, -1);
                ex.close();
            }
        });
        assertEquals(loop, openLink(server, loop).getDataString());
    }

    /** Serves the redirects while the app follows url; returns what it opened. */
    private static Intent openLink(HttpServer server, String url) throws InterruptedException {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            MarketUtil.smartGo2GooglePlay(app, url);
            Intent it = null;
            // Polls up to 100 times, 100 ms apart, about ten seconds, running the main looper each
            // time for the activity the app starts.
            for (int i = 0; i < 100 && it == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                it = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(it);
            return it;
        } finally {
            // Stopping the server in finally frees its port even when the wait or the assertion
            // fails.
            server.stop(0);
        }
    }
}
