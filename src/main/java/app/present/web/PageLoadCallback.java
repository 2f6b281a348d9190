package app.present.web;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

import app.ui.LoadingPopup;

/**
 * A page's load state shared by its two web clients: the progress bar (or the waiting popup) while
 * a page loads, the fade-out when it ends, the end of pull-to-refresh, and the controller's Callback.
 */
public final class PageLoadCallback {
    public final WebPageController host;
    public final ProgressBar progressBar;
    public final LoadingPopup popup;
    public final AlphaAnimation fadeOut;
    public boolean ready;

    public PageLoadCallback(WebPageController host, ProgressBar progressBar, LoadingPopup popup, AlphaAnimation fadeOut) {
        this.host = host;
        this.progressBar = progressBar;
        this.popup = popup;
        this.fadeOut = fadeOut;
    }

    public void onPageStarted() {
        if (!ready) {
            ready = true;
            if (host.callback != null) host.callback.onWebViewReady(host.webView);
        }
        if (progressBar != null) {
            progressBar.clearAnimation();
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
        View anchor = host.webView.getViewEx();
        // A popup needs the page's window.
        if (popup != null && !popup.isShowing() && anchor.getWindowToken() != null) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void onProgress(int percent) {
        if (progressBar != null) progressBar.setProgress(percent);
    }

    public void onPageFinished() {
        if (progressBar != null) progressBar.startAnimation(fadeOut);
        if (popup != null && popup.isShowing()) popup.dismiss();
        if (host.swipeLayout != null) host.swipeLayout.setRefreshing(false);
    }

    public void onUrlChanged(String url) {
        if (host.callback != null) host.callback.onUrlChanged(url);
    }
}
