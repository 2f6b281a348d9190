// Stand-in for happy-dns DnsException: a failed DNS lookup of a domain.
package com.lt.plugin.dns;

import java.io.IOException;

public class DnsException extends IOException {
    public DnsException(String domain, String message) {
        super(domain + ": " + message);
    }
}
