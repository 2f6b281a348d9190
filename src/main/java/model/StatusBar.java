package model;

/** The present screen's status bar. */
public class StatusBar {
    public boolean hidden;
    public boolean translucent;
}
