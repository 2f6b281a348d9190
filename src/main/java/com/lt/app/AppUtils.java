/*
 * Static helpers: decoding base64 images, hex and MD5 strings, colour parsing, cached regex
 * matching, bitmap downscaling, APK install launching, and the entry points to QR scanning. The
 * scan entry points look up the Scan plugin by name on each call. When the plugin is absent they
 * show the missing-plugin notice; scanBitmap and startScan then report null to their callback,
 * while scanImmediately just returns. startScan feeds ActivityCallbacks kind 0, which decodes the
 * picked image and comes back into scanBitmap.
 */
package com.lt.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IScan;
import com.lt.plugin.MediaPicker;
import com.lt.plugin.Plugins;
import com.lt.plugin.SuccessCallback;
import com.lt.plugin.Tools;
import com.xunxiangkj.zhw.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import js.PluginRequest;

import ui.ScanCallback;

import webview.LtWebView;

public final class AppUtils {

    /**
     * Returns null both when the base64 text cannot be decoded and when the bytes are not a
     * decodable image. An exception from the decoder is printed and also yields null.
     */
    public static Bitmap decodeDataUrlBitmap(String base64) {
        Bitmap bitmap = null;
        byte[] bytes = Tools.decodeBase64(base64);
        if (bytes != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Compiled patterns keyed by regex source. Entries are never removed, so the table grows with
     * each distinct regex passed to regexMatches. Hashtable synchronizes each get and put, but a
     * lookup and the insert after it are separate steps.
     */
    public static final Hashtable patternCache = new Hashtable(3);

    public static String toHexString(byte[] data) {
        if (data == null) return "";
        StringBuilder stringBuilder = new StringBuilder(32);
        for (byte b : data) {
            // Masking with 0xff keeps negative bytes positive, so byte -1 becomes ff rather than
            // ffffffff, and single digits are padded, so 10 becomes 0a. A null or empty array
            // gives an empty string.
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString().toLowerCase();
    }

    /**
     * 扫码
     */
    public static void scanBitmap(Bitmap bitmap, SuccessCallback<String> successCallback) {
        // successCallback is not null-checked here. It is called on the caller's thread for a null
        // bitmap or a missing plugin; otherwise each call starts a new thread for the scan.
        if (bitmap == null) {
            successCallback.onSuccess(null);
        } else {
            IScan ic = (IScan) Plugins.find("Scan");
            if (ic == null) {
                Tools.showPluginMissing(App.instance, "", "scan");
                successCallback.onSuccess(null);
            } else {
                new Thread(new WorkRunnable(bitmap, ic, successCallback, 0)).start();
            }
        }
    }

    public static void startScan(ActivityBase ctx, SuccessCallback<String> successCallback) {
        IScan ic = (IScan) Plugins.find("Scan");
        if (ic == null) {
            Tools.showPluginMissing(ctx, "", "scan");
            if (successCallback != null) {
                successCallback.onSuccess(null);
            }
        } else {
            // The media picker opens only with feature 8 enabled; otherwise the m_n message is
            // shown and null is reported.
            if (App.hasFeature(8)) {
                MediaPicker permGrant = new MediaPicker(new ActivityCallbacks(successCallback, 0, ctx));
                permGrant.pick(ctx);
            } else {
                UiHelper.showMessage(ctx, R.string.m_n);
                if (successCallback != null) {
                    successCallback.onSuccess(null);
                }
            }
        }
    }

    public static boolean installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // NEW_TASK lets the install screen start from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Tools.getUriForFile(App.instance, file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // From Android N the file is shared as a content URI, so each activity able to handle the
        // install intent is granted read access before starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (handlers != null) {
                for (ResolveInfo handler : handlers) {
                    context.grantUriPermission(handler.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }
        // Returns false instead of throwing when no installer can be started.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * md5 32位, 小写
     */
    public static String md5(String str) {
        // Null or empty input gives an empty string, as does a missing MD5 provider; getBytes uses
        // the platform default charset.
        if (TextUtils.isEmpty(str)) return "";
        try {
            return toHexString(MessageDigest.getInstance("MD5").digest(str.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * check color string
     */
    public static int parseColorOrDefault(int def, String color) {
        // Only #-prefixed strings are tried, so colour names fall back to def. A 9-character value
        // is reordered to alpha-first form, e.g. #11223344 becomes #44112233, and anything
        // parseColor rejects also returns def.
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            try {
                if (color.length() == 9) {
                    //#RRGGBBAA -> #AARRGGBB
                    color = "#" + color.substring(7) + color.substring(1, 7);
                }
                return Color.parseColor(color);
            } catch (Exception e) {
            }
        }
        return def;
    }

    /**
     * 正则
     */
    public static boolean regexMatches(String regex, String input) {
        // find() accepts a match anywhere in input. An invalid regex throws from compile and is not
        // cached.
        if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(input)) return false;
        // An empty regex or input returns false before the cache is touched; a cache miss compiles
        // the pattern once and stores it for later calls.
        Pattern pattern = (Pattern) patternCache.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            patternCache.put(regex, pattern);
        }
        return pattern.matcher(input).find();
    }



    public static Bitmap scaleBitmap(Bitmap bt, int maxWidth, int maxHeight) {
        //获取这个图片的宽和高
        int width = bt.getWidth();
        int height = bt.getHeight();
        // Uses the smaller of the two ratios so both limits hold and the aspect is kept: 2000 by
        // 1000 into 1000 by 1000 gives min(0.5, 1.0)=0.5 and a 1000 by 500 result. If the image
        // already fits, the same instance is returned unscaled.
        float scale = maxWidth * 1.0f / width;
        float scale1 = maxHeight * 1.0f / height;
        scale = Math.min(scale, scale1);
        if (scale >= 1) {
            return bt;
        }
        //创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        //缩放图片动作
        matrix.postScale(scale, scale);
        bt = Bitmap.createBitmap(bt, 0, 0, width, height, matrix, true);
        return bt;
    }

    /** The app's web view for a page screen. */
    public static LtWebView createWebView(ActivityBase activity) {
        return new LtWebView(activity);
    }

    public static void onMenuScan(BaseActivity ctx, LtWebView webUtils) {

        // With a web view, the page's onMenuScan handler is asked first and its reply goes to
        // ResultHandler; without one, a scan starts directly with no request and no callback.
        if (webUtils != null) {
            webUtils.callHandler("onMenuScan", null, new ResultHandler(ctx));
        } else {
            scanImmediately(ctx, null, null);
        }
    }


    public static void scanImmediately(ActivityBase ctx, PluginRequest request, ScanCallback callback) {
        IScan ic = (IScan) Plugins.find("Scan");
        if (ic == null) {
            Tools.showPluginMissing(ctx, "", "scan");
            return;
        }

        // Only the request's embed value is passed on; a null request passes null.
        ic.startScan(ctx, request == null ? null : request.embed, callback);
    }
}
