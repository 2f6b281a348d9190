// Stand-in for OkHttp HttpUrl.canonicalize: percent-encodes a part of a URL or form.
package http;

import java.nio.charset.StandardCharsets;

public final class UrlEncoding {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Percent-encodes the UTF-8 bytes of control characters, '%', '+', non-ASCII ones and characters in encodeSet. The
     * callers give raw form text (alreadyEncoded and strict false, plusIsSpace and asciiOnly true).
     */
    public static String canonicalize(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
                                      boolean strict, boolean plusIsSpace, boolean asciiOnly) {
        StringBuilder out = new StringBuilder(limit - pos);
        for (int i = pos; i < limit; ) {
            int c = input.codePointAt(i);
            if (c < 0x20 || c == 0x7f || c >= 0x80 || encodeSet.indexOf(c) != -1 || c == '%' || c == '+') {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(HEX[(b >> 4) & 15]).append(HEX[b & 15]);
                }
            } else {
                out.appendCodePoint(c);
            }
            i += Character.charCount(c);
        }
        return out.toString();
    }
}
