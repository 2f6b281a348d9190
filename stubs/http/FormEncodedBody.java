// Stand-in for OkHttp FormBody: an application/x-www-form-urlencoded body from already encoded names and values.
package http;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FormEncodedBody extends RequestBody {
    public final List<String> names;
    public final List<String> values;

    public FormEncodedBody(List<String> encodedNames, List<String> encodedValues) {
        names = encodedNames;
        values = encodedValues;
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    protected byte[] bytes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) sb.append('&');
            sb.append(names.get(i)).append('=').append(values.get(i));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Unlike OkHttp's FormBody.Builder, this one has no add, addEncoded or build methods, so
     * callers fill the two lists themselves.
     */
    public static final class Builder {
        public final List<String> names = new ArrayList<>();
        public final List<String> values = new ArrayList<>();
    }
}
