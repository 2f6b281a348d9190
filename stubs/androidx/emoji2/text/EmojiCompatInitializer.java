// Stand-in for androidx.emoji2 EmojiCompatInitializer: only its background loader's context holder (obfuscated c_2).
package androidx.emoji2.text;

import android.content.Context;

public class EmojiCompatInitializer {
    public static class c_2 {
        public Context ʻ;
    }
}
