package app.present.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.present.web.ConfirmDialog.ConfirmCallback;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final ConfirmCallback callback;

    public DialogKeyListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret;
        ConfirmCallback callback = this.callback;
        switch (keyCode) {
            // Either Enter key confirms. The dialog closes before the callback runs, and the key
            // is consumed.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                dialog.dismiss();
                callback.onResult(true);
                ret = true;
                break;
            // Back cancels the same way: the dialog closes first and the key is consumed, so the
            // dialog's own back handling and its cancel listener don't report it again.
            case KeyEvent.KEYCODE_BACK:
                dialog.dismiss();
                callback.onResult(false);
                ret = true;
                break;
            default:
                ret = false;
        }
        return ret;
    }
}
