/*
 * Multi-purpose callback object with three untyped slots and a kind code, used for download,
 * capture, text and page-reload continuations. Only onResult branches on kind (2, or anything
 * else). onCompleted, handle, onSuccess and onCleared each cast the slots to one fixed set of
 * types, so the constructor arguments must match the callback that will fire. handle is the
 * download path: it streams the response body into the target file, reports progress after each
 * chunk, and finally delivers either the file or the error to the ResponseCallback.
 */
package com.lt.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;


import future.Continuation;

import callback.ResponseCallback;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.HttpClient;
import com.lt.plugin.MediaPicker;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.SuccessCallback;
import com.lt.plugin.Tools;

import dialog.MessageDialog;

import future.CompletionCallback;
import future.FutureChain;
import future.TaskFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import listener.DoneListener;

import net.HttpBody;
import http.HttpResponse;

import app.ui.CacheCleaner;
import ui.DownloadPanel;
import app.ui.LoadingPopup;
import app.ui.StopCallback;
import ui.TextListener;

public final class DownloadCallbacks implements SuccessCallback, CacheCleaner.CacheClearCallback, ResultCallback, HttpClient.ResponseHandler, CompletionCallback {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Pairs with handle: first is the result callback, second the destination file, and third the
     * progress receiver.
     */
    public DownloadCallbacks(HttpClient httpClient, ResponseCallback recordCallback, File file, StopCallback stopCallback) {
        kind = 3;
        first = recordCallback;
        second = file;
        third = stopCallback;
    }

    @Override
    public void onCompleted(Exception e2) {
        // Advances the future chain with the stored iterator, continuation and future, passing on
        // any error from the step just finished.
        FutureChain.next((Iterator) this.first, (Continuation) this.second, (TaskFuture) this.third, e2);
    }

    @Override
    public void onResult(Object obj, Serializable serializable) {
        switch (this.kind) {
            case 2:
                MediaPicker picker = (MediaPicker) this.first;
                MediaPicker.Type type = (MediaPicker.Type) this.second;
                ActivityBase base = (ActivityBase) this.third;
                Boolean granted = (Boolean) obj;
                Intent intent = null;
                // When permission is refused, the intent stays null, and picker.launch still
                // receives it, leaving the null case to the picker.
                if (granted) {
                    intent = new Intent();
                    intent.addCategory("android.intent.category.DEFAULT");
                    // Ordinal 0 captures a photo into a cache file and ordinal 1 records video;
                    // any other ordinal gets an intent with only the default category.
                    int ordinal = type.ordinal();
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            intent.setAction("android.media.action.VIDEO_CAPTURE");
                        }
                    } else {
                        File file = Tools.getCacheFile(base, "_capture.jpg");
                        // The fixed capture file is deleted first, so a photo left from an earlier
                        // capture is not still in place afterwards.
                        if (file.exists()) {
                            file.delete();
                        }
                        // output is the extra the camera reads as the target URI for the full-size
                        // photo.
                        intent.putExtra("output", Tools.getUriForFile(base, file));
                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                    }
                }
                picker.launch(base, intent);
                break;
            default:
                // Default kind: the panel's dialog is dismissed, the file is opened when a URI
                // came back, and the panel is finished with success meaning a non-null URI.
                DownloadPanel.ClickHandler clickHandler = (DownloadPanel.ClickHandler) this.first;
                MessageDialog messageDialog = (MessageDialog) this.second;
                DoneListener doneListener = (DoneListener) this.third;
                Uri uri = (Uri) obj;
                DownloadPanel panel = clickHandler.panel;
                messageDialog.dismiss();
                if (uri != null) {
                    Tools.openFile(panel.view.getContext(), uri);
                }
                DownloadPanel.finish(panel, uri != null, doneListener);
                break;
        }
    }

    @Override
    public void handle(HttpResponse response) {
        ResponseCallback recordCallback = (ResponseCallback) this.first;
        File file = (File) this.second;
        StopCallback stopCallback = (StopCallback) this.third;
        HttpBody body = response.body;
        // A missing body is reported as a failure with a fixed message, and nothing is written.
        if (body == null) {
            HttpClient.deliver(recordCallback, null, new Exception("failed response"));
            return;
        }
        // Creates missing parent directories; a file with no parent path is left alone.
        if (!(file.getParentFile() == null || file.getParentFile().exists())) {
            file.getParentFile().mkdirs();
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        Exception error = null;
        try {
            long contentLength = body.contentLength();
            inputStream = body.source().inputStream();
            fileOutputStream = new FileOutputStream(file);
            // A 4 MiB read buffer (4 × 1024 × 1024 bytes).
            byte[] buffer = new byte[4194304];
            long total = 0;
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
                total += read;
                // Progress is reported after every chunk with the running total and the declared
                // length.
                HttpClient.onProgress(total, contentLength, stopCallback);
            }
            // The extra report after the loop means even an empty body produces one progress call,
            // with total 0.
            HttpClient.onProgress(total, contentLength, stopCallback);
        } catch (Exception e) {
            e.printStackTrace();
            error = e;
        } finally {
            // Both streams are closed whatever happened, and close failures are ignored so they
            // cannot replace the first error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception unused) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception unused2) {
                }
            }
        }
        // On failure the callback gets null plus the error, and any partly written file stays on
        // disk.
        HttpClient.deliver(recordCallback, error != null ? null : file, error);
    }

    @Override
    public void onSuccess(Object obj) {
        Activity activity = (Activity) this.first;
        LoadingPopup loadingPopup = (LoadingPopup) this.second;
        TextListener textListener = (TextListener) this.third;
        String text = (String) obj;
        // Posts a UI-thread task built from the loading popup, then passes the text on the current
        // thread, with null turned into an empty string.
        activity.runOnUiThread(new UiThreadTask(12, loadingPopup));
        textListener.onText(text == null ? "" : text);
    }

    @Override
    public void onCleared() {
        WebActivity webActivity = (WebActivity) this.first;
        String url = (String) this.second;
        HashMap headers = (HashMap) this.third;
        // url must be non-null. When the cleared page is already showing, it is reloaded and the
        // stored headers are not sent again; otherwise the URL is loaded with them.
        if (url.equals(webActivity.webView.getUrl())) {
            webActivity.webView.reload();
        } else {
            webActivity.webView.loadUrl(url, headers);
        }
    }

    /**
     * General form; unlike ActivityCallbacks, kind comes last.
     */
    public DownloadCallbacks(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
