package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheCleaner {

    public interface CacheClearCallback {
        void onCleared();
    }

    /**
     * Each call makes a new single-thread executor, shut down once its task ends; the callback
     * runs on the main thread.
     */
    public static void clearCacheAsync(final CacheClearCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new CacheClearTask(callback, handler));
        executor.shutdown();
    }
}
