// Stand-in for Ion BitmapFetcher: a prepared bitmap load; execute() fetches, decodes and caches the bitmap.
package http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import cache.CachedResult;
import net.HttpBody;

public final class LoadResult {
    /** The memory-cached result; null on a miss. */
    public final CachedResult cached;
    final RequestBuilder request;

    LoadResult(RequestBuilder request, CachedResult cached) {
        this.request = request;
        this.cached = cached;
    }

    /** Loads the bitmap on this (worker) thread and completes future on the main thread with (error, bitmap). */
    public void execute(LoadFuture future) {
        Bitmap bitmap = null;
        Exception error = null;
        try {
            byte[] data = fetch();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) throw new IOException("not an image: " + request.uri);
            HttpEngine.bitmaps.put(request.uri.toString(), bitmap);
        } catch (Exception e) {
            error = e;
        }
        future.completeOnMain(error, bitmap);
    }

    byte[] fetch() throws IOException {
        String scheme = request.uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            HttpRequest.Builder b = new HttpRequest.Builder().url(request.uri.toString()).method(request.method, null);
            b.headers = request.headers;
            HttpResponse response = new HttpCall(HttpEngine.shared, b.build()).execute();
            if (response.code / 100 != 2) {
                response.body.close();
                throw new IOException("HTTP " + response.code + ": " + request.uri);
            }
            return response.body.bytes();
        }
        // file:, content: and android.resource: URIs
        InputStream in = request.context.getContentResolver().openInputStream(request.uri);
        if (in == null) throw new FileNotFoundException(request.uri.toString());
        return new HttpBody(in, -1, null).bytes();
    }
}
