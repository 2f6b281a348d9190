package com.lt.plugin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lt.app.App;
import com.lt.app.MainActivity;
import com.xunxiangkj.zhw.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import callback.CallbackAdapter;
import http.HttpResponse;
import progress.ProgressListener;

/**
 * Static helpers: files and FileProvider Uris, gallery saves, downloads, JSON, toasts and screen
 * units.
 */
public final class Tools {
    static final Gson GSON = new Gson();

    /** The intent that opens uri: web links open in the app's main page, others in the app that handles them. */
    public static Intent createIntent(Context ctx, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent i = new Intent(ctx, MainActivity.class);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(uri);
            return i;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        return i.resolveActivity(ctx.getPackageManager()) != null ? i : null;
    }

    /** Base64 bytes of text that may carry a data: prefix; null when invalid. */
    public static byte[] decodeBase64(String text) {
        if (text == null) return null;
        String s = text.trim();
        int i = s.indexOf("base64,");
        if (s.startsWith("data:") && i > 0) s = s.substring(i + 7);
        if (s.isEmpty()) return null;
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void showPluginMissing(Context ctx, String title, String name) {
        toast(ctx, ctx.getString(R.string.plugin_missing, name));
    }

    /** Shows a short toast, from any thread. */
    public static void toast(final Context ctx, final String text) {
        if (ctx == null || TextUtils.isEmpty(text)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static int dpToPx(Context ctx, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /** Dark status bar icons (for a light bar) or light ones. */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < 23 || activity.getWindow() == null) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Null for missing or unparsable JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** A menu target as a loadable URL: absolute URLs as they are, others resolved against the home URL. */
    public static String resolveUrl(Context ctx, String item) {
        if (TextUtils.isEmpty(item)) return null;
        if (Uri.parse(item).getScheme() != null) return item;
        String home = App.getConfig() == null ? null : App.getConfig().url;
        if (TextUtils.isEmpty(home)) return null;
        try {
            return new java.net.URL(new java.net.URL(home), item).toString();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- files

    public static File getCacheFile(Context ctx, String name) {
        return new File(ctx.getCacheDir(), name);
    }

    /**
     * A fresh file of that name in the cache's "new" folder (an old one is deleted), so that it is
     * never the getCacheFile of the same name that it may be copied from.
     */
    public static File newCacheFile(Context ctx, String name) {
        File f = getCacheFile(ctx, "new/" + name);
        f.getParentFile().mkdirs();
        if (f.exists()) f.delete();
        return f;
    }

    /** A file in the app's external files folder (internal when there is none); null without storage. */
    public static File getFile(Context ctx, String name) {
        File dir = ctx.getExternalFilesDir(null);
        if (dir == null) dir = ctx.getFilesDir();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) return null;
        return new File(dir, name);
    }

    public static Uri getUriForFile(Context ctx, File file) {
        return FilesProvider.getUri(ctx, file);
    }

    public static Uri getShareUri(Context ctx, File file) {
        return getUriForFile(ctx, file);
    }

    public static void openFile(Context ctx, Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri, getMimeType(ctx.getContentResolver(), uri));
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(i);
        } catch (Exception e) {
            toast(ctx, e.getMessage());
        }
    }

    public static String getFileName(ContentResolver cr, Uri uri) {
        if (uri == null) return null;
        try (Cursor c = cr.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
        } catch (Exception e) {
            // not a content Uri
        }
        return uri.getLastPathSegment();
    }

    /** The MIME type: the resolver's for content Uris, else from the URL's extension; null if unknown. */
    public static String getMimeType(ContentResolver cr, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String t = cr.getType(uri);
            if (t != null) return t;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }

    /** The file extension of uri's MIME type ("jpg" when unknown). */
    public static String getMimeExtension(ContentResolver cr, Uri uri) {
        String t = getMimeType(cr, uri);
        String ext = t == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(t);
        return TextUtils.isEmpty(ext) ? "jpg" : ext;
    }

    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) size += getDirSize(f);
        }
        return size;
    }

    /** Deletes the folder's content, and the folder too when deleteSelf. */
    public static boolean deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) return false;
        File[] files = dir.isDirectory() ? dir.listFiles() : null;
        if (files != null) {
            for (File f : files) deleteDir(f, true);
        }
        return !deleteSelf || dir.delete();
    }

    /** Tells the media store that uri was written. */
    public static void notifyFileSaved(Context ctx, Uri uri) {
        if (ctx == null || uri == null) return;
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    // ---- writes and gallery saves

    /** Writes a data: URL into target; cb gets (target, null), or (null, message) on failure. */
    public static void saveDataUrl(Context ctx, String dataUrl, File target, ResultCallback cb) {
        byte[] data = decodeBase64(dataUrl);
        if (data == null) {
            cb.onResult(null, "invalid data");
            return;
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(data);
            cb.onResult(target, null);
        } catch (Exception e) {
            cb.onResult(null, e.getMessage());
        }
    }

    /** Writes bytes into target; cb gets target, or null on failure. */
    public static void writeBytes(Context ctx, byte[] data, Uri target, SuccessCallback cb) {
        try (OutputStream out = ctx.getContentResolver().openOutputStream(target)) {
            out.write(data);
        } catch (Exception e) {
            cb.onSuccess(null);
            return;
        }
        notifyFileSaved(ctx, target);
        cb.onSuccess(target);
    }

    public static void writeBitmap(Context ctx, Bitmap bitmap, Uri target, SuccessCallback cb) {
        writeBytes(ctx, compress(bitmap), target, cb);
    }

    static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static void saveBitmap(Context ctx, Bitmap bitmap, ResultCallback cb) {
        saveToGallery(ctx, bitmap, "image/jpeg", cb);
    }

    /** Saves image bytes with the given extension ("png", "gif" ...) to the gallery. */
    public static void saveBytes(Context ctx, byte[] data, String ext, ResultCallback cb) {
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        saveToGallery(ctx, data, mime, cb);
    }

    /** Saves image bytes, or a Bitmap as JPEG, to the gallery (below SDK 29 once the storage permission is granted); cb gets (uri, null) or (null, message). */
    public static void saveToGallery(final Context ctx, final Object data, String mime, final ResultCallback cb) {
        if (data == null || data instanceof byte[] && ((byte[]) data).length == 0) {
            cb.onResult(null, "no data");
            return;
        }
        if (data instanceof Bitmap || TextUtils.isEmpty(mime) || !mime.startsWith("image/")) mime = "image/jpeg";
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        final ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        v.put(MediaStore.Images.Media.MIME_TYPE, mime);
        if (Build.VERSION.SDK_INT >= 29) v.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        final SuccessCallback done = new SuccessCallback() {
            @Override
            public void onSuccess(Object uri) {
                cb.onResult(uri, uri == null ? "not saved" : null);
            }
        };
        ActivityBase.PermissionCallback write = new ActivityBase.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                Uri uri = null;
                try {
                    if (granted) uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                } catch (Exception e) {
                    // no media store here
                }
                new ResultHandler(ctx, data, uri, done, data instanceof Bitmap ? 1 : 0).onPermissionResult(uri != null);
            }
        };
        if (Build.VERSION.SDK_INT < 29 && ctx instanceof ActivityBase) {
            ((ActivityBase) ctx).requestPermissions(0, write, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            write.onPermissionResult(true);
        }
    }

    // ---- downloads (through HttpClient)

    /**
     * Downloads url into dest (a file: Uri), or without dest into a cache file. progress hears
     * (loaded, total) on the main thread; cb gets (file, null) or (null, message).
     */
    public static void downloadFile(ActivityBase activity, String url, final Uri dest, final ResultCallback cb, CallbackAdapter progress) {
        final Context ctx = activity.getApplicationContext();
        final File file = dest != null ? new File(dest.getPath()) : newCacheFile(ctx, "dl_" + Math.abs(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        ProgressHandler ph = progress == null ? null : new ProgressHandler(Looper.getMainLooper(), progress);
        fetch(url, file, ph, new tasks.CompletionCallback<Object>() {
            @Override
            public void onComplete(Exception e, Object value) {
                if (e == null && dest != null) notifyFileSaved(ctx, dest);
                new FileResultCallback(cb).onComplete(e, value);
            }
        });
    }

    /**
     * Downloads fileList[index..count) one after another into the cache. Failed items stay in
     * files as null; at the end resultHandler gets files. callback only travels along the chain.
     * flag true downloads again even when the cache already holds an item.
     */
    public static void downloadFiles(int count, int index, Context ctx, com.lt.app.PayInterceptorCallback callback, ResultHandler resultHandler,
                                     ProgressListener listener, ArrayList<File> files, List fileList, boolean flag) {
        if (index >= count || index >= fileList.size()) {
            resultHandler.onSuccess(files);
            return;
        }
        FileDownloadCallback next = new FileDownloadCallback(index, count, ctx, callback, resultHandler, listener, files, fileList, flag);
        String url = String.valueOf(fileList.get(index));
        File file = getCacheFile(ctx, "share_" + Math.abs(url.hashCode()));
        if (!flag && file.length() > 0) {
            next.onResult(file, null);
            return;
        }
        fetch(url, file, null, new FileResultCallback(next));
    }

    /** GETs url into file; done runs on the main thread with (error, file). */
    static void fetch(String url, final File file, final Handler progress, final tasks.CompletionCallback done) {
        final HttpClient.HttpCallback<Object> cb = new HttpClient.HttpCallback<Object>() {
            @Override
            public void onComplete(Exception e, Object v) {
                done.onComplete(e, v);
            }
        };
        try {
            HttpClient.get(url).enqueue(cb, new HttpClient.ResponseHandler() {
                @Override
                public void handle(HttpResponse r) {
                    Exception err = null;
                    try (InputStream in = r.body.source().inputStream(); OutputStream out = new FileOutputStream(file)) {
                        copy(in, out, r.body.contentLength(), progress);
                    } catch (Exception e) {
                        err = e;
                    }
                    HttpClient.deliver(cb, err == null ? file : null, err);
                }
            });
        } catch (Exception e) {
            HttpClient.deliver(cb, null, e);
        }
    }

    public static void copy(InputStream in, OutputStream out, long total, Handler progress) throws java.io.IOException {
        byte[] buf = new byte[8192];
        long loaded = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            loaded += n;
            if (progress != null) {
                Message m = progress.obtainMessage();
                Bundle b = new Bundle();
                b.putLong("load", loaded);
                b.putLong("total", total);
                m.setData(b);
                progress.sendMessage(m);
            }
        }
    }
}
