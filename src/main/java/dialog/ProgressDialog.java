/*
 * Builds an AlertDialog whose custom view stacks the content text, a horizontal bar and a
 * right-aligned "progress/max" label, all set up from the public fields of a Builder. Builder.show
 * constructs the dialog and shows it. setMax and setProgress both pass through onMain, which runs
 * the change at once on the main thread or posts it to a main-looper Handler. Each change then
 * calls showNumber so the label matches what the bar holds.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's progress dialog: title, content text, a bar with an optional "progress/max" number and
 * a negative button. setMax and setProgress may be called from any thread.
 */
public class ProgressDialog extends AlertDialog {
    /** A dialog button's action; the dialog closes after it. */
    public interface ButtonCallback {
        void onClick(ProgressDialog dialog);
    }

    public final ProgressBar bar;
    public final TextView number;
    private final Handler main = new Handler(Looper.getMainLooper());

    protected ProgressDialog(Builder b) {
        super(b.context);
        Context ctx = b.context;
        // 20 dp turned into pixels: at density 2.0 this is 40 px on the sides and top, and 20 px
        // at the bottom.
        int pad = (int) (20 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad / 2);
        TextView content = new TextView(ctx);
        content.setText(b.content);
        layout.addView(content);
        bar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        // b.max is 0 unless Builder.progress set it.
        bar.setMax(b.max);
        layout.addView(bar);
        number = new TextView(ctx);
        number.setGravity(Gravity.END);
        // The label is always created and kept up to date, and only this line decides whether it
        // is seen.
        number.setVisibility(b.showProgressNumber ? TextView.VISIBLE : TextView.GONE);
        layout.addView(number);
        // Fills the label before any update arrives, e.g. "0/100" for a max of 100.
        showNumber();
        setView(layout);
        if (b.title != null) setTitle(b.title);
        setCancelable(b.cancelable);
        // Outside touches are set apart from cancelable, so the Builder controls the two
        // separately.
        setCanceledOnTouchOutside(b.cancelOnTouchOutside);
        if (b.negativeText != null) {
            // Copied to a final local so the anonymous listener can capture it. It receives this
            // dialog, not the DialogInterface.
            final ButtonCallback cb = b.onNegative;
            setButton(DialogInterface.BUTTON_NEGATIVE, b.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    cb.onClick(ProgressDialog.this);
                }
            });
        }
    }

    public void setMax(final int max) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The bar is set first and read back in showNumber, so the label shows the value
                // the bar actually keeps.
                bar.setMax(max);
                showNumber();
            }
        });
    }

    public void setProgress(final int progress) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // ProgressBar clamps progress to its max, so setProgress(150) with a max of 100
                // shows "100/100".
                bar.setProgress(progress);
                showNumber();
            }
        });
    }

    private void showNumber() {
        number.setText(bar.getProgress() + "/" + bar.getMax());
    }

    private void onMain(Runnable r) {
        // Only on the main thread is the update run directly; from any other thread it is queued,
        // so it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    public static class Builder {
        public final Context context;
        public CharSequence title;
        public CharSequence content;
        /** Shows "progress/max" under the bar. */
        public boolean showProgressNumber;
        public boolean cancelable = true;
        public boolean cancelOnTouchOutside = true;
        public ButtonCallback onNegative;
        public CharSequence negativeText;
        /**
         * Set by progress(); stays 0 when that is never called.
         */
        public int max;

        public Builder(Context context) {
            this.context = context;
        }

        /** indeterminate is not used (callers pass false). */
        public Builder progress(int max, boolean indeterminate) {
            this.max = max;
            return this;
        }

        public Builder negativeText(int resId) {
            this.negativeText = context.getText(resId);
            return this;
        }

        /**
         * Creates the dialog from this builder's current fields and shows it; changing the fields
         * afterwards has no effect on it.
         */
        public ProgressDialog show() {
            ProgressDialog d = new ProgressDialog(this);
            d.show();
            return d;
        }
    }
}
