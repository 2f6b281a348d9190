package ui;

/** Result of a scan: the text, or null when nothing was read. */
public interface ScanCallback {
    void onScan(String text);
}
