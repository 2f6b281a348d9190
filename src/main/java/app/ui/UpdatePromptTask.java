package app.ui;

import android.app.Activity;

import com.lt.app.ActivityCallbacks;

import dialog.MessageDialog;

/**
 * Run on the UI thread: the "new version" prompt of an ActivityMessageHandler; confirm downloads
 * handler.extra. A forced update (reload) can only be confirmed.
 */
public final class UpdatePromptTask implements Runnable {
    public final ActivityMessageHandler handler;
    public final Activity activity;

    public UpdatePromptTask(ActivityMessageHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        MessageDialog.Options o = new MessageDialog.Options();
        o.title = activity.getString(com.xunxiangkj.zhw.R.string.newUpdateAvailable);
        o.message = handler.label;
        o.cancelable = !handler.reload;
        o.listener = new ActivityCallbacks(handler, 0, activity);
        MessageDialog.show(activity, o);
    }
}
