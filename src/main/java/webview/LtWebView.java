package webview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.json.JSONTokener;

import webcore.WebViewContext;

/**
 * The app's web view: the system WebView plus the app's page helpers. Script results reach every
 * evaluateJavascript callback as plain text: a JS string arrives without its JSON quotes, JS
 * null/undefined arrives as null, other values (numbers, objects) stay JSON text.
 */
public class LtWebView extends WebView implements WebViewContext {
    /** Name of the page-to-app message interface: window.lt.postMessage(text). */
    public static final String LT_INTERFACE = "lt";
    /** The engine's own user agent. */
    public final String defaultUserAgent;

    public LtWebView(Context context) {
        super(context);
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        defaultUserAgent = s.getUserAgentString();
    }

    /** The view placed in the hierarchy. */
    public View getViewEx() {
        return this;
    }

    /** The page's UA: ua when set, else base (the app's), else the engine's own; then uaExt after a space. */
    public void setUserAgent(String base, String ua, String uaExt) {
        String s = !TextUtils.isEmpty(ua) ? ua : !TextUtils.isEmpty(base) ? base : defaultUserAgent;
        if (!TextUtils.isEmpty(uaExt)) s = s + " " + uaExt;
        getSettings().setUserAgentString(s);
    }

    /** Page messages (window.lt.postMessage) go to the handler. */
    public void setLtHandler(LtHandler handler) {
        addJavascriptInterface(handler, LT_INTERFACE);
    }

    @Override
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(plain(value));
            }
        });
    }

    /** A JSON-encoded script result as plain text (see the class comment). */
    public static String plain(String json) {
        if (json == null || "null".equals(json)) return null;
        if (json.length() > 1 && json.charAt(0) == '"') {
            try {
                return (String) new JSONTokener(json).nextValue();
            } catch (Exception e) {
                // not a JSON string: keep the text
            }
        }
        return json;
    }

    /** Runs a script, or a javascript: URL, in the page without navigating. */
    public void loadJavascript(String js) {
        if (js.startsWith("javascript:")) js = js.substring("javascript:".length());
        evaluateJavascript(js, null);
    }

    /**
     * Calls the page's handler window[name](data). reply gets (the handler's return value, handled);
     * handled is true when the handler exists and did not return false.
     */
    public void callHandler(String name, Object data, final UrlHandler reply) {
        String js = "(function(){var h=window[" + JSONObject.quote(name) + "];if(typeof h!='function')return{h:false};var r=h("
                + new Gson().toJson(data) + ");return{h:r!==false,r:r===undefined?null:r}})()";
        evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JSONObject o = null;
                try {
                    if (value != null) o = new JSONObject(value);
                } catch (Exception e) {
                    // the page failed: not handled
                }
                reply.handleUrl(o == null || o.isNull("r") ? null : o.opt("r"), o != null && o.optBoolean("h"));
            }
        });
    }

    /** The Cookie header the engine sends to url, or null. */
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /** Dark page rendering: true on, false off, null follows the system's night mode. */
    public void setForceDark(Boolean dark) {
        boolean on = dark != null ? dark
                : (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        WebSettings s = getSettings();
        if (Build.VERSION.SDK_INT >= 29) s.setForceDark(on ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        if (Build.VERSION.SDK_INT >= 33) s.setAlgorithmicDarkeningAllowed(on);
    }

    /** What the last touch hit, as the engine reports it; null when unknown. */
    public HitTestResult getLTHitTestResult() {
        WebView.HitTestResult r = getHitTestResult();
        if (r == null) return null;
        HitTestResult h = new HitTestResult();
        h.type = r.getType();
        return h;
    }

    /** Hit type, with WebView.HitTestResult's values (0 unknown, 1 anchor, 5 image, 7 link, 8 image link ...). */
    public static class HitTestResult {
        public int type;
    }

    /** Reply of callHandler. */
    public interface UrlHandler {
        void handleUrl(Object result, boolean handled);
    }

    /** Draws the view as it shows now, at its measured size, into a bitmap for listener. */
    public void capture(ImageListener listener) {
        Bitmap b = Bitmap.createBitmap(Math.max(getMeasuredWidth(), 1), Math.max(getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new android.graphics.Canvas(b));
        listener.onImage(b);
    }

    public interface ImageListener {
        void onImage(Bitmap b);
    }
}
