// Stand-in for the UnionPay SDK plugin: records each payment and answers "not paid" unless a test sets another answer.
package com.lt.plugin.upay;

import android.os.Handler;
import android.os.Looper;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IUPay;

import org.json.JSONObject;

import bridge.Bridge;

public class UPay implements IUPay {
    public static final String NOT_PAID = "not paid";
    static String answer = NOT_PAID;
    public static volatile JSONObject lastPay;

    /** Test hook: what pay answers (null = paid). */
    public static void setAnswer(String failure) {
        answer = failure;
    }

    @Override
    public void pay(JSONObject params, ActivityBase activity, final Bridge.Callbacks.PayCallback cb) {
        lastPay = params;
        final String a = answer;
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(a));
    }
}
