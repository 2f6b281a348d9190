// Stand-in for AndroidAsync AsyncSocketMiddleware: opens TCP sockets and hands them to a request's callback.
package socket;

import android.net.Uri;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import future.TaskFuture;
import tasks.CompletionCallback;

public class Connector {
    /** Connects to address on a new thread; the future gets the socket or the failure. */
    public TaskFuture<Socket> connect(InetSocketAddress address) {
        TaskFuture<Socket> future = new TaskFuture<>();
        Thread t = new Thread(() -> {
            Socket socket = new Socket();
            try {
                socket.connect(address, 10000);
                future.complete(null, socket, null);
            } catch (IOException e) {
                close(socket);
                future.complete(e, null, null);
            }
        }, "connect");
        t.setDaemon(true);
        t.start();
        return future;
    }

    /** The callback that ends request's connect attempt for uri: it passes (error, socket) on to callback. */
    public CompletionCallback createTask(ConnectRequest.Callback request, Uri uri, int port, boolean proxied, CompletionCallback callback) {
        return (e, socket) -> {
            if (callback != null) callback.onComplete(e, socket);
            else close((Socket) socket);
        };
    }

    static void close(Socket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }
}
