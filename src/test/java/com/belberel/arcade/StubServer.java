/*
 * Serves files from stubs/server over HTTP on localhost so the app's network code runs against
 * fixed data. The port comes from the app's check_network_url resource. failing turns paths into
 * 404s, and held makes one path stop halfway until stop() is called. waitFor lets a test drive
 * Robolectric's main looper while OkHttp threads answer in real time.
 */
package com.belberel.arcade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Serves stubs/server on the port of the URL settings, as the stub server does. Paths in failing
 * answer 404; the held path sends half of its file, then waits until the server stops.
 */
class StubServer {
    /**
     * Paths as the request sends them, with the leading slash, e.g. "/games.json".
     */
    final Set<String> failing = new HashSet<>();
    /**
     * A path that is answered with only half of its bytes; null holds nothing.
     */
    String held;
    /**
     * Counted down once by stop(), so after a first stop() a later start() no longer holds
     * anything.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    void start() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.check_network_url);
        // Only the port of the URL is used, and the server always binds to localhost.
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(url).getPort()), 0);
        // A cached pool lets a held request block one thread while other requests are still
        // answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Resolved against the working directory; the leading slash of path does not reset the
            // parent, so "/roms/x.zip" maps to stubs/server/roms/x.zip.
            File file = new File("stubs/server", path);
            if (failing.contains(path) || !file.isFile()) {
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            // The full length is announced even for a held path, so the client knows the total
            // while receiving half of it.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (path.equals(held)) {
                    // E.g. a 1000-byte file sends 500 bytes, so DownloadUtil reports 500*100/1000
                    // = 50 percent and then waits.
                    out.write(bytes, 0, bytes.length / 2);
                    out.flush();
                    // Blocks this handler thread for up to 20 seconds or until stop() releases it.
                    release.await(20, TimeUnit.SECONDS);
                } else {
                    out.write(bytes);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
    }

    void stop() {
        // Released first so that a held handler can return before the server shuts down.
        release.countDown();
        if (server != null) {
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, because answers arrive on real background threads.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs every task now queued on the main looper, such as Handler posts from network
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test with "timed out" once five seconds have passed without the condition
            // holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives background threads time to move before the next check.
            Thread.sleep(20);
        }
    }
}
