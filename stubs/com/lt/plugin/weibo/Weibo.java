// Stand-in for the Weibo SDK plugin: records each share and answers "not installed".
package com.lt.plugin.weibo;

import android.os.Handler;
import android.os.Looper;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IWeibo;

import share.ShareData;
import ui.ShareView;

public class Weibo implements IWeibo {
    public static final String NOT_INSTALLED = "Weibo is not installed";
    public static volatile ShareData lastShare;
    /** The listener of the share in progress; release() drops it. */
    public ShareView.Listener listener;

    @Override
    public void share(ActivityBase activity, ShareData data, ShareView.Listener listener) {
        lastShare = data;
        this.listener = listener;
        final ShareView.Result r = new ShareView.Result();
        r.message = NOT_INSTALLED;
        new Handler(Looper.getMainLooper()).post(() -> {
            ShareView.Listener l = this.listener;
            if (l != null) l.onShare(r);
        });
    }

    @Override
    public void release() {
        listener = null;
    }
}
