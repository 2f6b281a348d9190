package interaction;

/** An overlay a page controller shows over its web view (the fullscreen video dialog). */
public interface RefreshWebViewInteraction {
}
