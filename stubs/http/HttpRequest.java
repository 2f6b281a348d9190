// Stand-in for OkHttp Request: URL, method, headers and body of one HTTP request.
package http;

public final class HttpRequest {
    final String url;
    final String method;
    final Headers headers;
    final RequestBody body;

    HttpRequest(Builder b) {
        url = b.url;
        method = b.method;
        headers = b.headers;
        body = b.body;
    }

    public static final class Builder {
        String url;
        String method = "GET";
        public Headers headers = new Headers();
        RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** body may be null (GET, HEAD, DELETE without a body). */
        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            if (url == null) throw new IllegalStateException("url == null");
            return new HttpRequest(this);
        }
    }
}
