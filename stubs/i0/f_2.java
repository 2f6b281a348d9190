// Stand-in for androidx.core ResourcesCompat (obfuscated i0.f): only its FontCallback.
package i0;

import android.graphics.Typeface;

public class f_2 {
    public abstract static class e_2 {
        /** onFontRetrieved(typeface). */
        public abstract void ʽ(Typeface typeface);
    }
}
