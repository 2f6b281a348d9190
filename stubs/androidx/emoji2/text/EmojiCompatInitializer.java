// Stand-in for androidx.emoji2 EmojiCompatInitializer: only its background loader's context.
package androidx.emoji2.text;

import android.content.Context;

public class EmojiCompatInitializer {
    public static class BackgroundDefaultLoader {
        public Context mContext;
    }
}
