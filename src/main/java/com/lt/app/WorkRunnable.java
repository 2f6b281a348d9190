package com.lt.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.emoji2.text.EmojiCompatInitializer;

import com.alipay.sdk.app.PayTask;
import com.lt.plugin.HttpClient;
import com.lt.plugin.IScan;
import com.lt.plugin.SuccessCallback;
import com.lt.plugin.alipay.Alipay;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import pay.PayResult;

/**
 * One runnable for several jobs. mode picks the job and how f, s and t are cast: 0 image scan, 1
 * HTTP callback, 2 emoji loading, any other value payment.
 */
public final class WorkRunnable implements Runnable {
    public final Object f, s, t;
    public final int mode;

    public WorkRunnable(Object src, Object cb, Object object, int mode) {
        this.mode = mode;
        f = src;
        s = cb;
        t = object;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                Bitmap src = (Bitmap) f;
                IScan scan = (IScan) s;
                SuccessCallback callback = (SuccessCallback) t;
                String uib = null;
                try {
                    // Painting white first means transparent pixels end up white before JPEG
                    // encoding, which has no alpha.
                    Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(dst);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(src, 0, 0, null);
                    // The initial 512 KiB buffer grows if the JPEG is larger.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(512 * 1024);
                    dst.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    dst.recycle();
                    dst = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size());
                    outputStream.close();
                    uib = scan.decode(dst);
                    dst.recycle();
                } catch (Exception e) {
                    Log.e("LT-APP", "extractQrCode err");
                }
                // Called exactly once, with null when decoding failed.
                callback.onSuccess(uib);
                break;
            }
            case 1: {
                ((HttpClient.HttpCallback) f).onComplete((Exception) t, s);
                break;
            }
            case 2: {
                EmojiCompatInitializer.c_2 raw = (EmojiCompatInitializer.c_2) f;
                androidx.emoji2.text.d_2.i_2 emojiRequest = (androidx.emoji2.text.d_2.i_2) s;
                final ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) t;
                try {
                    androidx.emoji2.text.d_2.c_2 loader = androidx.emoji2.text.a_2.ʻ(raw.ʻ);
                    if (loader != null) {
                        androidx.emoji2.text.g.b_2 metadataLoader = (androidx.emoji2.text.g.b_2) loader.ʻ;
                        // The executor is assigned while holding the loader's lock object.
                        synchronized (metadataLoader.ʾ) {
                            metadataLoader.ˆ = threadPoolExecutor;
                        }
                        loader.ʻ.ʻ(new androidx.emoji2.text.e_2(emojiRequest, threadPoolExecutor));
                    } else {
                        // A missing loader goes through the same failure path as thrown errors.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    break;
                } catch (Throwable throwable) {
                    // On any failure the request is told and the executor is shut down.
                    emojiRequest.ʻ(throwable);
                    threadPoolExecutor.shutdown();
                    break;
                }
            }
            default: {
                Activity activity = (Activity) f;
                String orderInfo = (String) s;
                Alipay.ResultHandler alipay = (Alipay.ResultHandler) t;
                PayTask alipayTask = new PayTask(activity);
                // payV2 blocks until payment ends, so this must not run on the main thread.
                Map<String, String> result = alipayTask.payV2(orderInfo, true);
                PayResult payResult = new PayResult(0);
                // A null result leaves every field at its default, and unknown keys are ignored.
                if (result != null) {
                    Set<String> keys = result.keySet();
                    for (String key : keys) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            payResult.resultStatus = result.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            payResult.result = result.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            payResult.memo = result.get(key);
                        }
                    }
                }
                Message msg = new Message();
                // The handler identifies the payment result by what == 1.
                msg.what = 1;
                msg.obj = payResult;
                alipay.sendMessage(msg);
                break;
            }
        }
    }
}
