package app.present.web;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.SWebView;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.CancelClickListener;
import com.lt.plugin.FilePicker;
import com.lt.plugin.MediaPicker;
import com.lt.plugin.WebViewCallbacks;

import app.ui.FileChooser;
import callback.CallbackAdapter;
import dialog.FullscreenDialog;
import webview.LtWebView;

/**
 * A page controller's chrome client: load progress, fullscreen video (FullscreenDialog, portrait
 * when the video is taller than wide), the page's file inputs (request 5173), alert and confirm.
 */
public class WebChromeClientBase extends WebChromeClient {
    /** The fullscreen element's video size as {w, h}. */
    static final String VIDEO_SIZE_JS = "(function(){var d=document,e=d.fullscreenElement||d.webkitFullscreenElement;"
            + "var v=e&&e.tagName!='VIDEO'&&e.querySelector?e.querySelector('video')||e:e;"
            + "return v?{w:v.videoWidth||v.clientWidth,h:v.videoHeight||v.clientHeight}:{w:0,h:0}})()";
    public final LtWebView webView;
    public final PageLoadCallback loadCallback;
    /** The engine's callback of the fullscreen view being shown. */
    public CustomViewCallback exitCallback;

    public WebChromeClientBase(LtWebView webView, PageLoadCallback loadCallback) {
        this.webView = webView;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        loadCallback.onProgress(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        exitCallback = callback;
        final SizeCallback size = new SizeCallback(new WebViewCallbacks(this, view, callback));
        webView.evaluateJavascript(VIDEO_SIZE_JS, value -> {
            size.onReceiveValue(value);
            if (loadCallback.host.settings instanceof FullscreenDialog) {
                ((FullscreenDialog) loadCallback.host.settings).chrome = this;
            }
        });
    }

    /** The page, or the user (back in the dialog), left fullscreen. */
    @Override
    public void onHideCustomView() {
        CustomViewCallback callback = exitCallback;
        exitCallback = null;
        WebPageController host = loadCallback.host;
        if (host.settings instanceof FullscreenDialog) {
            FullscreenDialog dialog = (FullscreenDialog) host.settings;
            host.settings = null;
            if (dialog.chrome != null) {
                dialog.chrome = null;
                dialog.dismiss();
            }
        }
        if (callback != null) callback.onCustomViewHidden();
    }

    /** The camera (MediaPicker: video when the input accepts video) when the input asks for capture, else the system picker. */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> files, FileChooserParams params) {
        ActivityBase activity = (ActivityBase) webView.getContext();
        if (params.isCaptureEnabled()) {
            boolean video = false;
            for (String type : params.getAcceptTypes()) video |= type != null && type.startsWith("video");
            new MediaPicker(files::onReceiveValue).capture(activity, video ? MediaPicker.Type.VIDEO : MediaPicker.Type.PHOTO);
            return true;
        }
        Intent intent = params.createIntent();
        if (params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        choose(activity, intent, files::onReceiveValue);
        return true;
    }

    /** The single-file chooser of engines before Android 5. */
    public void openFileChooser(ValueCallback<Uri> file, String acceptType, String capture) {
        FileChooserCallback legacy = new FileChooserCallback(file);
        choose((ActivityBase) webView.getContext(), FilePicker.createIntent(acceptType), legacy::onReceiveValue);
    }

    static void choose(ActivityBase activity, Intent intent, FileChooser.Callback callback) {
        activity.activityResultListener = new WebViewCallbacks(callback, activity, intent);
        try {
            activity.startActivityForResult(intent, 5173);
        } catch (ActivityNotFoundException e) {
            activity.activityResultListener = null;
            callback.onFilesChosen(null);
        }
    }

    /** OK confirms the page's alert; back or an outside touch cancel it. */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        final CancelClickListener cancel = new CancelClickListener(1, new CallbackAdapter(0, new SWebView.Client.DialogCallback(result)));
        new AlertDialog.Builder(webView.getContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> result.confirm())
                .setOnCancelListener(d -> cancel.onClick(d, DialogInterface.BUTTON_NEGATIVE))
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new ConfirmDialog(webView.getContext()).show2(message, confirm -> {
            if (confirm) result.confirm();
            else result.cancel();
        });
        return true;
    }
}
