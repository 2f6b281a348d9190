package com.lt.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lt.plugin.Tools;

/** Opens a URL outside the current web view. */
public final class UrlOpener {

    /** True for URLs a web view shows itself (http, https, file, about, data). */
    public static boolean isWebLink(String url) {
        return URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isAboutUrl(url) || URLUtil.isDataUrl(url);
    }

    /**
     * browser: in the system's browser (referer sent as its Referer header). Otherwise web links
     * open in the app's main page and other schemes in the app that handles them (none: nothing).
     */
    public static void open(Context ctx, String url, String referer, boolean browser) {
        if (TextUtils.isEmpty(url)) return;
        Intent i;
        if (browser) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setSelector(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE));
            if (!TextUtils.isEmpty(referer)) {
                Bundle headers = new Bundle();
                headers.putString("Referer", referer);
                i.putExtra(Browser.EXTRA_HEADERS, headers);
            }
        } else {
            i = Tools.createIntent(ctx, Uri.parse(url));
            if (i == null) return;
        }
        if (!(ctx instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Tools.toast(ctx, e.getMessage());
        }
    }
}
