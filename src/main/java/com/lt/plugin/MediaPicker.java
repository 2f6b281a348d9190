package com.lt.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.lt.app.DownloadCallbacks;
import com.xunxiangkj.zhw.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks images from the album, or takes a photo or video with the camera app, and hands the
 * chosen Uris (null when there are none) to the callback.
 */
public class MediaPicker {
    public enum Type { PHOTO, VIDEO }

    public static final int REQUEST_CODE = 5174;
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

    /** Starts intent and reports its result; a null intent (camera refused) reports null at once. */
    public void launch(final ActivityBase activity, final Intent intent) {
        if (intent == null) {
            callback.onSuccess(null);
            return;
        }
        activity.activityResultListener = new ActivityBase.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_CODE) return;
                activity.activityResultListener = null;
                callback.onSuccess(resultCode == Activity.RESULT_OK ? uris(activity, intent, data) : null);
            }
        };
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            activity.activityResultListener = null;
            Tools.toast(activity, e.getMessage());
            callback.onSuccess(null);
        }
    }

    static Uri[] uris(ActivityBase activity, Intent request, Intent data) {
        ArrayList<Uri> list = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) list.add(clip.getItemAt(i).getUri());
            }
            if (list.isEmpty() && data.getData() != null) list.add(data.getData());
        }
        // A photo comes back in the capture file, not in the result.
        if (list.isEmpty() && "android.media.action.IMAGE_CAPTURE".equals(request.getAction())) {
            File file = Tools.getCacheFile(activity, "_capture.jpg");
            if (file.length() > 0) list.add(Tools.getUriForFile(activity, file));
        }
        return list.isEmpty() ? null : list.toArray(new Uri[0]);
    }
}
