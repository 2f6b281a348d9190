// Stand-in for Ion's IonRequestBuilder: method, URL, query/form/multipart/text body, headers and upload progress;
// execute() runs the request on the engine's pool and completes its future on the main thread.
package httpclient;

import android.content.Context;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import future.TaskFuture;
import http.Headers;
import http.HttpCall;
import http.HttpEngine;
import http.HttpRequest;
import http.HttpResponse;
import http.LoadOptions;
import http.RequestBody;
import http.ResponseListener;
import multimap.ParamMultimap;
import multipart.MultipartFormBody;
import multipart.TextPart;

public final class RequestBuilder {
    /** Upload progress: bytes of the body sent so far, and its size. Called on the request's thread. */
    public interface ProgressCallback {
        void onProgress(long sent, long total);
    }

    /** When set, attaching a body keeps the method; otherwise it becomes POST. */
    public boolean methodExplicit;
    public String method = "GET";
    String url;
    public RequestBody body;
    public MultipartFormBody multipartBody;
    public ParamMultimap formParams;
    /** Added to the URL's query. */
    public ParamMultimap queryParams;
    public ProgressCallback uploadProgress;
    final Headers headers = new Headers();
    final LoadOptions.Listener listener;

    RequestBuilder(Context context) {
        listener = new LoadOptions.Listener(context);
    }

    public void load(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Headers headers() {
        return headers;
    }

    /** Adds a file part (mime null: application/octet-stream) to the multipart body, made on first use. */
    public void addMultipartFile(String name, String mime, File file) {
        if (multipartBody == null) {
            multipartBody = new MultipartFormBody();
            body = multipartBody;
        }
        multipartBody.addPart(new TextPart(name, file, mime));
    }

    /**
     * Sends the request; the future gets parser's result for any status code, or the failure, on the main thread
     * (a CancellationException once the context has gone). Cancelling the future aborts the request.
     */
    public TaskFuture execute(StreamParser parser, Runnable onCancel) {
        String target = queryParams == null ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + queryParams.encode();
        HttpRequest.Builder b = new HttpRequest.Builder().url(target).method(method, counted(body));
        b.headers = headers;
        HttpCall call = new HttpCall(HttpEngine.shared, b.build());
        TaskFuture<Object> future = new TaskFuture<Object>() {
            @Override
            public boolean cancel() {
                if (!super.cancel()) return false;
                call.cancel();
                return true;
            }
        };
        HttpEngine.shared.dispatcher.enqueue(call.new AsyncCall(new ResponseListener() {
            @Override
            public void onFailure(IOException e) {
                future.completeOnMain(e, null);
            }

            @Override
            public void onResponse(HttpResponse response) {
                try {
                    Object value = parser.parse(response.body);
                    if (listener.isAlive()) future.completeOnMain(null, value);
                    else future.completeOnMain(new CancellationException(), null);
                } catch (IOException e) {
                    future.completeOnMain(e, null);
                }
            }
        }));
        return future;
    }

    /** body, reporting each whole percent sent to uploadProgress. */
    RequestBody counted(RequestBody inner) {
        ProgressCallback progress = uploadProgress;
        if (inner == null || progress == null) return inner;
        return new RequestBody() {
            @Override
            public String contentType() {
                return inner.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return inner.contentLength();
            }

            @Override
            public void writeTo(OutputStream sink) throws IOException {
                long total = contentLength();
                inner.writeTo(new FilterOutputStream(sink) {
                    long sent, shown = -1;

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        sent += len;
                        long percent = total > 0 ? sent * 100 / total : sent;
                        if (percent != shown) {
                            shown = percent;
                            progress.onProgress(sent, total);
                        }
                    }

                    @Override
                    public void write(int b) throws IOException {
                        write(new byte[]{(byte) b}, 0, 1);
                    }
                });
            }
        };
    }
}
