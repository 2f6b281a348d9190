package util;

/** String helpers. */
public final class Strings {
    /** Plain concatenation; a null part becomes "null". */
    public static String concat(String a, String b) {
        return String.valueOf(a).concat(String.valueOf(b));
    }
}
