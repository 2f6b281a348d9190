package com.lt.plugin;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 流关闭回调
 *
 * 写入结束后关闭OutputStream，并通知保存结果
 */
public final class StreamCloseCallback implements tasks.CompletionCallback {

    public final Context context;
    public final Uri uri;
    public final com.lt.app.DownloadCallbacks callback;

    public StreamCloseCallback(Context context, Uri uri, com.lt.app.DownloadCallbacks callback) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Exception e, Object value) {
        // value is cast even when e is set. The stream is closed before reporting either outcome,
        // also when flush threw; a failed flush or close is reported as the error.
        OutputStream out = (OutputStream) value;
        try {
            out.flush();
        } catch (IOException e2) {
            e = e2;
        }
        try {
            out.close();
        } catch (IOException e2) {
            e = e == null ? e2 : e;
        }
        // Only a file written and closed whole is announced as saved.
        if (e == null) {
            Tools.notifyFileSaved(context, uri);
        }
        // On success the second argument is null.
        final String path = e != null ? e.getMessage() : null;
        callback.onResult(e == null ? uri : null, path);
    }
}
