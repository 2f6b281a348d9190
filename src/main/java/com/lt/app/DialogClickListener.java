/*
 * Routes dialog button clicks by kind. Kind 0 opens the system screen for letting this package
 * install unknown apps and, from an ActivityBase, arranges for the APK to be installed on return.
 * Any other kind reads the two text fields of the custom view and passes them to the pending auth
 * prompt's handler.
 */
package com.lt.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import callback.ResponseCallback;

import com.SWebView;
import com.lt.plugin.ActivityBase;
import com.xunxiangkj.zhw.R;

import java.io.File;

import web.AuthRequest;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public DialogClickListener(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                Context context = (Context) first;
                File file = (File) second;
                Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                if (context instanceof ActivityBase) {
                    ActivityBase base = (ActivityBase) context;
                    // The listener must be set before startActivityForResult, and request code 1
                    // matches the check in ActivityCallbacks.onActivityResult.
                    base.activityResultListener = new ActivityCallbacks(base, file);
                    base.startActivityForResult(intent, 1);
                    return;
                }
                // A plain context gets no result back, so the install does not follow when
                // settings close.
                context.startActivity(intent);
                return;
            default:
                // The custom view must contain value1 and value2 EditText fields; their text is
                // passed in that order.
                View custom = (View) first;
                ResponseCallback callback = (ResponseCallback) second;
                ((SWebView.Client.AuthPrompt) (AuthRequest) callback.listener).handler.proceed(((EditText) custom.findViewById(R.id.value1)).getText().toString(), ((EditText) custom.findViewById(R.id.value2)).getText().toString());
                return;
        }
    }
}
