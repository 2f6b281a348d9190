// Stand-in for OkHttp OkHttpClient and Ion's entry point: an HTTP client over HttpURLConnection with its dispatcher
// thread pool, and the image loader's builders, decoding pool and memory cache.
package http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpEngine {
    static {
        // Lets HttpCall send the Host header when it connects to an address from its DnsLookup (plain Java only).
        if (System.getProperty("sun.net.http.allowRestrictedHeaders") == null) {
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        }
    }

    /** Client of the image loader and the script bridge's requests (system DNS). */
    public static final HttpEngine shared = new HttpEngine(new Builder());
    /** Pool that fetches and decodes the image loader's bitmaps. */
    public static final Executor executor = pool("image", 4);
    static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    final DnsLookup dns;
    final boolean retryOnFailure;
    public final Dispatcher dispatcher = new Dispatcher();

    public HttpEngine(Builder builder) {
        dns = builder.dns;
        retryOnFailure = builder.retryOnFailure;
    }

    /** A bitmap request for the context (see RequestBuilder). */
    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context, null);
    }

    /** A bitmap request whose load(url) shows the image in view. */
    public static RequestBuilder with(ImageView view) {
        return new RequestBuilder(view.getContext(), view);
    }

    public static final class Builder {
        /** Whether the engine tries the host's next address when connecting fails. */
        public boolean retryOnFailure;
        /** Null: the system resolver. */
        public DnsLookup dns;
    }

    /** Runs enqueued calls on a pool of up to 64 threads. */
    public static final class Dispatcher {
        final ExecutorService pool = pool("http", 64);

        public void enqueue(HttpCall.AsyncCall call) {
            pool.execute(call);
        }
    }

    static ExecutorService pool(String name, int threads) {
        AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
