package com.lt.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;
import com.lt.plugin.ResultCallback;
import com.xunxiangkj.zhw.R;

import java.io.Serializable;

import web.InterceptCallback;

/**
 * App callbacks, built as (first, kind, second). kind 1: result of saving an
 * image captured from the page (first Context, second the ImageActions.Request); 5: Alipay H5 pay
 * interception result (first InterceptCallback, second Activity).
 */
public final class PayInterceptorCallback implements ResultCallback, H5PayCallback {
    public final Object first;
    public final Object second;

    public PayInterceptorCallback(Object first, int kind, Object second) {
        this.first = first;
        this.second = second;
    }

    /** (saved Uri or null, error text): tells the user on the main thread. */
    @Override
    public void onResult(final Object uri, Serializable error) {
        UiHelper.showMessage((Context) first, uri != null ? R.string.image_saved : R.string.image_save_failed);
    }

    /** Hands the pay result's return URL (when there is one) to the page on the UI thread. */
    @Override
    public void onPayResult(H5PayResultModel result) {
        final InterceptCallback intercept = (InterceptCallback) first;
        Activity activity = (Activity) second;
        final String url = result == null ? null : result.getReturnUrl();
        if (!TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    intercept.onIntercept(url);
                }
            });
        }
    }
}
