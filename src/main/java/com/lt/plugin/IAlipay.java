package com.lt.plugin;

import android.app.Activity;

import bridge.Bridge;
import web.InterceptCallback;

/** The Alipay plugin ("Alipay"). */
public interface IAlipay extends IPlugin {
    /** Pays the signed order; cb runs on the main thread (null = paid). */
    void pay(Activity activity, String orderInfo, Bridge.Callbacks.PayCallback cb);

    /** true when the SDK takes over this H5 pay URL; the return URL then goes to cb. */
    boolean interceptUrl(Activity activity, String url, InterceptCallback cb);
}
