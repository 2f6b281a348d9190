package com.lt.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.ui.LoadingPopup;

public final class UiUtils {
    /** Shows a loading popup centred over anchor and returns it; null without an anchor. */
    public static LoadingPopup showLoading(View anchor, int style) {
        if (anchor == null) return null;
        LoadingPopup popup = LoadingPopup.create(anchor.getContext(), style, null, null);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return popup;
    }

    public static void toast(Context context, int resId) {
        UiHelper.showMessage(context, resId);
    }
}
