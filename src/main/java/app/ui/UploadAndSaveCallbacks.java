package app.ui;

import com.lt.app.PayInterceptorCallback;
import com.lt.plugin.ResultCallback;

import java.io.Serializable;

import app.present.web.WebViewLongClickHelper;
import dialog.ProgressDialog;

/**
 * Cancel of the upload dialog (target UploadHandler), and the result of the long-press "save image"
 * (target WebViewLongClickHelper).
 */
public final class UploadAndSaveCallbacks implements ProgressDialog.ButtonCallback, ResultCallback {
    public final Object target;

    public UploadAndSaveCallbacks(Object target) {
        this.target = target;
    }

    /** Cancels the running request; its result callback then reports "canceled". */
    @Override
    public void onClick(ProgressDialog dialog) {
        UploadHandler handler = (UploadHandler) target;
        if (handler.request != null) handler.request.cancel();
    }

    /** (saved Uri or null, error text): tells the user, as a page capture's save does (PayInterceptorCallback kind 1). */
    @Override
    public void onResult(Object uri, Serializable error) {
        new PayInterceptorCallback(((WebViewLongClickHelper) target).webView.getContext(), 1, null).onResult(uri, error);
    }
}
