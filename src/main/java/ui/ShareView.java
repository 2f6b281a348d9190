package ui;

import android.view.View;

/** A share panel shown in view; Listener hears how a share ended. */
public class ShareView {
    public View view;

    public interface Listener {
        void onShare(Result result);
    }

    /** message: text to show the user, or empty. */
    public static class Result {
        public String message;
    }
}
