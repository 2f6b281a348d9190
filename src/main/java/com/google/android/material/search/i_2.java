package com.google.android.material.search;

import android.view.MotionEvent;
import android.view.View;

import app.present.web.WebViewLongClickHelper;

/** Lambda group. kind 2: keeps the web view's last touch-down point (view pixels) for the long-press hit test; never consumes the event. */
public final class i_2 implements View.OnTouchListener {
    public final Object target;

    public i_2(int kind, Object target) {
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
