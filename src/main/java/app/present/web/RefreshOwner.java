package app.present.web;

import android.os.Handler;
import android.os.Looper;

import webview.LtWebView;

/** Reloads a web view on the main thread at each RefreshTask tick (RefreshAction kind 12). */
public final class RefreshOwner {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public LtWebView webView;
}
