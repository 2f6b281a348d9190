package app.ui;

import com.lt.plugin.HttpClient;

import dialog.ProgressDialog;

/**
 * Cancel button of the update download dialog; also the progress sink HttpClient.onProgress
 * reports to (through owner.progressDialog).
 */
public final class StopCallback implements ProgressDialog.ButtonCallback {
    public final UpdateDownloader owner;

    public StopCallback(UpdateDownloader owner) {
        this.owner = owner;
    }

    /** Aborts the running download; a cleared downloadTask tells the result callback it was a user cancel. */
    @Override
    public void onClick(ProgressDialog dialog) {
        HttpClient.Call task = owner.downloadTask;
        owner.downloadTask = null;
        if (task != null) task.call.cancel();
        if (owner.progressDialog != null) owner.progressDialog.dismiss();
    }
}
