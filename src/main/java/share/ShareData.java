package share;

import android.graphics.Bitmap;

/** What a share plugin sends: text and link, or a local file, with an optional thumb. */
public class ShareData {
    public String title;
    public String text;
    public String url;
    public String filePath;
    public Bitmap thumb;
    /** WeChat: 0 chat, 1 moments. */
    public int scene;
}
