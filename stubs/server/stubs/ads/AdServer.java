/*
 * Stand-in for the VAST ad server (AdSettings' ad_server_url, and the ad URL templates that
 * content carries), which can't be had here. It serves the VAST documents in this folder
 * (GET /vast/<name> gives <name>.xml, GET /vast the wrapper) with "$BASE" replaced by its own
 * address, and the media files beside them under /media/. Every other request (the tracking and
 * error beacons, the detailed-error form posts) is answered 200. It records every request it gets
 * (and prints it when started by hand).
 * Tests start it themselves; by hand, from the repository root (port 8092 as ad_server_url says):
 * java -cp target/test-classes stubs.ads.AdServer [port]
 */
package stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AdServer {
    private static final File DATA = new File("stubs/server/stubs/ads");

    private final HttpServer mServer;
    private final List<String> mRequests = new ArrayList<>();
    private boolean mEcho;

    /**
     * @param port 0 for any free port
     */
    public AdServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public String url() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Waits up to 10 s for a request whose "METHOD /path?query" starts with prefix.
     *
     * @return the request as recorded, with the decoded form body after a space; null if none came
     */
    public synchronized String await(String prefix) throws InterruptedException {
        for (int i = 0; i <= 100; i++) {
            for (String request : mRequests) {
                if (request.startsWith(prefix)) {
                    return request;
                }
            }
            wait(100);
        }
        return null;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final byte[] body = readAll(exchange.getRequestBody());
        final String query = exchange.getRequestURI().getRawQuery();
        String request = exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "");
        if (body.length > 0) {
            request += " " + URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8");
        }
        synchronized (this) {
            mRequests.add(request);
            notifyAll();
            if (mEcho) {
                System.out.println(request);
            }
        }
        byte[] answer = new byte[0];
        int status = 200;
        if (path.startsWith("/vast") || path.startsWith("/media/")) {
            final String name = path.startsWith("/media/") ? path.substring(7)
                    : path.length() > 6 ? path.substring(6) + ".xml" : "wrapper.xml";
            final File file = new File(DATA, name);
            if (file.isFile() && !name.contains("..")) {
                answer = Files.readAllBytes(file.toPath());
                if (name.endsWith(".xml")) {
                    answer = new String(answer, StandardCharsets.UTF_8).replace("$BASE", url()).getBytes(StandardCharsets.UTF_8);
                }
                final String type = URLConnection.guessContentTypeFromName(name);
                if (type != null) {
                    exchange.getResponseHeaders().set("Content-Type", type);
                }
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, answer.length > 0 ? answer.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        final AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        server.mEcho = true;
        System.out.println("ad server stand-in at " + server.url() + "/vast");
    }
}
