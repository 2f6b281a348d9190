package com.lt.app;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import com.lt.plugin.Tools;

import app.ui.ApkDownloadCallback;
import app.ui.UploadHandler;

/**
 * Request callbacks, built as (owner, kind, extra). kind 1: a script request
 * with dataType "stream" ended (owner UploadHandler, extra the upload's temp file): the stream is
 * read as UTF-8 text and reported like a text response.
 */
public final class RequestCallbacks implements tasks.CompletionCallback {
    public final Object owner;
    public final Object extra;

    public RequestCallbacks(Object owner, int kind, Object extra) {
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onComplete(Exception e, Object value) {
        String text = null;
        if (e == null && value != null) {
            try (InputStream in = (InputStream) value) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Tools.copy(in, out, -1, null);
                text = out.toString("UTF-8");
            } catch (Exception e2) {
                e = e2;
            }
        }
        new ApkDownloadCallback((UploadHandler) owner, (File) extra).onComplete(e, text);
    }
}
