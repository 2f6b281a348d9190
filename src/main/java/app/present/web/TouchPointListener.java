package app.present.web;

import android.view.MotionEvent;
import android.view.View;

/** Keeps the web view's last touch-down point (view pixels) for the long-press hit test; never consumes the event. */
public final class TouchPointListener implements View.OnTouchListener {
    public final Object target;

    public TouchPointListener(Object target) {
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            WebViewLongClickHelper helper = (WebViewLongClickHelper) target;
            helper.touchX = (int) event.getX();
            helper.touchY = (int) event.getY();
        }
        return false;
    }
}
