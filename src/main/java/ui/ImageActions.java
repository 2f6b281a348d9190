package ui;

/** Image captures from the page. */
public class ImageActions {
    /** What to do with a captured image: hand it to listener (bitmapOnly), or save it to the gallery. */
    public static class Request {
        public boolean bitmapOnly;
        public BitmapListener listener;
    }
}
