package app.ui;

/**
 * Receives one model.PopupConfig when an operation ends.
 */
public interface ResultListener {
    void onResult(model.PopupConfig result);
}
