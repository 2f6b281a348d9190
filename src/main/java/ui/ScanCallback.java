package ui;

/** The callback type of a scan request (AppUtils.scanImmediately, IScan.startScan); every caller passes null. */
public interface ScanCallback {
    /** The scanned text, or null when nothing was read. */
    void onScan(String text);
}
