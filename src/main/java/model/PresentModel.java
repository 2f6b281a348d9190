package model;

/** What PresentActivity shows (its "present_model" JSON): the page URL and its bars. */
public class PresentModel {
    public String url;
    public StatusBar statusBar;
    public NavigationBar navigationBar;
    public Page page;

    public static class Page {
        public boolean enablePullRefresh;
    }

    /** Gives every missing part its defaults. */
    public void normalize() {
        if (statusBar == null) statusBar = new StatusBar();
        if (navigationBar == null) navigationBar = new NavigationBar();
        if (page == null) page = new Page();
    }
}
