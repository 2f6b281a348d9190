package models;

/** A menu action: target is an http(s) URL to load, a script to run, or empty (the action sheet). */
public class ActionItem {
    public String title;
    public String target;
}
