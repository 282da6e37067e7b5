package com.melvanix.gather1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * The tests' loopback API server, bound to the port of the api.url system property that the build
 * passes on. Every request gets the answer last set, and is recorded as "METHOD URI BODY".
 */
public class ApiResponder extends ExternalResource {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String body = "";
    private HttpServer server;

    public void answer(int status, String body) {
        this.status = status;
        this.body = body;
    }

    @Override
    protected void before() throws Exception {
        URI api = URI.create(Constant.API_URL_PREFIX);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", api.getPort()), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(received);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + received.toString(StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** Leaves the port closed, so requests to the API are refused. */
    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Runs the main looper's tasks until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
