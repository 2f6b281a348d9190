package com.lt.app;

import android.content.Context;

import dialog.MessageDialog;

/** A message alert with a confirm button; onDone is not used (its caller passes null). */
public final class Alerts {
    public static void show(Context ctx, CharSequence message, Runnable onDone) {
        MessageDialog.Options o = new MessageDialog.Options();
        o.message = String.valueOf(message);
        MessageDialog.show(ctx, o);
    }
}
