package app.ui;

import java.io.Serializable;

/**
 * Script-call job of the bridge, by kind: 0 holds the call for CacheSizeTask; 4 replies the
 * gallery-save result of Tools.saveToGallery (the saved Uri, or the failure).
 */
public final class ApiTask implements com.lt.plugin.ResultCallback {
    public final JsBridge.Api api;
    public final jscallback.JsCallback callback;
    public final int kind;

    public ApiTask(JsBridge.Api api, jscallback.JsCallback callback, int kind) {
        this.api = api;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onResult(Object saved, Serializable error) {
        if (kind == 4) {
            if (saved != null) {
                api.host.reply(0, saved.toString(), callback, false);
            } else {
                api.host.reply(1, error == null ? "save failed" : error.toString(), callback, false);
            }
        }
    }
}
