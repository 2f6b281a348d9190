package ui;

/**
 * Browser-screen settings (config.json "browser"): theme.theme is "default" (follow the system's
 * dark mode), "dark" or "light".
 */
public class BrowserConfig {
    public Theme theme;

    public static class Theme {
        public String theme;
    }
}
