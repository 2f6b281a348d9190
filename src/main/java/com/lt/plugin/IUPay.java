package com.lt.plugin;

import org.json.JSONObject;

import bridge.Bridge;

/** The UnionPay plugin ("UPay"). */
public interface IUPay extends IPlugin {
    /** Pays the order {tn, seType}; cb gets null when paid, otherwise the failure text. */
    void pay(JSONObject params, ActivityBase activity, Bridge.Callbacks.PayCallback cb);
}
