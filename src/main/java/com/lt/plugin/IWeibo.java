package com.lt.plugin;

import share.ShareData;
import ui.ShareView;

/** The Weibo plugin ("Weibo"). */
public interface IWeibo extends IPlugin {
    /** Shares to Weibo; the listener gets the outcome (Result.message is empty when shared). */
    void share(ActivityBase activity, ShareData data, ShareView.Listener listener);

    /** Frees what the last share held. */
    void release();
}
