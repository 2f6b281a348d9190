// Stand-in for AndroidAsync AsyncSocketMiddleware's per-address step: connects to one resolved address on the request's port.
package socket;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import future.Continuation;
import future.TaskFuture;

public final class AddressAttempt implements Continuation {
    final Connector connector;
    final int port;

    public AddressAttempt(Connector connector, int port, ConnectRequest.Callback request) {
        this.connector = connector;
        this.port = port;
    }

    @Override
    public TaskFuture resolve(Object address) {
        return connector.connect(new InetSocketAddress((InetAddress) address, port));
    }
}
