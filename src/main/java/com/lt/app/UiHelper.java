package com.lt.app;

import android.content.Context;

import com.lt.plugin.Tools;

public final class UiHelper {
    public static void showMessage(Context ctx, int resId) {
        Tools.toast(ctx, ctx.getString(resId));
    }

    /** A toast in the app's context, from any thread. */
    public static void showText(CharSequence text) {
        if (text != null) Tools.toast(App.instance, text.toString());
    }
}
