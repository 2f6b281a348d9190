// Stand-in for AndroidAsync UrlEncodedFormBody / StringBody: kind 4 sends params url-encoded, kind 3 sends text.
package bodies;

import java.nio.charset.StandardCharsets;

import http.RequestBody;
import multimap.ParamMultimap;

public final class TypedBody extends RequestBody {
    public final int kind;
    public ParamMultimap params;
    public String text;

    public TypedBody(int kind) {
        this.kind = kind;
    }

    @Override
    public String contentType() {
        return kind == 4 ? "application/x-www-form-urlencoded" : "text/plain; charset=utf-8";
    }

    @Override
    protected byte[] bytes() {
        return (kind == 4 ? params.encode() : text).getBytes(StandardCharsets.UTF_8);
    }
}
