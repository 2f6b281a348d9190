package model;

import java.util.List;

/** Named hot areas of an image, in the image's own pixels. */
public class AreaMap {
    public List<Area> areas;

    public static class Area {
        public int left, top, width, height;
        public String name;
    }
}
