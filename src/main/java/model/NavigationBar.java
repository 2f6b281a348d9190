package model;

/** The present screen's top bar; backgroundColor is "#RRGGBB" text (empty: white). */
public class NavigationBar {
    public boolean hidden;
    public String backgroundColor;
    public boolean lightFontColor;
    public boolean hiddenTitle;
    public String title;
    public boolean hiddenHomeButton;
}
