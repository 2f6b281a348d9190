package webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lt.plugin.UiTask;

/** The page's message interface (LtWebView.setLtHandler); each message goes to a WebMessageHandler on the UI thread. */
public final class LtHandler {
    public final Object target;

    public LtHandler(Object target) {
        this.target = target;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        new Handler(Looper.getMainLooper()).post(new UiTask(target, 3, message));
    }
}
