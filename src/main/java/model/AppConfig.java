package model;

import java.util.List;
import java.util.Map;

import ui.BrowserConfig;

/**
 * The app configuration, read by App from assets/config.json. pd (the licence level) is never in
 * the asset: only App.applyLicense sets it.
 */
public class AppConfig {
    public String url;
    public int pd;
    // Feature numbers this build has (App.hasFeature/supportsFeature), feature numbers switched on
    // (App.isFeatureEnabled) and app option numbers (App.isEnabled).
    public int[] fe;
    public int[] fo;
    public int[] op;
    public String ua;
    // Search URL with %s for the URL-encoded text.
    public String search;
    public Map<String, String> headers;
    public PresentConfig settings;
    public PresentConfig present;
    public BrowserConfig browser;
    public MenuConfig menu;
    public List<Rule> rules;
    public SplashSkip sp_skip;
    public Map<String, String> s;
    // Update offer; like pd it comes only with a licence.
    public Update up;

    /** A newer version: v = its versionCode, l = what the prompt says, u = APK URL, f = forced. */
    public static class Update {
        public int v;
        public String l;
        public String u;
        public boolean f;
    }

    /** Splash settings: re_ad = seconds in the background before the splash shows again on return
     * (negative never, 0 every return); t = seconds the splash stays up. */
    public static class SplashSkip {
        public int re_ad = -1;
        public int t = 3;
    }

    /** External-open rule: URLs matching regex p may (a) or may not leave the app. */
    public static class Rule {
        public String p;
        public boolean a;
    }

    public String getString(int n) {
        return s == null ? null : s.get(String.valueOf(n));
    }

    public static boolean contains(int[] list, int n) {
        if (list != null) {
            for (int i : list) {
                if (i == n) return true;
            }
        }
        return false;
    }
}
