// Stand-in for AndroidAsync Multimap: names with one or more values in insertion order; encode() gives a=1&b=2.
package multimap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ParamMultimap extends LinkedHashMap<String, List<String>> {
    public void add(String name, String value) {
        List<String> values = get(name);
        if (values == null) put(name, values = new ArrayList<>());
        values.add(value);
    }

    /** application/x-www-form-urlencoded text of all pairs (UTF-8). */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, List<String>> e : entrySet()) {
                for (String value : e.getValue()) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return sb.toString();
    }
}
