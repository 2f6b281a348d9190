package callback;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lt.app.AppUtils;
import com.lt.app.DialogClickListener;
import com.lt.plugin.HttpClient;
import com.lt.plugin.SuccessCallback;
import com.xunxiangkj.zhw.R;

import java.io.File;

import app.present.web.WebPageController;
import app.ui.UpdateDownloader;
import http.HttpResponse;
import net.HttpBody;

/**
 * Callbacks of several jobs; kind picks the job and what listener is.
 * 7: scan text to a SuccessCallback on the main thread; 10: HTTP body as byte[] to an HttpCallback;
 * 12: end of the update download (listener UpdateDownloader); 17: pull to refresh reloads the page
 * (listener WebPageController); 20: scan text as Message.obj to a Handler. Other kinds only carry
 * listener (the future fail stage's callback, the HTTP-auth request).
 */
public final class ResponseCallback implements SuccessCallback<String>, HttpClient.HttpCallback, HttpClient.ResponseHandler,
        SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object listener;

    public ResponseCallback(int kind, Object listener) {
        this.kind = kind;
        this.listener = listener;
    }

    /** A response handler of client's request; the client is not kept. */
    public ResponseCallback(HttpClient client, int kind, Object listener) {
        this(kind, listener);
    }

    @Override
    public void onSuccess(final String text) {
        if (kind == 20) {
            Message.obtain((Handler) listener, 0, text).sendToTarget();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((SuccessCallback) listener).onSuccess(text);
                }
            });
        }
    }

    /** Runs on the dispatcher thread for a 2xx response: delivers the whole body as byte[]. */
    @Override
    public void handle(HttpResponse response) {
        HttpClient.HttpCallback cb = (HttpClient.HttpCallback) listener;
        HttpBody body = response.body;
        if (body == null) {
            HttpClient.deliver(cb, null, new Exception("failed response"));
            return;
        }
        try {
            HttpClient.deliver(cb, body.bytes(), null);
        } catch (Exception e) {
            HttpClient.deliver(cb, null, e);
        }
    }

    /** The update APK download ended (main thread): close the dialog, then install or report. */
    @Override
    public void onComplete(Exception e, Object value) {
        UpdateDownloader d = (UpdateDownloader) listener;
        Context ctx = d.context;
        if (d.progressDialog != null) {
            d.progressDialog.dismiss();
            d.progressDialog = null;
        }
        // The user cancelled (StopCallback clears downloadTask): no message and no install.
        if (d.downloadTask == null) return;
        if (e != null || value == null) {
            Toast.makeText(ctx, R.string.down_file_fail, Toast.LENGTH_LONG).show();
            return;
        }
        File file = (File) value;
        if (Build.VERSION.SDK_INT >= 26 && !ctx.getPackageManager().canRequestPackageInstalls()) {
            // Send the user to the unknown-sources setting; the APK is installed on return.
            new AlertDialog.Builder(ctx)
                    .setMessage(R.string.install_permission)
                    .setPositiveButton(R.string.confirm, new DialogClickListener(ctx, 0, file))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            AppUtils.installApk(ctx, file);
        }
    }

    @Override
    public void onRefresh() {
        ((WebPageController) listener).webView.reload();
    }
}
