package app.present.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.SWebView;
import com.lt.plugin.IAlipay;
import com.lt.plugin.Plugins;
import com.lt.plugin.UiTask;

import web.InterceptCallback;
import webcore.WebViewContext;
import webview.LoadRequest;
import webview.LtWebView;

/**
 * A page controller's web client: link rules, SSL and auth prompts through BrowserWebViewClient,
 * load progress to the PageLoadCallback, each new page address to onUrlChanged, and a page that
 * failed for want of network is loaded again once the network is back (UiTask kind 2).
 */
public class WebViewClientBase extends SWebView.Client {
    public final PageLoadCallback loadCallback;
    public String lastUrl;

    public WebViewClientBase(WebViewContext webViewContext, PageLoadCallback loadCallback) {
        super(new BrowserWebViewClient(((LtWebView) webViewContext).getContext(), (LtWebView) webViewContext));
        this.loadCallback = loadCallback;
    }

    /** Alipay's H5 pay pages go to its SDK first, which sends the page on to its return URL. */
    @Override
    protected boolean route(WebView view, String url) {
        return ((IAlipay) Plugins.find("Alipay")).interceptUrl((Activity) view.getContext(), url, new InterceptCallback() {
            @Override
            public void onIntercept(String returnUrl) {
                ((LtWebView) view).loadUrl(returnUrl);
            }
        }) || super.route(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadCallback.onPageStarted();
        urlChanged(url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        urlChanged(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadCallback.onPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        int code = error.getErrorCode();
        if (request.isForMainFrame() && (code == WebViewClient.ERROR_HOST_LOOKUP || code == WebViewClient.ERROR_CONNECT
                || code == WebViewClient.ERROR_TIMEOUT)) {
            view.post(new UiTask(new LoadRequest(request.getUrl().toString()), 2, view));
        }
    }

    void urlChanged(String url) {
        if (url == null || url.equals(lastUrl)) return;
        lastUrl = url;
        loadCallback.onUrlChanged(url);
        onUrlChanged(url);
    }

    /** The page's address changed. */
    public void onUrlChanged(String url) {
    }
}
