// Stand-in for OkHttp RequestBody: a request body that the engine writes once the connection is open.
package http;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    /** The whole body; bodies that stream (multipart) override contentLength and writeTo instead. */
    protected byte[] bytes() throws IOException {
        throw new UnsupportedOperationException();
    }

    public long contentLength() throws IOException {
        return bytes().length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes());
    }
}
