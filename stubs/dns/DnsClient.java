// Stand-in for happy-dns DnsManager: asks its servers in order until one gives addresses and keeps answers for their
// time to live.
package dns;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DnsClient {
    final DnsServer[] servers;
    final Map<String, DnsRecord[]> answers = new HashMap<>();
    final Map<String, Long> expiries = new HashMap<>();

    public DnsClient(DnsServer[] servers) {
        this.servers = servers;
    }

    /** Empty when every server that answered knows no address; throws the last failure when none answered. */
    public DnsRecord[] query(String host) throws IOException {
        long now = System.currentTimeMillis();
        synchronized (answers) {
            Long expiry = expiries.get(host);
            if (expiry != null && expiry > now) return answers.get(host);
        }
        IOException failure = null;
        boolean answered = false;
        for (DnsServer server : servers) {
            try {
                DnsRecord[] records = server.resolve(host);
                answered = true;
                if (records.length == 0) continue;
                long ttl = Long.MAX_VALUE;
                for (DnsRecord r : records) ttl = Math.min(ttl, r.ttl);
                synchronized (answers) {
                    answers.put(host, records);
                    expiries.put(host, now + ttl * 1000);
                }
                return records;
            } catch (IOException e) {
                failure = e;
            }
        }
        if (failure != null && !answered) throw failure;
        return new DnsRecord[0];
    }

    /** An IPv4 (dotted digits) or IPv6 (with ':') address literal, which needs no lookup. */
    public static boolean isIpLiteral(String host) {
        return host.indexOf(':') >= 0 || host.matches("[0-9.]+");
    }
}
