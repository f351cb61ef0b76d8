// Stand-in for the feedback (log upload) server that FeedbackReciever posts to
// (https://logs.example/logs/submit by default): it takes the multipart report on this machine,
// decodes it and keeps every report it received. Start it, point the app's "feedback_upload_url"
// setting at url(), read received(), stop it.
package stubs.feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FeedbackServer {
    public static final String PATH = "/logs/submit";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** One report: its query parameters and its form parts (text parts Base64-decoded). */
    public static final class Report {
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> parts = new LinkedHashMap<>();
    }

    private final List<Report> mReports = new CopyOnWriteArrayList<>();
    private HttpServer mServer;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(PATH, this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
    }

    public List<Report> received() {
        return mReports;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        final int at = type == null ? -1 : type.indexOf("boundary=");
        if ("POST".equals(exchange.getRequestMethod()) && at >= 0) {
            final Report report = new Report();
            readQuery(exchange.getRequestURI().getRawQuery(), report.query);
            readParts(readAll(exchange.getRequestBody()), type.substring(at + "boundary=".length()), report.parts);
            mReports.add(report);
            status = 200;
        }
        final byte[] body = (status == 200 ? "OK" : "Bad request").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readQuery(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            final int eq = pair.indexOf('=');
            final String name = eq < 0 ? pair : pair.substring(0, eq);
            final String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Parts are "--boundary" CRLF headers CRLF CRLF content; file parts are kept as they came. */
    private static void readParts(byte[] body, String boundary, Map<String, String> into) {
        final String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            final int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            final String headers = part.substring(0, headersEnd);
            final Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            final byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
            into.put(name.group(1), headers.contains("filename=")
                    ? new String(raw, StandardCharsets.UTF_8)
                    : new String(Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] chunk = new byte[8192];
        int count;
        while ((count = in.read(chunk)) > 0) {
            out.write(chunk, 0, count);
        }
        return out.toByteArray();
    }
}
