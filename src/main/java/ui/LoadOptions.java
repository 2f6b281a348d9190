package ui;

/** Overrides of WebPageController.load: when enabledOverride is set, enabled decides pull-to-refresh. */
public class LoadOptions {
    public boolean enabledOverride;
    public boolean enabled;
}
