package com.lt.plugin;

import android.content.Context;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.xunxiangkj.zhw.R;

public final class Dialogs {
    /**
     * The agreement is shown only when messageRes is a nonzero string resource. Agree reports true and
     * Cancel reports false, both to the same callback.
     */
    public static void showAgreementDialog(Context context, int messageRes, SuccessCallback<Boolean> successCallback) {
        // No agreement text means there is nothing to confirm
        if (messageRes == 0) {
            successCallback.onSuccess(Boolean.TRUE);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertController.AlertParams alertParams = builder.P;
        alertParams.mMessage = alertParams.mContext.getText(messageRes);
        alertParams.mCancelable = false;
        builder.setPositiveButton(R.string.plugin_agree, new ConfirmClickListener(0, successCallback));
        CancelClickListener cancelClickListener = new CancelClickListener(0, successCallback);
        alertParams.mNegativeButtonText = alertParams.mContext.getText(android.R.string.cancel);
        alertParams.mNegativeButtonListener = cancelClickListener;
        builder.create().show();
    }

    public static final class PermissionRequest {
        public final ActivityBase activity;
        public int requestCode;
        public final String[] permissions;

        /**
         * requestCode is not set here and starts at 0.
         */
        public PermissionRequest(ActivityBase activityBase, String... permissions) {
            this.activity = activityBase;
            this.permissions = permissions;
        }
    }

    public interface PermissionListener {
        void onAgreed();
    }
}
