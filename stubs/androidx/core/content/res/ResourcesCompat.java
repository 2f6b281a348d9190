// Stand-in for androidx.core ResourcesCompat: only its FontCallback.
package androidx.core.content.res;

import android.graphics.Typeface;

public class ResourcesCompat {
    public abstract static class FontCallback {
        public abstract void onFontRetrieved(Typeface typeface);
    }
}
