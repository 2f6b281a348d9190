/*
 * Hooks a web view's downloads. Each one is fetched into a cache file while a progress dialog is
 * up, and on success a full-width button added at the bottom of the container becomes a
 * DownloadPanel. A click runs ClickHandler, which shows a "saving" message and, on a worker
 * thread, inserts a MediaStore row and copies the file into it. The outcome goes back on the
 * view's thread to a DownloadCallbacks: through StreamCloseCallback with the saved Uri, or with a
 * null Uri and the error text. The done listener from offerDownloads removes the button only after
 * a save that succeeded.
 */
package ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lt.app.DownloadCallbacks;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.StreamCloseCallback;
import com.lt.plugin.Tools;
import com.xunxiangkj.zhw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import app.ui.ShareHelper;
import callback.CallbackAdapter;
import dialog.MessageDialog;
import dialog.ProgressDialog;
import listener.DoneListener;
import webview.LtWebView;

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

    /** The page's file downloads: fetched with their percent shown, then a panel at the bottom of container saves and opens them. */
    public static void offerDownloads(LtWebView webView, ViewGroup container) {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String disposition, String mime, long length) {
                // The web view's context must be an ActivityBase, or this cast throws.
                ActivityBase activity = (ActivityBase) webView.getContext();
                ProgressDialog dialog = ShareHelper.progress(activity);
                // The name is guessed from the URL, disposition and MIME type, e.g. a URL ending
                // in report.pdf gives report.pdf.
                File target = Tools.newCacheFile(activity, URLUtil.guessFileName(url, disposition, mime));
                Tools.downloadFile(activity, url, Uri.fromFile(target), new ResultCallback() {
                    @Override
                    public void onResult(Object file, Serializable error) {
                        // The dialog closes before either outcome is handled.
                        dialog.dismiss();
                        // A null file means the download failed, so a toast is shown and no panel
                        // is made.
                        if (file == null) {
                            Tools.toast(activity, activity.getString(R.string.down_file_fail));
                            return;
                        }
                        Button button = new Button(activity);
                        button.setText(activity.getString(R.string.download_open, target.getName()));
                        container.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                        // The panel is not stored; the button's click listener keeps it alive. A
                        // failed save leaves the button in place so it can be tried again.
                        new DownloadPanel(button, target, mime, new DoneListener() {
                            @Override
                            public void onDone(boolean ok) {
                                if (ok) container.removeView(button);
                            }
                        });
                    }
                }, new CallbackAdapter(0, dialog));
            }
        });
    }

    /** Ends a save: a saved panel is spent (disabled); done hears the outcome. */
    public static void finish(DownloadPanel panel, boolean success, DoneListener done) {
        // A disabled view takes no clicks, so a saved file is not copied a second time.
        if (success) panel.view.setEnabled(false);
        done.onDone(success);
    }

    /** The panel's click on its panel. */
    public static final class ClickHandler implements View.OnClickListener {
        public final DownloadPanel panel;
        public final DoneListener done;

        public ClickHandler(DownloadPanel panel, DoneListener done) {
            this.panel = panel;
            this.done = done;
        }

        /** Shows "saving", copies on a worker thread, reports (Uri or null, error) on the main thread. */
        @Override
        public void onClick(View v) {
            Context ctx = v.getContext();
            MessageDialog.Options options = new MessageDialog.Options();
            options.message = ctx.getString(R.string.saving);
            // The saving message stays up until DownloadCallbacks handles the result; this handler
            // and done travel with it.
            DownloadCallbacks result = new DownloadCallbacks(this, MessageDialog.show(ctx, options), done, 1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentResolver resolver = ctx.getContentResolver();
                    // Declared outside the try so the catch can delete a row that was already
                    // inserted.
                    Uri uri = null;
                    try (InputStream in = new FileInputStream(panel.file)) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, panel.file.getName());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, panel.mimeType);
                        // The Downloads collection exists only from Android Q (API 29); older
                        // versions insert into the external Files collection instead.
                        uri = resolver.insert(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Downloads.EXTERNAL_CONTENT_URI
                                : MediaStore.Files.getContentUri("external"), values);
                        // The output stream is not closed here. It goes to StreamCloseCallback on
                        // the UI thread, while try-with-resources closes only the input.
                        OutputStream out = resolver.openOutputStream(uri);
                        Tools.copy(in, out, -1, null);
                        // A second, never reassigned variable, because the anonymous Runnable may
                        // capture only effectively final locals.
                        Uri saved = uri;
                        // Posting to the view moves the completion onto the UI thread.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                new StreamCloseCallback(ctx, saved, result).onComplete(null, out);
                            }
                        });
                    } catch (Exception e) {
                        // Removes the row made before the failure, so a failed copy leaves no
                        // empty entry in the store.
                        if (uri != null) resolver.delete(uri, null, null);
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reports a null Uri with the exception's message, which itself
                                // may be null.
                                result.onResult(null, e.getMessage());
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
