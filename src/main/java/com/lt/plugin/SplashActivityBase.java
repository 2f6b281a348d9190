package com.lt.plugin;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xunxiangkj.zhw.R;

/**
 * The splash screen: the app's name full screen. A tap skips it; otherwise ActionTask closes it
 * when its time ("t" seconds, at least 1) is up.
 */
public class SplashActivityBase extends ActivityBase {
    // Splashes shown since start, logged on timeout.
    public static int count;
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.app_name);
        view.setTextSize(28);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1E88E5);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
        int t = Math.max(1, getIntent().getIntExtra("t", 3));
        handler.postDelayed(new ActionTask(this, ++count, 0), t * 1000L);
    }

    @Override
    public void finish() {
        handler.removeCallbacksAndMessages(null);
        super.finish();
        overridePendingTransition(0, 0);
    }
}
