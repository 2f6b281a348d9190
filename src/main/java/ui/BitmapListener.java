/*
 * Receives a captured image's bitmap when a capture request asks only for the bitmap.
 */
package ui;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmap(Bitmap bitmap);
}
