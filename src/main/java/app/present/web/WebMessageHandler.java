package app.present.web;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.JsBridge;
import webview.LtWebView;

/**
 * Messages the page posts with window.lt.postMessage (installed with page flag 8): each is a
 * script-bridge call {"method": name, "params": {...}, "callback": page function name}.
 */
public final class WebMessageHandler {
    public LtWebView webView;
    public JsBridge bridge;

    /** Runs on the UI thread. */
    public void onMessage(String message) {
        try {
            JSONObject m = new JSONObject(message);
            if (bridge == null) bridge = new JsBridge(webView);
            bridge.invoke(m.getString("method"), m.isNull("params") ? null : m.get("params").toString(), m.optString("callback", null));
        } catch (JSONException e) {
            Log.w("LtWebView", "not a bridge call: " + message);
        }
    }
}
