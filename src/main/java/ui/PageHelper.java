package ui;

import com.lt.app.BaseActivity;

import webview.LtWebView;

/**
 * Page state of a BaseActivity screen: its browser config (theme defaults filled in). Each new
 * URL re-applies the theme to the screen's web view.
 */
public class PageHelper {
    public final BaseActivity activity;
    public final BrowserConfig config;

    public PageHelper(BaseActivity activity) {
        this.activity = activity;
        BrowserConfig c = activity.getBrowserConfig();
        if (c == null) c = new BrowserConfig();
        if (c.theme == null) c.theme = new BrowserConfig.Theme();
        if (c.theme.theme == null) c.theme.theme = "default";
        config = c;
    }

    public void notifyUrlChanged(String url) {
        if (activity.getWebView() instanceof LtWebView) {
            String t = config.theme.theme;
            ((LtWebView) activity.getWebView()).setForceDark("dark".equals(t) ? Boolean.TRUE : "light".equals(t) ? Boolean.FALSE : null);
        }
    }
}
