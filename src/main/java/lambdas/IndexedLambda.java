package lambdas;

import app.ui.DownloadProgressUpdater;
import app.ui.UploadHandler;
import httpclient.RequestBuilder;

/** App callbacks (an R8 lambda group). kind 13: upload progress of a script upload (target UploadHandler). */
public final class IndexedLambda implements RequestBuilder.ProgressCallback {
    public final Object target;

    public IndexedLambda(int kind, Object target) {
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
