package com.lt.app;

import com.lt.plugin.ResultCallback;

/** Result of Tools.downloadFile: (the file, null) on success, (null, error text or null) otherwise. */
public interface DownloadCallback extends ResultCallback {
}
