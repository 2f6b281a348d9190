// Stand-in for androidx.emoji2 DefaultEmojiCompatConfig (obfuscated a_2): a config only when a system emoji font provider exists.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;

public class a_2 {
    /** create(context): null when no provider answers the emoji font action. */
    public static d_2.c_2 ʻ(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        if (context.getPackageManager().queryIntentContentProviders(intent, 0).isEmpty()) return null;
        return new d_2.c_2(new g.b_2());
    }
}
