// Stand-in for androidx.emoji2 DefaultEmojiCompatConfig: a config only when a system emoji font provider exists.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;

public class DefaultEmojiCompatConfig {
    /** Null when no provider answers the emoji font action. */
    public static FontRequestEmojiCompatConfig create(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        if (context.getPackageManager().queryIntentContentProviders(intent, 0).isEmpty()) return null;
        return new FontRequestEmojiCompatConfig();
    }
}
