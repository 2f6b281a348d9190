package androidx.appcompat.app;

import android.app.Activity;

import com.lt.app.ActivityCallbacks;

import app.ui.ActivityMessageHandler;
import dialog.MessageDialog;

/**
 * Lambda group (R8 placed it here), run on the UI thread. Kind 4: the "new version" prompt of an
 * ActivityMessageHandler; confirm downloads handler.extra. A forced update (reload) can only be
 * confirmed.
 */
public final class l_2 implements Runnable {
    public final Object owner;
    public final Object target;

    public l_2(Object owner, int kind, Object target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        ActivityMessageHandler handler = (ActivityMessageHandler) owner;
        Activity activity = (Activity) target;
        MessageDialog.Options o = new MessageDialog.Options();
        o.title = activity.getString(com.xunxiangkj.zhw.R.string.newUpdateAvailable);
        o.message = handler.label;
        o.cancelable = !handler.reload;
        o.listener = new ActivityCallbacks(handler, 0, activity);
        MessageDialog.show(activity, o);
    }
}
