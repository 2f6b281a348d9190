package com.lt.plugin;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Size;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import jscallback.JsCallback;
import app.ui.JsBridge;
import dialog.FullscreenDialog;
import app.present.web.CustomWebChromeClient;
import app.present.web.WebPageController;

/**
 * Fields are cast per interface: a file chooser result, a JS request reply, or a fullscreen custom
 * view.
 */
public final class WebViewCallbacks implements ActivityBase.ActivityResultListener, ResultCallback, SuccessCallback {
    public final Object owner;
    public final Object first;
    public final Object second;

    public WebViewCallbacks(Object obj, Object obj2, Object obj3) {
        this.owner = obj;
        this.first = obj2;
        this.second = obj3;
    }

    @Override // com.lt.plugin.ActivityBase.ActivityResultListener
    public void onActivityResult(int i, int i2, Intent intent) {
        app.ui.FileChooser.Callback fileChooserCallback = (app.ui.FileChooser.Callback) this.owner;
        ActivityBase activityBase = (ActivityBase) this.first;
        Intent intent2 = (Intent) this.second;
        // 5173 is the request code of the media chooser
        if (i == 5173) {
            // The listener is cleared first, so it handles only one result for this request code.
            activityBase.activityResultListener = null;
            // -1 is RESULT_OK; any other result reports null to the chooser.
            if (i2 != -1) {
                fileChooserCallback.onFilesChosen(null);
                return;
            }
            // URIs are gathered from the first source that yields any: clip data, then
            // parseResult, then getData.
            ArrayList arrayList = new ArrayList(1);
            if (intent != null) {
                ClipData clipData = intent.getClipData();
                if (clipData != null && clipData.getItemCount() > 0) {
                    for (int i3 = 0; i3 < clipData.getItemCount(); i3++) {
                        ClipData.Item itemAt = clipData.getItemAt(i3);
                        if (!(itemAt == null || itemAt.getUri() == null)) {
                            arrayList.add(itemAt.getUri());
                        }
                    }
                }
                if (arrayList.isEmpty()) {
                    Uri[] parseResult = WebChromeClient.FileChooserParams.parseResult(i2, intent);
                    if (parseResult != null) {
                        for (Uri uri : parseResult) {
                            if (uri != null) {
                                arrayList.add(uri);
                            }
                        }
                    }
                }
                if (arrayList.isEmpty() && intent.getData() != null) {
                    arrayList.add(intent.getData());
                }
            }
            // A camera capture returns no data; the photo is read from the capture file
            if (arrayList.isEmpty() && "android.media.action.IMAGE_CAPTURE".equals(intent2.getAction())) {
                File captureFile = Tools.getCacheFile(activityBase, "_capture.jpg");
                Uri captureUri = captureFile.exists() ? Tools.getUriForFile(activityBase, captureFile) : null;
                if (captureUri != null) {
                    arrayList.add(captureUri);
                }
            }
            if (arrayList.isEmpty()) {
                Tools.toast(activityBase, "获取媒体失败");
            }
            // With no URIs the chooser gets null, never an empty array.
            Uri[] uriArr = arrayList.isEmpty() ? null : new Uri[arrayList.size()];
            if (uriArr != null) {
                arrayList.toArray(uriArr);
            }
            fileChooserCallback.onFilesChosen(uriArr);
        }
    }

    @Override // com.lt.plugin.ResultCallback
    public void onResult(Object obj, Serializable serializable) {
        JsBridge.Api request = (JsBridge.Api) this.owner;
        String str = (String) this.first;
        JsCallback jsCallback = (JsCallback) this.second;
        String str2 = (String) obj;
        Exception exc = (Exception) serializable;
        JSONObject jSONObject;
        try {
            // Only a successful, non-blank reply is parsed. Errors, blanks and invalid JSON all
            // become an empty object.
            if (exc == null && str2 != null && !str2.trim().isEmpty()) {
                jSONObject = new JSONObject(str2);
            } else {
                jSONObject = new JSONObject();
            }
        } catch (JSONException unused) {
            jSONObject = new JSONObject();
        }
        try {
            // "code" is always set and replaces any "code" in the reply. The result goes out with
            // status 0 even when the request failed. Failures while posting are silently dropped.
            jSONObject.put("code", str);
            request.host.reply(0, jSONObject.toString(), jsCallback, false);
        } catch (Exception unused2) {
        }
    }

    @Override // com.lt.plugin.SuccessCallback
    public void onSuccess(Object obj) {
        CustomWebChromeClient customWebChromeClient = (CustomWebChromeClient) this.owner;
        View view = (View) this.first;
        WebChromeClient.CustomViewCallback customViewCallback = (WebChromeClient.CustomViewCallback) this.second;
        Size size = (Size) obj;
        // A square size counts as landscape.
        boolean z = size.getHeight() > size.getWidth();
        WebPageController webPageController = customWebChromeClient.host;
        FragmentActivity fragmentActivity = (ActivityBase) webPageController.host.activity;
        // Nothing happens without an activity. The dialog is shown only when a fragment manager
        // exists, but the callback is stored either way.
        if (fragmentActivity != null) {
            FullscreenDialog fullscreenDialog = new FullscreenDialog();
            webPageController.settings = fullscreenDialog;
            fullscreenDialog.portrait = z;
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            if (fragmentManager != null) {
                fullscreenDialog.customView = view;
                fullscreenDialog.show(fragmentManager, "fullscreen");
            }
            customWebChromeClient.customViewCallback = customViewCallback;
        }
    }
}
