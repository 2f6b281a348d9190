package com.lt.app;

import android.app.AlertDialog;
import android.content.Context;

/** A message alert with an OK button; onDone is not used (its caller passes null). */
public final class Alerts {
    public static void show(Context ctx, CharSequence message, Runnable onDone) {
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
