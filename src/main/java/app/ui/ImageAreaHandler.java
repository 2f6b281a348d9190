package app.ui;

import android.app.Dialog;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.HashMap;

import model.AreaMap;
import webview.LtWebView;

/**
 * Shows a picture over the page; a tap inside one of its named areas sends the page an event
 * (AreaClickListener). The picture closes when the page's handler takes the event.
 */
public final class ImageAreaHandler implements View.OnTouchListener, LtWebView.UrlHandler {
    public final LtWebView target;
    public final LtWebView.UrlHandler handler = this;
    public final Dialog dialog;
    /** Where the last touch went down, in the picture's own pixels. */
    public final int[] point = new int[2];

    public ImageAreaHandler(LtWebView target, String src, AreaMap areas) {
        this.target = target;
        ImageView image = new ImageView(target.getContext());
        image.setAdjustViewBounds(true);
        image.setOnTouchListener(this);
        image.setOnClickListener(new AreaClickListener(this, areas, point));
        http.HttpEngine.with(image).load(src);
        dialog = new Dialog(target.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(image);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ImageView image = (ImageView) v;
            float[] pt = {e.getX() - image.getPaddingLeft(), e.getY() - image.getPaddingTop()};
            Matrix inverse = new Matrix();
            image.getImageMatrix().invert(inverse);
            inverse.mapPoints(pt);
            point[0] = (int) pt[0];
            point[1] = (int) pt[1];
        }
        // the click still follows
        return false;
    }

    /** Reply of the page's handler: handled (it did not return false) closes the picture. */
    @Override
    public void handleUrl(Object result, boolean handled) {
        if (handled) dialog.dismiss();
    }

    /** Calls the page's handler window[event](data); handler gets its reply. */
    public static void sendEvent(String event, LtWebView target, HashMap<String, Object> data, LtWebView.UrlHandler handler) {
        target.callHandler(event, data, handler);
    }
}
