// Stand-in for happy-dns DohResolver: asks a DNS-over-HTTPS server (RFC 8484 GET, application/dns-message), or the
// lt.dns.server address when set (over http unless that setting names a scheme).
package dnsserver;

import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import dns.DnsServer;
import net.HttpBody;

public final class DohDnsServer extends DnsServer {
    final String url;

    public DohDnsServer(String url) {
        this.url = url;
    }

    @Override
    protected byte[] exchange(byte[] query) throws IOException {
        String target = url;
        URI o = override();
        if (o != null) {
            // When lt.dns.server names no path, this server's own URL path is kept, so a setting
            // of only host and port keeps the same query path.
            String path = o.getRawPath() == null || o.getRawPath().isEmpty() ? URI.create(url).getRawPath() : o.getRawPath();
            target = ("dns".equals(o.getScheme()) ? "http" : o.getScheme()) + "://" + o.getRawAuthority() + path;
        }
        String dns = Base64.encodeToString(query, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        HttpURLConnection c = (HttpURLConnection) new URL(target + (target.indexOf('?') < 0 ? "?" : "&") + "dns=" + dns).openConnection();
        c.setConnectTimeout(TIMEOUT);
        c.setReadTimeout(TIMEOUT);
        c.setRequestProperty("Accept", "application/dns-message");
        try {
            if (c.getResponseCode() != 200) throw new IOException("DoH server " + target + " answered HTTP " + c.getResponseCode());
            return new HttpBody(c.getInputStream(), -1, null).bytes();
        } finally {
            c.disconnect();
        }
    }
}
