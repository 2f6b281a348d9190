package actions;

import app.present.web.RefreshOwner;

/** kind 12: the periodic refresh step of a RefreshOwner (reloads its page). */
public final class RefreshAction implements Runnable {
    public final Object target;

    public RefreshAction(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ((RefreshOwner) target).webView.reload();
    }
}
