// Stand-in for OkHttp Dns: resolves a host name to the addresses the engine connects to.
package http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface DnsLookup {
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
