package ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.lt.app.DownloadCallbacks;
import com.lt.plugin.StreamCloseCallback;
import com.xunxiangkj.zhw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import dialog.MessageDialog;
import listener.DoneListener;

/**
 * A finished download offered to the user: a click on view copies file into the public Downloads
 * and opens it (through DownloadCallbacks); done hears whether that worked.
 */
public final class DownloadPanel {
    public final View view;
    public final File file;
    public final String mimeType;

    public DownloadPanel(View view, File file, String mimeType, DoneListener done) {
        this.view = view;
        this.file = file;
        this.mimeType = mimeType;
        view.setOnClickListener(new ClickHandler(this, done));
    }

    /** Ends a save: a saved panel is spent (disabled); done, if any, hears the outcome. */
    public static void finish(DownloadPanel panel, boolean success, DoneListener done) {
        if (success) panel.view.setEnabled(false);
        if (done != null) done.onDone(success);
    }

    /** The panel's click; this$0 is its panel (a declared field, read under that name). */
    public static final class ClickHandler implements View.OnClickListener {
        public final DownloadPanel this$0;
        public final DoneListener done;

        public ClickHandler(DownloadPanel panel, DoneListener done) {
            this.this$0 = panel;
            this.done = done;
        }

        /** Shows "saving", copies on a worker thread, reports (Uri or null, error) on the main thread. */
        @Override
        public void onClick(View v) {
            final Context ctx = v.getContext();
            MessageDialog.Options o = new MessageDialog.Options();
            o.message = ctx.getString(R.string.saving);
            final DownloadCallbacks result = new DownloadCallbacks(this, MessageDialog.show(ctx, o), done, 1);
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                ContentResolver cr = ctx.getContentResolver();
                Uri uri = null;
                OutputStream out = null;
                Exception err = null;
                try (InputStream in = new FileInputStream(this$0.file)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, this$0.file.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, this$0.mimeType);
                    uri = cr.insert(Build.VERSION.SDK_INT >= 29 ? MediaStore.Downloads.EXTERNAL_CONTENT_URI
                            : MediaStore.Files.getContentUri("external"), values);
                    out = cr.openOutputStream(uri);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                } catch (Exception e) {
                    err = e;
                }
                final Uri saved = uri;
                final OutputStream stream = out;
                if (err == null) {
                    main.post(() -> new StreamCloseCallback(ctx, saved, result).onComplete(null, stream));
                    return;
                }
                try {
                    if (stream != null) stream.close();
                    if (saved != null) cr.delete(saved, null, null);
                } catch (Exception ignored) {
                }
                final String msg = String.valueOf(err.getMessage());
                main.post(() -> result.onResult(null, msg));
            }).start();
        }
    }
}
