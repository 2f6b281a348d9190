package webcore;

/** The web view a web client works against (implemented by webview.LtWebView). */
public interface WebViewContext {
}
