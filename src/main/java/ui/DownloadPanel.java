package ui;

import android.view.View;

import listener.DoneListener;

/** A finished download offered to the user; DownloadCallbacks ends its save with finish. */
public final class DownloadPanel {
    public View view;

    /** Ends a save: a saved panel is spent (disabled); done, if any, hears the outcome. */
    public static void finish(DownloadPanel panel, boolean success, DoneListener done) {
        if (success) panel.view.setEnabled(false);
        if (done != null) done.onDone(success);
    }

    /** The panel's click; this$0 is its panel (a declared field, read under that name). */
    public static final class ClickHandler {
        public DownloadPanel this$0;
    }
}
