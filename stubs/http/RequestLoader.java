// Stand-in for Ion's bitmap request: looks the URL's bitmap up in the memory cache and prepares its fetch.
package http;

import android.graphics.Bitmap;

import cache.CachedResult;
import future.TaskFuture;

public class RequestLoader {
    /** The shared answer for requests without a URI: already failed. */
    public static final TaskFuture failedFuture = new TaskFuture<>();

    static {
        failedFuture.complete(new NullPointerException("uri"), null, null);
    }

    public final RequestBuilder request;

    public RequestLoader(RequestBuilder request) {
        this.request = request;
    }

    /** The callers ask for the full size (width and height 0), which is the size loaded and cached. */
    public LoadResult prepare(int width, int height) {
        Bitmap bitmap = HttpEngine.bitmaps.get(request.uri.toString());
        return new LoadResult(request, bitmap == null ? null : new CachedResult(null, bitmap));
    }
}
