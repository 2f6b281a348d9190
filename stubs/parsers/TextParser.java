// Stand-in for AndroidAsync StringParser: gives the response body as text in its declared charset (UTF-8 by default).
package parsers;

import java.io.IOException;

import httpclient.StreamParser;
import net.HttpBody;

public final class TextParser extends StreamParser {
    @Override
    public Object parse(HttpBody body) throws IOException {
        return body.string();
    }
}
