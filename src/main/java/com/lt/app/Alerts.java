package com.lt.app;

import android.app.AlertDialog;
import android.content.Context;

/** A message alert with an OK button; onDone (optional) runs when it is closed. */
public final class Alerts {
    public static AlertDialog show(Context ctx, CharSequence message, Runnable onDone) {
        AlertDialog d = new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (onDone != null) d.setOnDismissListener(x -> onDone.run());
        d.show();
        return d;
    }
}
