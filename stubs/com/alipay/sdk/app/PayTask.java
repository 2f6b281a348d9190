// Stand-in for the Alipay SDK PayTask: records each request and answers "not paid" (no H5 takeover) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static Map<String, String> answer;
    static H5PayResultModel h5Answer;
    /** The last order string payV2 got, and the last URL offered for H5 takeover. */
    public static volatile String lastOrder, lastUrl;

    public PayTask(Activity activity) {
    }

    /** Test hook: the result map payV2 gives (null = not paid). */
    public static void setAnswer(Map<String, String> result) {
        answer = result;
    }

    /** Test hook: the H5 result payInterceptorWithUrl gives (null = the URL is not taken over). */
    public static void setH5Answer(H5PayResultModel result) {
        h5Answer = result;
    }

    /** Pays orderInfo; blocks like the SDK. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        if (answer != null) return new HashMap<>(answer);
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", "6001");
        r.put("memo", "not paid");
        r.put("result", "");
        return r;
    }

    /** true when the SDK takes over url; cb then gets the result on a worker thread. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback cb) {
        lastUrl = url;
        final H5PayResultModel r = h5Answer;
        if (r == null) return false;
        new Thread(() -> cb.onPayResult(r)).start();
        return true;
    }
}
