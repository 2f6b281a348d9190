package ui;

/** Receives a text result, e.g. a scanned QR code; "" means nothing found, null a failed load. */
public interface TextListener {
    void onText(String text);
}
