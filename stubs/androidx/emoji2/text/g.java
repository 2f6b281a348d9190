// Stand-in for androidx.emoji2 FontRequestEmojiCompatConfig (obfuscated g): its metadata loader, which runs on the executor set under its lock.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class g {
    public static class b_2 implements d_2.h_2 {
        public final Object ʾ = new Object();
        public Executor ˆ;

        /** load(callback): fetching the font from the provider is not part of this stand-in, so it reports failure. */
        @Override
        public void ʻ(final d_2.i_2 callback) {
            Executor executor;
            synchronized (ʾ) {
                executor = ˆ;
            }
            executor.execute(() -> callback.ʻ(new UnsupportedOperationException("emoji font download")));
        }
    }
}
