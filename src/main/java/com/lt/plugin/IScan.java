package com.lt.plugin;

import android.graphics.Bitmap;

import js.PluginRequest;
import ui.ScanCallback;

/** The QR code plugin, found as Plugins.find("Scan"). */
public interface IScan extends IPlugin {
    /** The text of the QR code in an opaque bitmap, or null; runs on a worker thread. */
    String decode(Bitmap prepared);

    /** Scans with the camera (none here: says so, then reads a picked image); the callback, or without one the app, gets the text. */
    void startScan(ActivityBase activity, PluginRequest.Embed embed, ScanCallback callback);
}
