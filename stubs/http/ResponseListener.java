// Stand-in for OkHttp Callback: gets the outcome of an enqueued call, on the dispatcher's thread.
package http;

import java.io.IOException;

public interface ResponseListener {
    void onFailure(IOException e);

    void onResponse(HttpResponse response);
}
