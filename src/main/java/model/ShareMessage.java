package model;

/**
 * The page's share request. content.file shares one downloaded file, images several pictures,
 * otherwise title, text and url go out as text.
 */
public class ShareMessage {
    public String title;
    public String text;
    public String url;
    /** Thumb picture URL for WeChat. */
    public String thumb;
    public String[] images;
    public Content content;

    public static class Content {
        public FileInfo file;
    }

    public static class FileInfo {
        public String url;
        /** Empty: guessed from the file name. */
        public String mimeType;
    }
}
