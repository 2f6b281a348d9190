package com.lt.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.lt.plugin.HttpClient;
import com.lt.plugin.Tools;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import crypto.CryptoUtils;
import model.AppConfig;
import model.PresentConfig;

/**
 * The application: reads assets/config.json, tracks the foreground activity, and asks the licence
 * server (system property lt.license.url; unset = no request, the app stays in trial).
 */
public class App extends Application {
    public static App instance;
    public static Context context;
    public static final UrlHelper urlHelper = new UrlHelper();

    public AppConfig config;
    public ForegroundTracker foregroundTracker;
    public String userAgent;
    /** The licence key: none ships with this build, so no licence decrypts and the app stays in trial. */
    public String licenseKey;
    public int versionCode;

    public interface ConfigCallback {
        void onConfigLoaded(AppConfig config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        config = readConfig(this);
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        String ua = null;
        try {
            ua = WebSettings.getDefaultUserAgent(this);
        } catch (Exception e) {
            // no web view provider
        }
        if (TextUtils.isEmpty(ua)) ua = System.getProperty("http.agent", "");
        userAgent = TextUtils.isEmpty(config.ua) ? ua : ua + " " + config.ua;
        ForegroundTracker tracker = new ForegroundTracker();
        tracker.app = this;
        foregroundTracker = tracker;
        registerActivityLifecycleCallbacks(tracker);
        registerComponentCallbacks(tracker);
        SharedPreferences prefs = getPreferences();
        if (prefs.getInt("k_lt_ver", -1) == versionCode) {
            // The licence stored by LicenseCallback, decrypted as there; none decrypts without the key.
            String stored = CryptoUtils.decrypt(Tools.decodeBase64(prefs.getString("k_lt", null)), licenseKey);
            if (!TextUtils.isEmpty(stored)) applyLicense(stored, null, true);
        }
        requestLicense(new ConfigCallback() {
            @Override
            public void onConfigLoaded(AppConfig c) {
                config = c;
            }
        }, true, false);
    }

    /** The shipped config; the licence level pd always starts at 0, whatever the asset says. */
    public static AppConfig readConfig(Context ctx) {
        AppConfig c = null;
        try (Reader r = new InputStreamReader(ctx.getAssets().open("config.json"), "UTF-8")) {
            c = new Gson().fromJson(r, AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c == null) c = new AppConfig();
        c.pd = 0;
        c.up = null;
        return c;
    }

    /** Posts the app's package and version to the licence server; LicenseCallback handles the answer. */
    public final void requestLicense(ConfigCallback cb, boolean keepSilent, boolean deferred) {
        String url = System.getProperty("lt.license.url");
        if (TextUtils.isEmpty(url)) return;
        HttpClient.FormBuilder form = new HttpClient.FormBuilder();
        form.add("pkg", getPackageName());
        form.add("ver", String.valueOf(versionCode));
        HttpClient client = HttpClient.post(url, form);
        LicenseCallback lc = new LicenseCallback(this, cb, keepSilent, deferred);
        client.enqueue(lc, new callback.ResponseCallback(client, 10, lc));
    }

    /**
     * Applies a decrypted licence (JSON: {"pd":1,"up":{"v":2,"l":"...","u":"apk url","f":false}})
     * to the config: its level pd and update offer up. cb hears of the config
     * unless keepSilent is set and nothing changed.
     */
    public void applyLicense(String license, ConfigCallback cb, boolean keepSilent) {
        AppConfig lic = Tools.fromJson(license, AppConfig.class);
        int pd = lic == null ? 0 : lic.pd;
        boolean changed = pd != config.pd || (lic != null && lic.up != null);
        config.pd = pd;
        config.up = lic == null ? null : lic.up;
        if (cb != null && (changed || !keepSilent)) cb.onConfigLoaded(config);
    }

    /** Offers the update the licence named (newer than this version) on the main screen (UiThreadTask kind 11). */
    public void checkUpdate() {
        AppConfig.Update up = config.up;
        MainActivity a = MainActivity.instance;
        if (up != null && up.v > versionCode && !TextUtils.isEmpty(up.u) && a != null && !a.isFinishing()) {
            new app.ui.ActivityMessageHandler(a, up.l, up.u, up.f).sendEmptyMessage(0);
        }
    }

    public static AppConfig getConfig() {
        return instance == null ? null : instance.config;
    }

    /** Settings of the app's main pages; null when the config has none. */
    public static PresentConfig getSettings() {
        AppConfig c = getConfig();
        return c == null ? null : c.settings;
    }

    /** Settings of presented pages: "present", else "settings", else all off. */
    public static PresentConfig getDefaultSettings() {
        AppConfig c = getConfig();
        if (c != null && c.present != null) return c.present;
        if (c != null && c.settings != null) return c.settings;
        return new PresentConfig();
    }

    public static SharedPreferences getPreferences() {
        return instance.getSharedPreferences("lt_app", Context.MODE_PRIVATE);
    }

    public static String resString(int resId) {
        return instance.getString(resId);
    }

    /** App option n is on: n is listed in config "op". */
    public static boolean isEnabled(int n) {
        AppConfig c = getConfig();
        return c != null && AppConfig.contains(c.op, n);
    }

    /** This build has feature n: n is listed in config "fe". */
    public static boolean hasFeature(int n) {
        AppConfig c = getConfig();
        return c != null && AppConfig.contains(c.fe, n);
    }

    /** Same list as hasFeature: the build supports feature n. */
    public static boolean supportsFeature(int n) {
        return hasFeature(n);
    }

    /** Feature n is switched on: n is listed in config "fo". */
    public static boolean isFeatureEnabled(int n) {
        AppConfig c = getConfig();
        return c != null && AppConfig.contains(c.fo, n);
    }

    /** Request headers and search URLs built from the config. */
    public static final class UrlHelper {
        /** Config "headers" plus Referer when a referring page is given. */
        public Map<String, String> headersFor(String referer) {
            HashMap<String, String> h = new HashMap<>();
            AppConfig c = getConfig();
            if (c != null && c.headers != null) h.putAll(c.headers);
            if (!TextUtils.isEmpty(referer)) h.put("Referer", referer);
            return h;
        }

        /** Config "search" with %s replaced by the encoded text; the text itself without one. */
        public String toSearchUrl(String text) {
            AppConfig c = getConfig();
            if (c == null || TextUtils.isEmpty(c.search) || text == null) return text;
            try {
                return c.search.replace("%s", URLEncoder.encode(text, "UTF-8"));
            } catch (Exception e) {
                return text;
            }
        }
    }
}
