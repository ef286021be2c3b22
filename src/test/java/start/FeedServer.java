/*
 * Runs a local HTTP server on the loopback address at port 8089 for the tests. A single handler
 * serves every path: a body set with put comes first, then, when sample feeds are on, the file
 * with the same relative path under stubs/feeds, and otherwise a 404. A test creates it before
 * loading and must close it afterwards, so the next instance can bind the port.
 */
package start;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tests' feed server, on the feeds' address (localhost:8089): a path answers with what the test
 * put there, else (when asked for) with the sample file under stubs/feeds, else 404.
 */
public final class FeedServer implements AutoCloseable {

    /**
     * The handler runs on the server's thread while tests call put and remove, which is why a
     * concurrent map is used.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public FeedServer(boolean sampleFeeds) throws IOException {
        // A backlog of 0 takes the system default. Creating the server throws IOException if the
        // port is already bound, for instance when an earlier server was left open.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The request path is resolved under stubs/feeds relative to the working directory,
            // for example "/video/wallpapers.json" becomes "stubs/feeds/video/wallpapers.json".
            Path sample = Paths.get("stubs/feeds", path);
            byte[] body = bodies.containsKey(path) ? bodies.get(path)
                    : sampleFeeds && Files.isRegularFile(sample) ? Files.readAllBytes(sample) : null;
            // A 404 is sent with length -1, which means no body; a 200 carries the exact body
            // length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // The response stream is closed in both cases, which completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    /**
     * A later put for the same path replaces the earlier body.
     */
    public void put(String path, byte[] body) {
        bodies.put(path, body);
    }

    public void put(String path, String body) {
        put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * After removal the path falls back to its sample file or to 404.
     */
    public void remove(String path) {
        bodies.remove(path);
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
