package androidx.appcompat.app;

import http.LoadFuture;
import http.LoadResult;

/** App runnables (an R8 lambda group). kind 1: run a prepared bitmap load (cache miss) and complete its future. */
public final class b_2 implements Runnable {
    public final Object prepared;
    public final Object future;

    public b_2(Object loader, Object prepared, Object future, int kind) {
        this.prepared = prepared;
        this.future = future;
    }

    @Override
    public void run() {
        ((LoadResult) prepared).execute((LoadFuture) future);
    }
}
