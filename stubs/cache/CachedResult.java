// Stand-in for Ion BitmapInfo: a load result held in the memory cache, the bitmap or the error it ended with.
package cache;

import android.graphics.Bitmap;

public final class CachedResult {
    public final Exception error;
    public final Bitmap value;

    public CachedResult(Exception error, Bitmap value) {
        this.error = error;
        this.value = value;
    }
}
