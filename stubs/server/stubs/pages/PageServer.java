// Stand-in for a content server that the app's HTTP task stack (utils/http, baselib/recievers/http)
// fetches pages from, with HTTP caching: every page has an ETag and a Last-Modified date, a GET
// whose If-None-Match or If-Modified-Since still holds is answered 304 Not Modified, and a first
// visit gets a session cookie. It keeps the headers of every request it served.
package stubs.pages;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PageServer {
    public static final String LAST_MODIFIED = "Tue, 15 Dec 2026 10:00:00 GMT";
    public static final String SESSION_COOKIE = "session=s1";

    private final List<Map<String, String>> mRequests = new CopyOnWriteArrayList<>();
    private HttpServer mServer;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** Each request's path (under ":path") and headers, names in lower case. */
    public List<Map<String, String>> requests() {
        return mRequests;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static String etagOf(String path) {
        return "\"" + Integer.toHexString(path.hashCode()) + "\"";
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> request = new TreeMap<>();
        request.put(":path", path);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        mRequests.add(request);

        final String etag = etagOf(path);
        final boolean notModified = etag.equals(request.get("if-none-match"))
                || (request.get("if-none-match") == null && LAST_MODIFIED.equals(request.get("if-modified-since")));
        exchange.getResponseHeaders().add("ETag", etag);
        exchange.getResponseHeaders().add("Last-Modified", LAST_MODIFIED);
        if (request.get("cookie") == null) {
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE);
        }
        if (notModified) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        final byte[] body = ("{\"page\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
