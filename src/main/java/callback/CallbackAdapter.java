package callback;

import com.lt.plugin.ResultCallback;

import dialog.ProgressDialog;

/**
 * Holds a target for a callback: a download progress sink whose target is a
 * dialog.ProgressDialog (or null), or a plain holder (e.g. of a JS dialog's pending request).
 */
public final class CallbackAdapter implements ResultCallback<Long, Long> {
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.target = target;
    }

    /** Download progress (bytes loaded, total or -1): shown in percent on the target dialog. */
    @Override
    public void onResult(Long loaded, Long total) {
        if (target instanceof ProgressDialog && total != null && total > 0) {
            ProgressDialog d = (ProgressDialog) target;
            d.setMax(100);
            d.setProgress((int) (loaded * 100 / total));
        }
    }
}
