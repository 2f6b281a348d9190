package app.ui;

/**
 * Receives one model.PopupConfig, a request to show or hide the waiting popup.
 */
public interface ResultListener {
    void onResult(model.PopupConfig result);
}
