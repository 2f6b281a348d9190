// Stand-in for androidx.emoji2's loader callback wrapper (obfuscated e_2): forwards the failure, then shuts the loader's executor down.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public class e_2 extends d_2.i_2 {
    final d_2.i_2 callback;
    final ThreadPoolExecutor executor;

    public e_2(d_2.i_2 callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void ʻ(Throwable throwable) {
        try {
            callback.ʻ(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
