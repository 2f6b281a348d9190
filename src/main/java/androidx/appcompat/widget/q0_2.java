package androidx.appcompat.widget;

import android.widget.Toast;

import com.lt.app.App;
import com.xunxiangkj.zhw.R;

import app.ui.LoadingPopup;

/** App runnables (an R8 lambda group). kind 11: after the licence check; 12: close a loading popup. */
public final class q0_2 implements Runnable {
    public final int kind;
    public final Object target;

    public q0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11: {
                // Still unlicensed once the licence answer is in: say that this is a trial.
                App app = (App) target;
                if (app.config == null || app.config.pd < 1) {
                    Toast.makeText(app, R.string.trail, Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                LoadingPopup popup = (LoadingPopup) target;
                if (popup != null) popup.dismiss();
                break;
            }
        }
    }
}
