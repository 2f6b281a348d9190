package webview;

/** A navigation the page asks for. */
public class WebRequest {
    public final String url;

    public WebRequest(String url) {
        this.url = url;
    }
}
