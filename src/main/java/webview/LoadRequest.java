package webview;

/** A URL to load once the network is back (UiTask kind 2). */
public class LoadRequest {
    public final String url;

    public LoadRequest(String url) {
        this.url = url;
    }
}
