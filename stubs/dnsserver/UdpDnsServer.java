// Stand-in for happy-dns DnsUdpResolver: asks a DNS server over UDP (port 53), or the lt.dns.server address when set.
package dnsserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.util.Arrays;

import dns.DnsServer;

public final class UdpDnsServer extends DnsServer {
    final String server;

    public UdpDnsServer(String serverIp) {
        server = serverIp;
    }

    @Override
    protected byte[] exchange(byte[] query) throws IOException {
        URI o = override();
        InetAddress address = InetAddress.getByName(o != null ? o.getHost() : server);
        // A lt.dns.server setting without a port still uses port 53, and its scheme and path are
        // ignored here.
        int port = o != null && o.getPort() != -1 ? o.getPort() : 53;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT);
            socket.connect(address, port);
            socket.send(new DatagramPacket(query, query.length));
            byte[] buf = new byte[1500];
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            socket.receive(reply);
            return Arrays.copyOf(buf, reply.getLength());
        }
    }
}
