// Stand-in for Ion's request options: Listener is the requester's context reference, asked before a result is delivered.
package http;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;

public final class LoadOptions {
    public static final class Listener {
        final WeakReference<Context> context;

        public Listener(Context context) {
            this.context = new WeakReference<>(context);
        }

        /** False once the context is gone, or is (or wraps) an activity that is finishing or destroyed. */
        public boolean isAlive() {
            Context c = context.get();
            while (c instanceof ContextWrapper && !(c instanceof Activity) && ((ContextWrapper) c).getBaseContext() != null) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            return c != null && !(c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed()));
        }
    }
}
