// Stand-in for OkHttp ResponseBody: the bytes of a response, read once as a stream, as bytes or as text.
package net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class HttpBody implements Closeable {
    final InputStream in;
    final long length;
    final String contentType;

    public HttpBody(InputStream in, long length, String contentType) {
        this.in = in;
        this.length = length;
        this.contentType = contentType;
    }

    /** -1 when the server gave no length. */
    public long contentLength() {
        return length;
    }

    /** The byte source; the body is its own source. */
    public HttpBody source() {
        return this;
    }

    public InputStream inputStream() {
        return in;
    }

    /** Reads the rest of the body and closes it. */
    public byte[] bytes() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 && length < 1 << 24 ? (int) length : 8192);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            close();
        }
    }

    /** The body as text in the charset of its Content-Type, UTF-8 when none is named. */
    public String string() throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        int i = contentType == null ? -1 : contentType.toLowerCase(Locale.US).indexOf("charset=");
        if (i >= 0) {
            try {
                charset = Charset.forName(contentType.substring(i + 8).split(";")[0].trim().replace("\"", ""));
            } catch (RuntimeException ignored) {
            }
        }
        return new String(bytes(), charset);
    }

    @Override
    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
