// Stand-in for OkHttp RealCall: runs one request over java.net.HttpURLConnection. The host name goes through the
// engine's DnsLookup and the addresses are tried in turn while connecting fails (retryOnFailure); redirects are followed; cancel() aborts.
package http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import dns.DnsClient;
import net.HttpBody;

public final class HttpCall {
    static final int TIMEOUT = 10000;

    final HttpEngine engine;
    final HttpRequest request;
    public CallListener eventListener = CallListener.NONE;
    /** Set by whoever enqueues the call, so it runs once. */
    public boolean executed;
    public final Tracker tracker = new Tracker();
    volatile boolean canceled;
    volatile HttpURLConnection connection;

    public HttpCall(HttpEngine engine, HttpRequest request) {
        this.engine = engine;
        this.request = request;
    }

    /** Where the call was started (RuntimePlatform.captureStackTrace); added to the call's failures. */
    public static final class Tracker {
        public Object callStackTrace;
    }

    /** The call run by the dispatcher: the listener gets the response or the failure on the dispatcher's thread. */
    public final class AsyncCall implements Runnable {
        final ResponseListener listener;

        public AsyncCall(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpResponse response;
            try {
                response = execute();
            } catch (IOException | RuntimeException e) {
                IOException failure = e instanceof IOException ? (IOException) e : new IOException(e);
                if (tracker.callStackTrace instanceof Throwable) failure.addSuppressed((Throwable) tracker.callStackTrace);
                listener.onFailure(failure);
                return;
            }
            try {
                listener.onResponse(response);
            } finally {
                // OkHttp leaves the response body open for the callback to close. Here it is
                // closed as soon as onResponse returns, so the body cannot be read afterwards.
                response.body.close();
            }
        }
    }

    /** Aborts the call: a running connection is closed and the call fails with "Canceled". */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    /** Runs the call on this thread; the caller closes the response body. Any status code is a response. */
    public HttpResponse execute() throws IOException {
        // OkHttp throws IllegalStateException when a call is executed twice. This execute never
        // checks executed, so the same call can run again.
        String url = request.url, method = request.method;
        RequestBody body = request.body;
        try {
            for (int redirects = 0; ; redirects++) {
                URL u = new URL(url);
                HttpURLConnection c = connect(u, method, body);
                int code = c.getResponseCode();
                String location = c.getHeaderField("Location");
                boolean redirect = (code == 301 || code == 302 || code == 303 || code == 307 || code == 308) && location != null;
                // OkHttp throws a ProtocolException after 20 follow-ups. Here the 21st redirect is
                // returned as an ordinary response instead.
                if (!redirect || redirects == 20) {
                    InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                    return new HttpResponse(code, new HttpBody(in != null ? in : new ByteArrayInputStream(new byte[0]), c.getContentLengthLong(), c.getContentType()));
                }
                c.disconnect();
                url = new URL(u, location).toString();
                if (code == 303 || (code < 303 && !method.equals("GET") && !method.equals("HEAD"))) {
                    method = "GET";
                    body = null;
                }
            }
        } catch (IOException e) {
            if (canceled) throw new IOException("Canceled", e);
            throw e;
        }
    }

    HttpURLConnection connect(URL u, String method, RequestBody body) throws IOException {
        // OkHttp rejects a non-http(s) URL when the request is built, with
        // IllegalArgumentException. Here it fails only when the call runs, as a
        // MalformedURLException.
        if (!u.getProtocol().equals("http") && !u.getProtocol().equals("https")) throw new MalformedURLException("not an http(s) URL: " + u);
        String host = u.getHost();
        List<InetAddress> addresses = engine.dns == null || DnsClient.isIpLiteral(host) ? null : engine.dns.lookup(host);
        int tries = addresses == null ? 1 : engine.retryOnFailure ? addresses.size() : Math.min(1, addresses.size());
        IOException failure = new UnknownHostException(host);
        for (int i = 0; i < tries; i++) {
            if (canceled) throw new IOException("Canceled");
            HttpURLConnection c = open(u, addresses == null ? null : addresses.get(i));
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            c.setRequestMethod(method);
            // OkHttp drops Authorization when a redirect goes to another host. Here every request
            // header is sent again on each redirect, whatever its host.
            for (Map.Entry<String, String> h : request.headers.map.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            if (body != null) {
                if (!request.headers.map.containsKey("content-type")) c.setRequestProperty("Content-Type", body.contentType());
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(body.contentLength());
            }
            connection = c;
            try {
                c.connect();
            } catch (IOException e) {
                c.disconnect();
                failure = e;
                continue;
            }
            if (body != null) {
                try (OutputStream out = c.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            return c;
        }
        throw failure;
    }

    /** Opens u, or u at the given address with the URL's host name kept for the Host header and TLS. */
    static HttpURLConnection open(URL u, InetAddress address) throws IOException {
        if (address == null) return (HttpURLConnection) u.openConnection();
        String host = u.getHost(), ip = address.getHostAddress();
        HttpURLConnection c = (HttpURLConnection) new URL(u.getProtocol(), ip.indexOf(':') >= 0 ? "[" + ip + "]" : ip, u.getPort(), u.getFile()).openConnection();
        c.setRequestProperty("Host", u.getPort() == -1 ? host : host + ":" + u.getPort());
        if (c instanceof HttpsURLConnection) {
            ((HttpsURLConnection) c).setSSLSocketFactory(new NamedSockets(host));
            ((HttpsURLConnection) c).setHostnameVerifier((h, session) -> issuedFor(host, session));
        }
        return c;
    }

    /** Whether the server's certificate (its chain already trusted by TLS) is issued for host. */
    static boolean issuedFor(String host, SSLSession session) {
        try {
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            host = host.toLowerCase(Locale.US);
            for (List<?> name : cert.getSubjectAlternativeNames()) {
                if (!Integer.valueOf(2).equals(name.get(0))) continue;
                String pattern = ((String) name.get(1)).toLowerCase(Locale.US);
                if (pattern.equals(host)) return true;
                if (pattern.startsWith("*.") && host.endsWith(pattern.substring(1))) {
                    String label = host.substring(0, host.length() - pattern.length() + 1);
                    if (!label.isEmpty() && label.indexOf('.') < 0) return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** TLS sockets that name the URL's host (SNI) while connecting to one of its addresses. */
    static final class NamedSockets extends SSLSocketFactory {
        final SSLSocketFactory d = HttpsURLConnection.getDefaultSSLSocketFactory();
        final String host;

        NamedSockets(String host) {
            this.host = host;
        }

        Socket named(Socket s) {
            if (s instanceof SSLSocket) {
                SSLParameters p = ((SSLSocket) s).getSSLParameters();
                p.setServerNames(Collections.singletonList(new SNIHostName(host)));
                ((SSLSocket) s).setSSLParameters(p);
            }
            return s;
        }

        @Override
        public Socket createSocket() throws IOException {
            return named(d.createSocket());
        }

        @Override
        public Socket createSocket(Socket s, String h, int port, boolean autoClose) throws IOException {
            return named(d.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String h, int port) throws IOException {
            return named(d.createSocket(h, port));
        }

        @Override
        public Socket createSocket(String h, int port, InetAddress local, int localPort) throws IOException {
            return named(d.createSocket(h, port, local, localPort));
        }

        @Override
        public Socket createSocket(InetAddress a, int port) throws IOException {
            return named(d.createSocket(a, port));
        }

        @Override
        public Socket createSocket(InetAddress a, int port, InetAddress local, int localPort) throws IOException {
            return named(d.createSocket(a, port, local, localPort));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return d.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return d.getSupportedCipherSuites();
        }
    }
}
