package jscallback;

/**
 * Handle of one pending page-script callback: invoke hands it the reply text. keep tells the page
 * to leave the callback registered after this call.
 */
public interface JsCallback {
    void invoke(String text, boolean keep);
}
