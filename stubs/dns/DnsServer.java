// Stand-in for happy-dns IResolver: one DNS server, asked for a host's A records (then AAAA) with RFC 1035 messages;
// the subclass carries them (UDP, DoH).
package dns;

import com.lt.plugin.dns.DnsException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.IDN;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DnsServer {
    static final SecureRandom random = new SecureRandom();
    protected static final int TIMEOUT = 3000;

    /** Sends one query message to the server and returns its reply message. */
    protected abstract byte[] exchange(byte[] query) throws IOException;

    /** The host's A records, or its AAAA records when it has no A record; empty when the name does not exist. */
    public DnsRecord[] resolve(String host) throws IOException {
        DnsRecord[] records = ask(host, 1);
        return records.length > 0 ? records : ask(host, 28);
    }

    /**
     * The server address that the system property lt.dns.server gives ([scheme://]host[:port][/path]), or null when
     * it is unset: every server then sends its queries there.
     */
    protected static URI override() {
        String s = System.getProperty("lt.dns.server");
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        return URI.create(s.contains("://") ? s : "dns://" + s);
    }

    DnsRecord[] ask(String host, int type) throws IOException {
        int id = random.nextInt(0x10000);
        byte[] reply = exchange(query(host, type, id));
        try {
            return parse(reply, id, host);
        } catch (IndexOutOfBoundsException e) {
            throw new DnsException(host, "malformed reply");
        }
    }

    static byte[] query(String host, int type, int id) throws DnsException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id >> 8);
        out.write(id);
        out.write(1); // RD: recursion desired
        out.write(0);
        out.write(0);
        out.write(1); // one question
        out.write(new byte[6], 0, 6);
        for (String label : IDN.toASCII(host).split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.US_ASCII);
            if (b.length == 0 || b.length > 63) throw new DnsException(host, "invalid name");
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        out.write(0);
        out.write(type >> 8);
        out.write(type);
        out.write(0);
        out.write(1); // class IN
        return out.toByteArray();
    }

    static DnsRecord[] parse(byte[] m, int id, String host) throws IOException {
        if (m.length < 12 || u16(m, 0) != id || (m[2] & 0x80) == 0) throw new DnsException(host, "not a reply to the query");
        int rcode = m[3] & 0x0f;
        if (rcode == 3) return new DnsRecord[0]; // NXDOMAIN
        if (rcode != 0) throw new DnsException(host, "server error " + rcode);
        int p = 12;
        for (int i = u16(m, 4); i > 0; i--) p = skipName(m, p) + 4;
        List<DnsRecord> records = new ArrayList<>();
        for (int i = u16(m, 6); i > 0; i--) {
            p = skipName(m, p);
            int type = u16(m, p), cls = u16(m, p + 2), ttl = (u16(m, p + 4) << 16) | u16(m, p + 6), len = u16(m, p + 8);
            p += 10;
            if (p + len > m.length) throw new DnsException(host, "truncated reply");
            if (cls == 1 && ((type == 1 && len == 4) || (type == 28 && len == 16))) {
                records.add(new DnsRecord(InetAddress.getByAddress(Arrays.copyOfRange(m, p, p + len)).getHostAddress(), type, ttl));
            }
            p += len;
        }
        return records.toArray(new DnsRecord[0]);
    }

    static int u16(byte[] m, int p) {
        return ((m[p] & 0xff) << 8) | (m[p + 1] & 0xff);
    }

    static int skipName(byte[] m, int p) {
        while (true) {
            int len = m[p] & 0xff;
            if (len == 0) return p + 1;
            if ((len & 0xc0) == 0xc0) return p + 2;
            p += len + 1;
        }
    }
}
