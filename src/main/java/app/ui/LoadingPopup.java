package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lt.app.AppUtils;

/**
 * Small centred waiting popup: a spinner on a rounded box. style 2 and above make the box larger;
 * fg tints the spinner and bg fills the box ("#RRGGBB" text, null for the defaults).
 */
public class LoadingPopup extends PopupWindow {
    public LoadingPopup(Context context, int style, String fg, String bg) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        int size = (int) ((style >= 2 ? 96 : 64) * d);
        FrameLayout box = new FrameLayout(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(8 * d);
        shape.setColor(AppUtils.parseColorOrDefault(0xCC000000, bg));
        box.setBackground(shape);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        bar.setIndeterminateTintList(ColorStateList.valueOf(AppUtils.parseColorOrDefault(Color.WHITE, fg)));
        box.addView(bar, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
        setContentView(box);
        setWidth(size);
        setHeight(size);
        setBackgroundDrawable(null);
    }

    public static LoadingPopup create(Context activity, int style, String fg, String bg) {
        return new LoadingPopup(activity, style, fg, bg);
    }
}
