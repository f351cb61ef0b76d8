// Stand-in for Bugsnag's notify server (https://notify.bugsnag.com, the app's
// com.bugsnag.android.ENDPOINT setting), which is not rebuilt: it takes the crash reports posted
// to it on this machine and keeps each JSON body.
package stubs.bugsnag;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotifyServer {
    private final List<String> mReports = new CopyOnWriteArrayList<>();
    private HttpServer mServer;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            final InputStream in = exchange.getRequestBody();
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            final byte[] chunk = new byte[8192];
            int count;
            while ((count = in.read(chunk)) > 0) {
                body.write(chunk, 0, count);
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                mReports.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The JSON bodies of the reports received, oldest first. */
    public List<String> received() {
        return mReports;
    }

    public void stop() {
        mServer.stop(0);
    }
}
