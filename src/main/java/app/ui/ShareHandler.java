package app.ui;

import android.app.Activity;
import android.view.View;

/** One share from the page through a plugin: tells the script how it ended. */
public class ShareHandler implements bridge.Bridge.Callbacks.PayCallback {
    public final View view;
    public final jscallback.JsCallback callback;

    public ShareHandler(View view, jscallback.JsCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    /** null = shared (0), otherwise the failure text (1). */
    @Override
    public void onSuccess(String failure) {
        JsBridge.post((Activity) view.getContext(), failure == null ? 0 : 1, failure == null ? "" : failure, callback, false);
    }
}
