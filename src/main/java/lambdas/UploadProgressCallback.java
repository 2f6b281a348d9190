package lambdas;

import app.ui.DownloadProgressUpdater;
import app.ui.UploadHandler;
import httpclient.RequestBuilder;

/** Upload progress of a script upload (target UploadHandler). */
public final class UploadProgressCallback implements RequestBuilder.ProgressCallback {
    public final Object target;

    public UploadProgressCallback(Object target) {
        this.target = target;
    }

    /** Shows the percentage on the UI thread while the upload dialog is up (indicator on, not yet at 100). */
    @Override
    public void onProgress(final long sent, final long total) {
        final UploadHandler handler = (UploadHandler) target;
        handler.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (handler.progressDialog != null) new DownloadProgressUpdater(handler, total, sent).run();
            }
        });
    }
}
