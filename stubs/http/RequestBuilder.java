// Stand-in for Ion's request builder (bitmaps): URL, headers and the requester's context; on an ImageView builder,
// load(url) fetches the image off the main thread and shows it in the view.
package http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import future.TaskFuture;
import work.Tasks;

public final class RequestBuilder {
    final Context context;
    public final LoadOptions.Listener listener;
    /** Null when the URL is missing or has no scheme. */
    public Uri uri;
    String method = "GET";
    final Headers headers = new Headers();
    final ImageView target;

    RequestBuilder(Context context, ImageView target) {
        this.context = context;
        this.target = target;
        listener = new LoadOptions.Listener(context);
    }

    public void load(String method, String url) {
        this.method = method;
        Uri u = url == null || url.isEmpty() ? null : Uri.parse(url);
        uri = u == null || u.getScheme() == null ? null : u;
    }

    public Headers getHeaders() {
        return headers;
    }

    /** GETs url as a bitmap (memory cache first); the builder's ImageView, if any, shows it on the main thread. */
    public TaskFuture<Bitmap> load(String url) {
        load("GET", url);
        TaskFuture<Bitmap> future;
        if (uri == null) {
            future = RequestLoader.failedFuture;
        } else {
            LoadResult prepared = new DefaultLoader(this).prepare(0, 0);
            LoadFuture loading = new LoadFuture();
            loading.listener = listener;
            if (prepared.cached != null) {
                loading.complete(prepared.cached.error, prepared.cached.value, null);
            } else {
                Tasks.execute(HttpEngine.executor, () -> prepared.execute(loading));
            }
            future = loading;
        }
        if (target != null) {
            future.setCallback((e, bitmap) -> {
                if (bitmap != null) target.setImageBitmap(bitmap);
            });
        }
        return future;
    }
}
