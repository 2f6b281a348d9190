package common;

import android.app.Dialog;

/** Small UI-thread jobs by kind; kind 10 dismisses the Dialog target. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 10) {
            Dialog d = (Dialog) target;
            if (d.isShowing()) d.dismiss();
        }
    }
}
