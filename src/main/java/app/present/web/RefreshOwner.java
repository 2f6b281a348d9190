package app.present.web;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

import webview.LtWebView;

/** Reloads a web view every period on the main thread (RefreshTask -> RefreshAction kind 12). */
public final class RefreshOwner {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LtWebView webView;
    public Timer timer;

    public RefreshOwner(LtWebView webView) {
        this.webView = webView;
    }

    /** Starts reloading every periodMs (again from now if already started). */
    public void start(long periodMs) {
        stop();
        timer = new Timer(true);
        timer.schedule(new RefreshTask(this), periodMs, periodMs);
    }

    public void stop() {
        if (timer != null) timer.cancel();
        timer = null;
    }
}
