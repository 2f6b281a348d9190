// Stand-in for the loader callback that androidx.emoji2's EmojiCompatInitializer wraps around a load: forwards the failure, then shuts the loader's executor down.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorShutdownCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    final EmojiCompat.MetadataRepoLoaderCallback callback;
    final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            callback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
