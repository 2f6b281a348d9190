// Stand-in for OkHttp/Ion request headers: one value per name, names kept in lower case (HTTP names ignore case).
package http;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Headers {
    public final Map<String, String> map = new LinkedHashMap<>();

    public void set(String name, String value) {
        map.put(name.toLowerCase(Locale.US), value);
    }
}
