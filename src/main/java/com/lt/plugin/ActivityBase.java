package com.lt.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: routes activity results to the one installed listener and runs
 * the permission flow (explanation, system request, one pending callback).
 */
public class ActivityBase extends AppCompatActivity {
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    // Request code of the latest permission request; each request takes the next one.
    public static int requestCounter = 0x100;
    public ActivityResultListener activityResultListener;
    public PermissionCallback permissionCallback;

    /** The page's web view, or null when the screen has none. */
    public View getWebView() {
        return null;
    }

    public boolean isOptionEnabled() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener l = activityResultListener;
        if (l != null) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final boolean hasPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < 23) return true;
        for (String p : permissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Asks for permissions: granted ones report true at once; otherwise the explanation text
     * explainRes (0 = none) is shown first, then the system asks. cb gets the outcome once.
     */
    public final void requestPermissions(int explainRes, PermissionCallback cb, String... permissions) {
        if (hasPermissions(permissions)) {
            cb.onPermissionResult(true);
            return;
        }
        // A newer request replaces a pending one, which is told "denied".
        onPermissionsResult(false, false);
        permissionCallback = cb;
        Dialogs.showAgreementDialog(this, explainRes, new com.lt.plugin.PermissionCallback(this, permissions, ++requestCounter));
    }

    public void requestPermissionsInternal(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, requestCode);
        } else {
            onPermissionsResult(true, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != requestCounter) return;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        onPermissionsResult(granted, true);
    }

    /** Ends the pending request: asked is false when the user declined the explanation. */
    public void onPermissionsResult(boolean granted, boolean asked) {
        PermissionCallback cb = permissionCallback;
        permissionCallback = null;
        if (cb != null) cb.onPermissionResult(granted);
    }
}
