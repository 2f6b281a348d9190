package com.lt.plugin;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.lt.app.DownloadCallbacks;
import com.xunxiangkj.zhw.R;

/**
 * Picks images from the album, or takes a photo or video with the camera app, and hands the
 * chosen Uris (null when there are none) to the callback.
 */
public class MediaPicker {
    public enum Type { PHOTO, VIDEO }

    public final SuccessCallback<Uri[]> callback;

    public MediaPicker(SuccessCallback<Uri[]> callback) {
        this.callback = callback;
    }

    /** Opens the album. */
    public void pick(ActivityBase activity) {
        launch(activity, FilePicker.createIntent("image/*"));
    }

    /** Asks for the camera (explained first), then opens the camera app (DownloadCallbacks kind 2 builds the intent). */
    public void capture(final ActivityBase activity, final Type type) {
        activity.requestPermissions(R.string.camera_explain, new ActivityBase.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                new DownloadCallbacks(MediaPicker.this, type, activity, 2).onResult(granted, null);
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Starts intent (request 5173) and reports its result through WebViewCallbacks: the chosen
     * Uris, or the camera's capture file; a null intent (camera refused) reports null at once.
     */
    public void launch(final ActivityBase activity, final Intent intent) {
        if (intent == null) {
            callback.onSuccess(null);
            return;
        }
        activity.activityResultListener = new WebViewCallbacks(new app.ui.FileChooser.Callback() {
            @Override
            public void onFilesChosen(Uri[] uris) {
                callback.onSuccess(uris);
            }
        }, activity, intent);
        try {
            activity.startActivityForResult(intent, 5173);
        } catch (Exception e) {
            activity.activityResultListener = null;
            Tools.toast(activity, e.getMessage());
            callback.onSuccess(null);
        }
    }
}
