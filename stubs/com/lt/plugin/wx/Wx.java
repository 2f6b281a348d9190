// Stand-in for the WeChat SDK plugin: records each pay and share request and answers "not installed" unless a test sets another answer.
package com.lt.plugin.wx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IWx;

import org.json.JSONObject;

import bridge.Bridge;
import share.ShareData;

public class Wx implements IWx {
    public static final String NOT_INSTALLED = "WeChat is not installed";
    static String answer = NOT_INSTALLED;
    public static volatile JSONObject lastPay;
    public static volatile ShareData lastShare;

    /** Test hook: what pay and share answer (null = done). */
    public static void setAnswer(String failure) {
        answer = failure;
    }

    @Override
    public void pay(JSONObject params, ActivityBase activity, Bridge.Callbacks.PayCallback cb) {
        lastPay = params;
        reply(cb);
    }

    @Override
    public void share(Context context, ShareData data, Bridge.Callbacks.PayCallback cb) {
        lastShare = data;
        reply(cb);
    }

    static void reply(final Bridge.Callbacks.PayCallback cb) {
        final String a = answer;
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(a));
    }
}
