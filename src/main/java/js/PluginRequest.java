package js;

/** A page's request for a plugin action; embed places a plugin's view inside the page (null: full screen). */
public class PluginRequest {
    public Embed embed;

    /** The page area a plugin view is embedded in. */
    public static class Embed {
    }
}
