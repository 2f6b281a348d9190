package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.xunxiangkj.zhw.R;

/**
 * A message dialog with a confirm button (which calls the listener, if any) and, when a listener
 * is set and the dialog is cancelable, a cancel button.
 */
public final class MessageDialog extends AlertDialog {
    /** The confirm button's action. */
    public interface StopListener {
        void onConfirm();
    }

    public static final class Options {
        public String title;
        public String message;
        /** false: back and outside touches do not close it; only its button does. */
        public boolean cancelable = true;
        public StopListener listener;
    }

    MessageDialog(Context context, Options o) {
        super(context);
        if (o.title != null) setTitle(o.title);
        setMessage(o.message);
        setCancelable(o.cancelable);
        setCanceledOnTouchOutside(o.cancelable);
        final StopListener listener = o.listener;
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) listener.onConfirm();
            }
        });
        if (listener != null && o.cancelable) {
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
        }
    }

    /** Shows the dialog over the window of anchor (e.g. the web view). */
    public static MessageDialog show(View anchor, Options o) {
        return show(anchor.getContext(), o);
    }

    public static MessageDialog show(Context context, Options o) {
        MessageDialog d = new MessageDialog(context, o);
        d.show();
        return d;
    }
}
