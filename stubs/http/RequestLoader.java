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

    /** width/height 0: full size; otherwise the bitmap is sampled down while it stays at least that large. */
    public LoadResult prepare(int width, int height) {
        String key = request.uri + (width > 0 && height > 0 ? "#" + width + "x" + height : "");
        Bitmap bitmap = HttpEngine.bitmaps.get(key);
        return new LoadResult(request, key, width, height, bitmap == null ? null : new CachedResult(null, bitmap));
    }
}
