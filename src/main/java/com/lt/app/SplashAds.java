package com.lt.app;

import android.content.Intent;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.SplashActivityBase;

import model.AppConfig;

/** Shows the splash screen over the given activity, for the config's sp_skip.t seconds. */
public final class SplashAds {
    public static void show(ActivityBase activity, AppConfig config, boolean fromBackground) {
        Intent i = new Intent(activity, SplashActivityBase.class);
        i.putExtra("t", config.sp_skip.t);
        activity.startActivity(i);
        activity.overridePendingTransition(0, 0);
    }
}
