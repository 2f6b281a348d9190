package com.lt.app;

import app.ui.LoadingPopup;

/** Runnables for the UI thread. kind 11: the update offer after the licence check; 12: close a loading popup. */
public final class UiThreadTask implements Runnable {
    public final int kind;
    public final Object target;

    public UiThreadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11:
                // After the licence answer: offer the update it named, once the main screen is up.
                ((App) target).checkUpdate();
                break;
            default: {
                LoadingPopup popup = (LoadingPopup) target;
                if (popup != null) popup.dismiss();
                break;
            }
        }
    }
}
