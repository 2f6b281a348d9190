package app.ui;

import com.lt.app.App;
import com.lt.app.AppUtils;

import model.AppConfig;

/** The first config rule whose pattern matches a URL: matched, and whether it may leave the app. */
public final class UrlRule {
    public boolean matched;
    public boolean allowed;

    public static UrlRule match(String url) {
        UrlRule r = new UrlRule();
        AppConfig c = App.getConfig();
        if (c != null && c.rules != null) {
            for (AppConfig.Rule rule : c.rules) {
                if (rule != null && AppUtils.regexMatches(rule.p, url)) {
                    r.matched = true;
                    r.allowed = rule.a;
                    break;
                }
            }
        }
        return r;
    }
}
