// Stand-in for happy-dns Record: one address record of an answer (type 1 = A, 28 = AAAA), its text and time to live.
package dns;

public final class DnsRecord {
    public final String value;
    public final int type;
    /** Seconds. */
    final int ttl;

    public DnsRecord(String value, int type, int ttl) {
        this.value = value;
        this.type = type;
        this.ttl = ttl;
    }
}
