package model;

/**
 * One drawer item: title n, icon URL i, target u (a URL, path or javascript:) and jump type t
 * (0 load in the page, 1 open outside, 2 open outside in a new task).
 */
public class MenuItemConfig {
    public String n;
    public String i;
    public String u;
    public int t;
}
