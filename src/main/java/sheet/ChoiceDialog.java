package sheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * A bottom action sheet: a row per "other_button_titles" entry, then a "cancel_button_title" row;
 * "cancelable_ontouchoutside" lets an outside touch close it. A tapped row's index goes to
 * listener.onMenuOptionSelected; onDialogVisibilityChanged(false) follows every close.
 */
public class ChoiceDialog extends DialogFragment {
    public Listener listener;
    /** True while not shown, so that a show may be posted (DialogShowTask). */
    public boolean showPending = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Dialog dialog = sheet(requireActivity(), args.getStringArray("other_button_titles"), args.getString("cancel_button_title"), listener);
        dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_ontouchoutside"));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showPending = true;
        if (listener != null) listener.onDialogVisibilityChanged(false);
    }

    /** A dialog at the bottom of the screen listing titles, then cancel; every tap closes it, a title's also tells pick its index. */
    public static Dialog sheet(Context context, String[] titles, String cancel, final Listener pick) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i <= titles.length; i++) {
            final int index = i < titles.length ? i : -1;
            TextView row = new TextView(context);
            row.setText(index >= 0 ? titles[i] : cancel);
            row.setTextSize(16);
            row.setTextColor(index >= 0 ? Color.BLACK : Color.GRAY);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (index >= 0 && pick != null) pick.onMenuOptionSelected(index);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public interface Listener {
        void onDialogVisibilityChanged(boolean shown);

        void onMenuOptionSelected(int index);
    }
}
