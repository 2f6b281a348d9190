package com.google.android.material.button;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lt.plugin.ResultCallback;
import com.xunxiangkj.zhw.R;

import java.io.Serializable;

import app.present.web.WebViewLongClickHelper;
import app.ui.UploadHandler;
import dialog.ProgressDialog;

/**
 * App callbacks (an R8 lambda group). kind 11: Cancel of the upload dialog (target UploadHandler);
 * 15: result of the long-press "save image" (target WebViewLongClickHelper).
 */
public final class a_2 implements ProgressDialog.ButtonCallback, ResultCallback {
    public final Object target;

    public a_2(int kind, Object target) {
        this.target = target;
    }

    /** Cancels the running request; its result callback then reports "canceled". */
    @Override
    public void onClick(ProgressDialog dialog) {
        UploadHandler handler = (UploadHandler) target;
        if (handler.request != null) handler.request.cancel();
    }

    /** (saved Uri or null, error text): tells the user on the main thread. */
    @Override
    public void onResult(final Object uri, Serializable error) {
        final Context ctx = ((WebViewLongClickHelper) target).webView.getContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, uri != null ? R.string.image_saved : R.string.image_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
