// Stand-in for androidx.emoji2 FontRequestEmojiCompatConfig: its metadata loader, which runs on the executor set under its lock.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    FontRequestEmojiCompatConfig() {
        super(new FontRequestMetadataLoader());
    }

    public static class FontRequestMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        public final Object mLock = new Object();
        public Executor mExecutor;

        /** Fetching the font from the provider is not part of this stand-in, so it reports failure. */
        @Override
        public void load(final EmojiCompat.MetadataRepoLoaderCallback callback) {
            Executor executor;
            synchronized (mLock) {
                executor = mExecutor;
            }
            executor.execute(() -> callback.onFailed(new UnsupportedOperationException("emoji font download")));
        }
    }
}
