/*
 * Receives string results from the web view and acts on them by kind. Kind 0 turns an image string
 * into a bitmap for a save-image callback. It decodes the string directly when it looks like
 * inline data; otherwise it downloads the image URL with the page's Referer and cookie, using a
 * cached result when there is one. Any other kind saves a data: URL to a file or reports null to
 * the result callback.
 */
package com.lt.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;


import cache.CachedResult;

import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;

import future.TaskFuture;

import http.DefaultLoader;
import http.HttpEngine;
import http.LoadFuture;
import http.LoadOptions;
import http.LoadResult;
import http.RequestBuilder;
import http.RequestLoader;

import app.present.web.SaveImageCallback;

import java.io.File;
import java.util.Locale;

import webview.LtWebView;

import work.Tasks;

public final class ValueCallbackHandler implements ValueCallback {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueCallbackHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (kind) {
            case 0:
                SaveImageCallback saveImageCallback = (SaveImageCallback) first;
                LtWebView webView = (LtWebView) second;
                String imageUrl = (String) third;
                String imageData = (String) value;
                // Values of 10 characters or fewer, such as the 4-character text null, count as
                // missing, and the image is fetched by URL instead.
                if (!TextUtils.isEmpty(imageData) && imageData.length() > 10) {
                    Bitmap bitmap = AppUtils.decodeDataUrlBitmap(imageData);
                    // The decoded bitmap may be null and is passed on as is.
                    saveImageCallback.onBitmapLoaded(bitmap);
                    break;
                } else {
                    RequestBuilder builder = HttpEngine.with(webView.getContext());
                    builder.load("GET", imageUrl);
                    String url = webView.getUrl();
                    // Header names are stored lowercase, so removal uses the lowercased name, and
                    // Locale.US keeps that lowercasing independent of the device language. A null
                    // page URL removes any Referer rather than sending an empty one.
                    if (url == null) {
                        builder.getHeaders().map.remove("Referer".toLowerCase(Locale.US));
                    } else {
                        builder.getHeaders().set("Referer", url);
                    }
                    // The cookie for the image URL, not for the page, is sent, and the header is
                    // removed when there is none.
                    String cookie = webView.getCookie(imageUrl);
                    if (cookie == null) {
                        builder.getHeaders().map.remove("Cookie".toLowerCase(Locale.US));
                    } else {
                        builder.getHeaders().set("Cookie", cookie);
                    }
                    RequestLoader call = new DefaultLoader(builder);
                    TaskFuture future;
                    // A request whose URI could not be built gets the shared failed future without
                    // any network work.
                    if (call.request.uri == null) {
                        future = RequestLoader.failedFuture;
                    } else {
                        LoadResult response = call.prepare(0, 0);
                        // A cached result completes a fresh future at once with the stored error
                        // and value.
                        if (response.cached != null) {
                            future = new TaskFuture<>();
                            CachedResult cached = response.cached;
                            future.complete(cached.error, cached.value, (TaskFuture.Continuation) null);
                        } else {
                            LoadOptions.Listener listener = call.request.listener;
                            LoadFuture loadFuture = new LoadFuture();
                            loadFuture.listener = listener;
                            // Otherwise the load runs on the HTTP executor, with the request's
                            // listener attached to the returned future.
                            Tasks.execute(HttpEngine.executor, () -> response.execute(loadFuture));
                            future = loadFuture;
                        }
                    }
                    // Whichever future was chosen, its outcome reaches the save-image callback
                    // through BitmapCallback.
                    future.setCallback(new BitmapCallback(saveImageCallback));
                    break;
                }
            default:
                Context context = (Context) first;
                File file = (File) second;
                ResultCallback callback = (ResultCallback) third;
                String dataUrl = (String) value;
                // Only strings beginning with data: are saved; anything else, including null,
                // reports null for both result and error.
                if (!TextUtils.isEmpty(dataUrl) && dataUrl.startsWith("data:")) {
                    Tools.saveDataUrl(context, dataUrl, file, callback);
                } else {
                    callback.onResult(null, null);
                }
                break;
        }
    }
}
