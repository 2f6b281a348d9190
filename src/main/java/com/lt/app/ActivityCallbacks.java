/*
 * Bundles several unrelated callbacks behind one class: each instance carries a kind code and two
 * untyped slots, context and payload. Whichever interface method the caller invokes casts those
 * slots back to the types that caller stored. Only onSuccess and onConfirm branch on kind; every
 * other method assumes one fixed pairing of slot types. The constructor arguments must therefore
 * match the method that will later fire, since a wrong pairing shows up as a ClassCastException
 * only when the callback runs.
 */
package com.lt.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.PermissionRequest;

import callback.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.HttpClient;
import com.lt.plugin.IWeibo;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.SuccessCallback;
import com.lt.plugin.Tools;
import com.xunxiangkj.zhw.R;

import dialog.MessageDialog;

import future.CompletionCallback;
import future.TaskFuture;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

import net.HttpBody;
import http.HttpResponse;

import app.ui.ActivityMessageHandler;
import app.ui.AppContextHolder;
import ui.BitmapListener;
import app.ui.FileChooser;
import ui.ImageActions;
import ui.ShareView;
import app.ui.UpdateDownloader;

import webview.LtWebView;

public final class ActivityCallbacks implements SuccessCallback, ActivityBase.ActivityResultListener, HttpClient.ResponseHandler, LtWebView.ImageListener,
        MessageDialog.StopListener, ResultCallback, ShareView.Listener, TaskFuture.ResultHandler {
    /**
     * Chooses the branch in onSuccess (0, or anything else) and in onConfirm (4, or anything
     * else); the remaining methods ignore it.
     */
    public final int kind;
    public final Object context;
    public final Object payload;

    /**
     * Pairs with onActivityResult: the unknown-sources dialog registers this as the activity's
     * result listener before opening settings with request code 1, so the APK file can be
     * installed once the user returns.
     */
    public ActivityCallbacks(ActivityBase base, File file) {
        kind = 1;
        this.context = base;
        this.payload = file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ActivityBase base = (ActivityBase) this.context;
        File file = (File) this.payload;
        if (requestCode == 1) {
            // The listener is cleared before the result is checked, so it fires once whether or
            // not installs were allowed.
            base.activityResultListener = null;
            if (resultCode == Activity.RESULT_OK) {
                AppUtils.installApk(base, file);
            }
        }
    }

    /**
     * A success is forwarded to future unchanged. On error, the error is first reported to the
     * completion callback held in the ResponseCallback's listener. If that report throws, the
     * thrown exception completes future; otherwise future is handed a fresh TaskFuture through
     * completeWith instead of the error.
     */
    @Override
    public void onComplete(Exception error, Object result, TaskFuture.Continuation continuation) {
        TaskFuture future = (TaskFuture) this.payload;
        ResponseCallback recordCallback = (ResponseCallback) this.context;
        if (error == null) {
            future.complete(error, result, continuation);
            return;
        }
        TaskFuture next;
        try {
            ((CompletionCallback) recordCallback.listener).onCompleted(error);
            next = new TaskFuture<>(null);
        } catch (Exception e) {
            future.complete(e, null, continuation);
            return;
        }
        future.completeWith(next, continuation);
    }

    /**
     * With bitmapOnly set, the bitmap goes straight to the request's listener, or is dropped if
     * there is none. Otherwise it is saved through Tools.saveBitmap with a follow-up callback
     * built from the same context and request.
     */
    @Override
    public void onImage(Bitmap bitmap) {
        ImageActions.Request request = (ImageActions.Request) this.payload;
        Context context = (Context) this.context;
        if (request.bitmapOnly) {
            BitmapListener listener = request.listener;
            if (listener != null) {
                listener.onBitmap(bitmap);
            }
        } else {
            Tools.saveBitmap(context, bitmap, new PayInterceptorCallback(context, 1, request));
        }
    }

    /**
     * Handles the answer to the file-chooser consent prompt; result must be a non-null Boolean,
     * since unboxing null throws. On consent, file_choose_agreed is persisted with apply(), which
     * writes asynchronously, and the chooser opens. On refusal, the chooser's callback gets null,
     * as for an empty pick, and a toast reports the missing album permission.
     */
    @Override
    public void onResult(Object result, Serializable error) {
        FileChooser chooser = (FileChooser) this.payload;
        SharedPreferences sharedPreferences = (SharedPreferences) this.context;
        Boolean agreed = (Boolean) result;
        if (agreed) {
            sharedPreferences.edit().putBoolean("file_choose_agreed", true).apply();
            chooser.open();
            return;
        }
        FileChooser.Callback callback = chooser.callback;
        if (callback != null) {
            callback.onFilesChosen(null);
        }
        Tools.toast(chooser.context, "缺少相册权限");
    }

    /**
     * Shows the share result's message only when it is non-empty, then releases the IWeibo object
     * in every case.
     */
    @Override
    public void onShare(ShareView.Result result) {
        ShareView shareView = (ShareView) this.payload;
        IWeibo iWeibo = (IWeibo) this.context;
        ActivityBase base = (ActivityBase) shareView.view.getContext();
        if (!TextUtils.isEmpty(result.message)) {
            UiHelper.showText(result.message);
        }
        TextUtils.isEmpty(result.message);
        iWeibo.release();
    }

    /**
     * Decodes the body as JSON into the type carried by the TypeToken. A missing body, an empty
     * string, or any read or parse exception all yield null. The callback always receives a null
     * error, so a failed parse looks the same as an empty body.
     */
    @Override
    public void handle(HttpResponse response) {
        Object parsed;
        TypeToken<?> typeToken = (TypeToken<?>) this.payload;
        HttpClient.HttpCallback httpCallback = (HttpClient.HttpCallback) this.context;
        HttpBody body = response.body;
        if (body != null) {
            try {
                String json = body.string();
                if (!TextUtils.isEmpty(json)) {
                    parsed = new Gson().fromJson(json, typeToken.getType());
                } else {
                    parsed = null;
                }
            } catch (Exception unused) {
                parsed = null;
            }
        } else {
            parsed = null;
        }
        HttpClient.deliver(httpCallback, parsed, null);
    }

    @Override
    public void onSuccess(Object o) {
        switch (this.kind) {
            case 0: {
                SuccessCallback successCallback = (SuccessCallback) this.payload;
                ActivityBase activityBase = (ActivityBase) this.context;
                // Kind 0 receives the URIs chosen by the media picker that AppUtils.startScan
                // opens. Only the first URI is decoded and scanned, and a null or empty array
                // reports null.
                Uri[] uris = (Uri[]) o;
                if (uris != null && uris.length != 0) {
                    try {
                        Uri uri = uris[0];
                        InputStream openInputStream = activityBase.getContentResolver().openInputStream(uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions and consumes the stream, which
                        // is why the URI is opened a second time for the real decode.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(openInputStream, null, options);
                        if (openInputStream != null) {
                            openInputStream.close();
                        }
                        int height = options.outHeight, width = options.outWidth;
                        int sampleSize = 1;
                        // Downsamples by the larger rounded ratio against a 700 by 900 box. A
                        // 1400-wide, 3000-high image gives heightRatio round(3.33)=3 and
                        // widthRatio round(2.0)=2, so sampleSize is 3. A 750 by 500 image gives
                        // widthRatio round(1.07)=1 and stays at full size.
                        if (height > 900 || width > 700) {
                            int heightRatio = Math.round(height / 900.0f);
                            int widthRatio = Math.round(width / 700.0f);
                            if (heightRatio >= widthRatio) {
                                sampleSize = heightRatio;
                            } else {
                                sampleSize = widthRatio;
                            }
                        }
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        InputStream openInputStream2 = activityBase.getContentResolver().openInputStream(uri);
                        Bitmap bitmap = BitmapFactory.decodeStream(openInputStream2, null, options);
                        if (openInputStream2 != null) {
                            openInputStream2.close();
                        }
                        // If decoding failed, bitmap is null, and scanBitmap reports null itself;
                        // otherwise the scan runs on its own thread.
                        AppUtils.scanBitmap(bitmap, new ResponseCallback(7, successCallback));
                    } catch (Exception e) {
                        // An image that can't be read reports null, as an empty pick does.
                        if (successCallback != null) {
                            successCallback.onSuccess(null);
                        }
                    }
                } else if (successCallback != null) {
                    successCallback.onSuccess(null);
                }
                return;
            }
            default: {
                // Any kind other than 0 treats the payload as a WebView permission request and o
                // as a non-null Boolean. True grants exactly the stored resources; false denies
                // the whole request.
                PermissionRequest request = (PermissionRequest) this.payload;
                String[] resources = (String[]) this.context;
                if ((Boolean) o) {
                    request.grant(resources);
                } else {
                    request.deny();
                }
                return;
            }
        }
    }

    @Override
    public void onConfirm() {
        // Kind 4 downloads from the URL stored in context, labelled with the down string. Any
        // other kind takes the URL from the message handler's extra and uses the update-available
        // string.
        switch (this.kind) {
            case 4: {
                AppContextHolder ownerContext = (AppContextHolder) this.payload;
                String url = (String) this.context;
                Context context = ownerContext.context;
                new UpdateDownloader(context, url).download(context.getString(R.string.down));
                return;
            }
            default: {
                ActivityMessageHandler baseMessageHandler = (ActivityMessageHandler) this.payload;
                Context activity = (Activity) this.context;
                String url = baseMessageHandler.extra;
                new UpdateDownloader(activity, url).download(activity.getString(R.string.newUpdateAvailable));
                return;
            }
        }
    }

    /**
     * Pairs with handle: the token gives the target type for JSON parsing, and the callback
     * receives the result.
     */
    public ActivityCallbacks(HttpClient httpClient, TypeToken token, HttpClient.HttpCallback callback) {
        kind = 2;
        this.payload = token;
        this.context = callback;
    }

    /**
     * General form for the other kinds; note the argument order is payload, kind, context.
     */
    public ActivityCallbacks(Object payload, int kind, Object context) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
    }
}
