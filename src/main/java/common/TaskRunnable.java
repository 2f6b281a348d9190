package common;

import android.app.Dialog;

/** A UI-thread job that dismisses the Dialog target (callers pass kind 10, the only kind). */
public final class TaskRunnable implements Runnable {
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        Dialog d = (Dialog) target;
        if (d.isShowing()) d.dismiss();
    }
}
