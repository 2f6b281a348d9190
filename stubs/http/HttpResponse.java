// Stand-in for OkHttp Response: the status code and body of an HTTP response.
package http;

import net.HttpBody;

public final class HttpResponse {
    public final int code;
    public final HttpBody body;

    public HttpResponse(int code, HttpBody body) {
        this.code = code;
        this.body = body;
    }
}
