package model;

/**
 * A request to show (visible) or hide the page's waiting popup; colours are "#RRGGBB" text or null.
 */
public class PopupConfig {
    public boolean visible;
    public int style;
    public String foregroundColor;
    public String backgroundColor;
}
