// Stand-in for OkHttp HttpUrl.canonicalize: percent-encodes a part of a URL or form.
package http;

import java.nio.charset.StandardCharsets;

public final class UrlEncoding {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Percent-encodes the UTF-8 bytes of control characters, characters in encodeSet, non-ASCII ones when asciiOnly,
     * and '%' unless the input is already encoded (strict: unless it starts a valid %XX). With plusIsSpace a '+' is kept
     * when already encoded and written as %2B otherwise; already encoded input drops tabs and line breaks.
     */
    public static String canonicalize(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
                                      boolean strict, boolean plusIsSpace, boolean asciiOnly) {
        StringBuilder out = new StringBuilder(limit - pos);
        for (int i = pos; i < limit; ) {
            int c = input.codePointAt(i);
            if (alreadyEncoded && (c == '\t' || c == '\n' || c == '\f' || c == '\r')) {
                // dropped
            } else if (c == '+' && plusIsSpace) {
                out.append(alreadyEncoded ? "+" : "%2B");
            } else if (c < 0x20 || c == 0x7f || (c >= 0x80 && asciiOnly) || encodeSet.indexOf(c) != -1
                    || (c == '%' && (!alreadyEncoded || (strict && !isEncoded(input, i, limit))))) {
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

    private static boolean isEncoded(String s, int pos, int limit) {
        return pos + 2 < limit && Character.digit(s.charAt(pos + 1), 16) != -1 && Character.digit(s.charAt(pos + 2), 16) != -1;
    }
}
