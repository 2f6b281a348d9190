// Stand-in for AndroidAsync's socket request (GetSocketData): Callback holds the callback that gets the socket.
package socket;

import tasks.CompletionCallback;

public final class ConnectRequest {
    public static class Callback {
        public CompletionCallback callback;
    }
}
