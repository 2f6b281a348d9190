package com.lt.plugin.scan;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.lt.app.App;
import com.lt.app.AppUtils;
import com.lt.app.UrlOpener;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.IScan;
import com.lt.plugin.SuccessCallback;
import com.lt.plugin.Tools;
import com.xunxiangkj.zhw.R;

import java.util.EnumMap;
import java.util.Map;

import js.PluginRequest;
import ui.ScanCallback;

/** QR scanning with ZXing: decodes bitmaps, and images picked from the album. */
public class Scan implements IScan {
    static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, java.util.Collections.singletonList(BarcodeFormat.QR_CODE));
    }

    @Override
    public String decode(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        // The hybrid binarizer suits photos; the histogram one catches flat, low-contrast images.
        for (BinaryBitmap b : new BinaryBitmap[]{new BinaryBitmap(new HybridBinarizer(source)), new BinaryBitmap(new GlobalHistogramBinarizer(source))}) {
            try {
                return reader.decode(b, HINTS).getText();
            } catch (Exception e) {
                reader.reset();
            }
        }
        return null;
    }

    /** No camera here: says so, then reads the QR code of a picked image for the callback, if any. */
    @Override
    public void startScan(final ActivityBase activity, PluginRequest.Embed embed, final ScanCallback callback) {
        Tools.toast(activity, activity.getString(R.string.no_camera));
        AppUtils.startScan(activity, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String text) {
                if (callback != null) {
                    callback.onScan(text);
                } else if (!TextUtils.isEmpty(text)) {
                    // A scan the app asked for opens web links and searches other text.
                    boolean web = URLUtil.isHttpUrl(text) || URLUtil.isHttpsUrl(text);
                    UrlOpener.open(activity, web ? text : App.urlHelper.toSearchUrl(text), null, false);
                }
            }
        });
    }
}
