package com.lt.plugin;

import android.content.Context;

import org.json.JSONObject;

import bridge.Bridge;
import share.ShareData;

/** The WeChat plugin ("Wx"). */
public interface IWx extends IPlugin {
    /** Pays the order {appid, partnerid, prepayid, noncestr, package, timestamp, sign}; cb: null = paid. */
    void pay(JSONObject params, ActivityBase activity, Bridge.Callbacks.PayCallback cb);

    /** Shares to WeChat; cb gets null when shared, otherwise the failure text. */
    void share(Context context, ShareData data, Bridge.Callbacks.PayCallback cb);
}
