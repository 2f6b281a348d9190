// Stand-in for Ion.with(Context): starts a request for the script bridge's HTTP requests and uploads.
package httpclient;

import android.content.Context;

public final class Http {
    public static RequestBuilder newBuilder(Context context) {
        return new RequestBuilder(context);
    }
}
