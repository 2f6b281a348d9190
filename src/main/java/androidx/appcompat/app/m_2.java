package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lt.plugin.UiTask;

/** Lambda group. kind 3: the page's message interface (LtWebView.setLtHandler); each message goes to a WebMessageHandler on the UI thread. */
public final class m_2 {
    public final Object target;

    public m_2(int kind, Object target) {
        this.target = target;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        new Handler(Looper.getMainLooper()).post(new UiTask(target, 3, message));
    }
}
