// Stand-in for AndroidAsync InputStreamParser: gives the response body as an InputStream (read in full first, so it
// can be read on the main thread).
package httpclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.HttpBody;

public class StreamParser {
    public Object parse(HttpBody body) throws IOException {
        return new ByteArrayInputStream(body.bytes());
    }
}
