// Stand-in for the licence server that App.requestLicense asks (system property lt.license.url): an HTTP server on
// 127.0.0.1 that refuses every request (403, empty body), so no licence is ever given and the app stays in trial.
package license;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public final class LicenseServer {
    final HttpServer server;
    /** Requests refused so far. */
    public final AtomicInteger refused = new AtomicInteger();

    public LicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            refused.incrementAndGet();
            ex.sendResponseHeaders(403, -1);
            ex.close();
        });
        server.start();
    }

    /** The value for lt.license.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
    }
}
