/*
 * Runs an embedded JDK HttpServer on a free loopback port and answers every path from a table that
 * serve fills. handle reads the whole request body, records the exchange and the body under the
 * path for tests to inspect, and waits headerDelay. It then answers 404 for an unknown path, or
 * sends the file in 1 KB writes, starting at a Range offset when one is given and pausing delay ms
 * after each write. Tests may change delay, headerDelay and chunked while requests are running.
 */
package com.huawei.ability;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/** An HTTP server on 127.0.0.1 serving set files (with Range requests), 404 for anything else. */
public final class TestServer implements HttpHandler {
    private final HttpServer server;
    /**
     * Maps a path to {content type, bytes}, as stored by serve.
     */
    private final Map<String, Object[]> files = new ConcurrentHashMap<String, Object[]>();
    /** The last request to each path: its headers and body. */
    public final Map<String, HttpExchange> requests = new ConcurrentHashMap<String, HttpExchange>();
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    /** Milliseconds to wait after each 1 KB written. */
    public volatile int delay = 0;
    /** Milliseconds to wait before answering. */
    public volatile int headerDelay = 0;
    /** Whether answers are sent in chunks, with no length. */
    public volatile boolean chunked = false;

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        // A cached pool lets a slowed answer run alongside other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void serve(String path, String type, byte[] data) {
        files.put(path, new Object[] {type, data});
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        for (int b = in.read(); b != -1; b = in.read()) {
            body.write(b);
        }
        // These are recorded before the 404 check, so tests also see requests to unknown paths; a
        // later request to the same path replaces them.
        requests.put(path, ex);
        bodies.put(path, body.toByteArray());
        Object[] file = files.get(path);
        try {
            Thread.sleep(headerDelay);
        } catch (InterruptedException e) {
        }
        if (file == null) {
            // A length of -1 tells HttpServer that no body follows.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] data = (byte[]) file[1];
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", (String) file[0]);
        if (range != null) {
            // Only the start between '=' and '-' is read: for "bytes=1000-" on 5000 bytes, the
            // answer is 206 with "bytes 1000-4999/5000" and a length of 4000.
            from = Integer.parseInt(range.substring(range.indexOf('=') + 1, range.indexOf('-')));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            ex.sendResponseHeaders(206, data.length - from);
        } else {
            // A length of 0 makes HttpServer use chunked encoding; answers to ranged requests
            // always carry a length.
            ex.sendResponseHeaders(200, chunked ? 0 : data.length);
        }
        OutputStream out = ex.getResponseBody();
        try {
            for (int i = from; i < data.length; i += 1024) {
                out.write(data, i, Math.min(1024, data.length - i));
                out.flush();
                if (delay > 0) {
                    Thread.sleep(delay);
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
