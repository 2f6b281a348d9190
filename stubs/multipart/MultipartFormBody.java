// Stand-in for AndroidAsync MultipartFormDataBody: a multipart/form-data body of text and file parts, streamed.
package multipart;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import http.RequestBody;

public final class MultipartFormBody extends RequestBody {
    final String boundary = "----" + UUID.randomUUID();
    final List<TextPart> parts = new ArrayList<>();

    public void addPart(TextPart part) {
        parts.add(part);
    }

    @Override
    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long contentLength() throws IOException {
        return emit(null);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        emit(out);
    }

    /** Writes the body to out (null: only counts it) and returns its length. */
    long emit(OutputStream out) throws IOException {
        long length = 0;
        for (TextPart p : parts) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + quote(p.name) + "\""
                    + (p.file == null ? "" : "; filename=\"" + quote(p.file.getName()) + "\"\r\nContent-Type: "
                    + (p.mime != null ? p.mime : "application/octet-stream")) + "\r\n\r\n";
            byte[] h = head.getBytes(StandardCharsets.UTF_8);
            byte[] v = p.file == null ? p.value.getBytes(StandardCharsets.UTF_8) : null;
            length += h.length + (v != null ? v.length : p.file.length()) + 2;
            if (out == null) continue;
            out.write(h);
            if (v != null) {
                out.write(v);
            } else {
                try (InputStream in = new FileInputStream(p.file)) {
                    byte[] buf = new byte[65536];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
            }
            out.write('\r');
            out.write('\n');
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        if (out != null) out.write(end);
        return length + end.length;
    }

    static String quote(String s) {
        return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }
}
