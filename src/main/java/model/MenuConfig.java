package model;

import java.util.List;

/**
 * The side drawer menu of the app config: colours (#RRGGBB or #AARRGGBB, all required), the
 * header image URL, the items and the option numbers switched on (0 header, 1 image header,
 * 6 share, 7 refresh, 8 clear cache, 9 scan, 10 exit).
 */
public class MenuConfig {
    // Background, item text, item icon tint, header background and header text colours.
    public String cb;
    public String ct;
    public String ci;
    public String hc;
    public String ht;
    public String hi;
    public List<MenuItemConfig> ms;
    public int[] op;

    public boolean hasMenuOption(int n) {
        return AppConfig.contains(op, n);
    }
}
