// Stand-in for Ion's bitmap future: a TaskFuture for a Bitmap that is cancelled instead of delivered once the
// requester's context is gone.
package http;

import android.graphics.Bitmap;

import future.TaskFuture;

public final class LoadFuture extends TaskFuture<Bitmap> {
    public LoadOptions.Listener listener;

    @Override
    public boolean complete(Exception e, Bitmap value, Continuation next) {
        if (e == null && listener != null && !listener.isAlive()) return cancel();
        return super.complete(e, value, next);
    }
}
