// Stand-in for the WeChat SDK plugin: records each pay and share request and answers "not installed".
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
    public static volatile JSONObject lastPay;
    public static volatile ShareData lastShare;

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
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess("WeChat is not installed"));
    }
}
