package model;

import com.lt.app.AppUtils;

/**
 * Page settings of a web view (config.json "settings" for the main page, "present" for presented
 * pages). b holds flag bits, c option bits, e switch bits; bit n of each is tested by hasFlag(n),
 * hasOption(n) and isEnabled(n). target is the bar's menu action (MenuActionClickListener).
 */
public class PresentConfig extends models.ActionItem {
    public String ua;
    public String uaExt;
    // Loading style: 1 progress bar, above 1 a LoadingPopup of that style, 0 or less none.
    public int ls;
    public long b;
    public long c;
    public long e;
    public Page page;

    /** URL rules: regexes (AppUtils.regexMatches) that send a link to the browser or keep it here. */
    public static class Page {
        public String[] browser;
        public String[] self;

        public boolean matchesBrowser(String url) {
            return matches(browser, url);
        }

        public boolean matchesSelf(String url) {
            return matches(self, url);
        }

        static boolean matches(String[] rules, String url) {
            if (rules != null) {
                for (String r : rules) {
                    if (AppUtils.regexMatches(r, url)) return true;
                }
            }
            return false;
        }
    }

    static boolean bit(long bits, int n) {
        return n >= 0 && n < 64 && (bits & (1L << n)) != 0;
    }

    public boolean hasFlag(int n) {
        return bit(b, n);
    }

    public boolean hasOption(int n) {
        return bit(c, n);
    }

    public boolean isEnabled(int n) {
        return bit(e, n);
    }
}
