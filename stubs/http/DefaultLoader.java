// Stand-in for Ion's default bitmap request builder: a RequestLoader for a request builder.
package http;

public final class DefaultLoader extends RequestLoader {
    public DefaultLoader(RequestBuilder request) {
        super(request);
    }
}
