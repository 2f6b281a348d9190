package webview;

import android.webkit.WebResourceResponse;

import com.SWebView;

/** The app's side of a web view's page events; com.SWebView.Client forwards the engine's events to it. */
public interface ClientCallback {
    void showSslErrorDialog(LtWebView view, SWebView.Client.SslPrompt prompt);

    /** A link the page navigates to; true when the app took it over. */
    boolean shouldOverrideUrlLoading(LtWebView view, WebRequest request);

    /** A response for url instead of the network's, or null. */
    WebResourceResponse shouldInterceptRequest(LtWebView view, String url);

    /** Asked before shouldOverrideUrlLoading; true when the request is already handled. */
    boolean handleRequest(LtWebView view, WebRequest request);

    void onPageStarted(String url);

    /** The page's address changed (a navigation or history change). */
    void onPageUpdated(String url);

    void onPageFinished(String url);

    void onAuthRequestCancelled(LtWebView view, SWebView.Client.AuthPrompt prompt);
}
