package androidx.appcompat.app;

import android.content.Context;

/**
 * Lambda group (R8 placed it here). Kind 1 was the ART profile installer's background write,
 * library work this app does not carry, so it does nothing.
 */
public final class j_2 implements Runnable {
    public j_2(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
