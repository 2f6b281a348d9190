// Stand-in for AndroidAsync SimpleFuture: a one-shot result (error or value) that runs its callback once, on the
// completing thread (or at once when set after completion); cancel() completes it with a CancellationException.
package future;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;

import tasks.CompletionCallback;

public class TaskFuture<T> {
    /** Call site of a completion chain (AndroidAsync FutureCallsite); callers pass it on, or null. */
    public static final class Continuation {
    }

    /** Internal completion hook: gets the result with the chain's call site. */
    public interface ResultHandler<T> {
        void onComplete(Exception e, T value, Continuation next);
    }

    private boolean done;
    private Exception error;
    private T value;
    private ResultHandler<T> handler;

    public TaskFuture() {
    }

    /** Already completed with value. */
    public TaskFuture(T value) {
        complete(null, value, null);
    }

    /** False when the future was already complete (the result is then dropped). */
    public boolean complete(Exception e, T value, Continuation next) {
        ResultHandler<T> h;
        synchronized (this) {
            if (done) return false;
            done = true;
            error = e;
            this.value = value;
            h = handler;
            handler = null;
        }
        if (h != null) h.onComplete(e, value, next);
        return true;
    }

    /** Completes this future with other's result once other completes. */
    public void completeWith(TaskFuture<T> other, Continuation next) {
        other.setHandler(this::complete);
    }

    public void setCallback(CompletionCallback<T> callback) {
        setHandler(callback == null ? null : (e, v, next) -> callback.onComplete(e, v));
    }

    private void setHandler(ResultHandler<T> h) {
        synchronized (this) {
            if (!done) {
                handler = h;
                return;
            }
        }
        if (h != null) h.onComplete(error, value, null);
    }

    public boolean cancel() {
        return complete(new CancellationException(), null, null);
    }

    /** Completes on the main thread, for results whose callbacks touch views. */
    public void completeOnMain(Exception e, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            complete(e, value, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> complete(e, value, null));
        }
    }
}
