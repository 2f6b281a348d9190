// Stand-in for the UnionPay SDK plugin: records each payment and answers "not paid".
package com.lt.plugin.upay;

import android.os.Handler;
import android.os.Looper;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IUPay;

import org.json.JSONObject;

import bridge.Bridge;

public class UPay implements IUPay {
    public static volatile JSONObject lastPay;

    @Override
    public void pay(JSONObject params, ActivityBase activity, final Bridge.Callbacks.PayCallback cb) {
        lastPay = params;
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess("not paid"));
    }
}
