package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encoding of request parameters (UTF-8). HttpClient uses
 * {@link #formEncode} for POST bodies and {@link #urlEncode} for query strings
 * and URL path segments; the request classes use {@link #formEncode} for values
 * written into the form bodies of Graph batch operations.
 */
public final class UrlCodec {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** application/x-www-form-urlencoded: letters, digits and {@code .-*_} stay, a space becomes {@code +}. */
    public static String formEncode(String s) {
        return encode(s, "UTF-8", ".-*_", true);
    }

    /** URL query or path segment: letters, digits and {@code .-_~} stay, a space becomes {@code %20}. */
    public static String urlEncode(String s) {
        return encode(s, "UTF-8", ".-_~", false);
    }

    /** A URL path such as {@code 100001/threads}: as {@link #urlEncode}, but the {@code /} between segments stays. */
    public static String encodeSegment(String s) {
        return encode(s, "UTF-8", ".-_~/", false);
    }

    /**
     * Encodes every character of {@code s} that is not a letter, a digit or in
     * {@code safe} as %XX escapes of its bytes in {@code charset}.
     */
    static String encode(String s, String charset, String safe, boolean spaceAsPlus) {
        if (s == null) {
            return null;
        }
        StringBuffer out = null;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (isKept(c, safe)) {
                if (out != null) {
                    out.append(c);
                }
                continue;
            }
            if (out == null) {
                out = new StringBuffer(length + 16);
                out.append(s.substring(0, i));
            }
            if (c == ' ' && spaceAsPlus) {
                out.append('+');
                continue;
            }
            // Encode the whole run of characters that need escaping, so that surrogate pairs stay together
            int end = i + 1;
            while (end < length && !isKept(s.charAt(end), safe) && !(s.charAt(end) == ' ' && spaceAsPlus)) {
                end++;
            }
            appendEscaped(out, getBytes(s.substring(i, end), charset));
            i = end - 1;
        }
        return out == null ? s : out.toString();
    }

    private static boolean isKept(char c, String safe) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || safe.indexOf(c) >= 0;
    }

    static byte[] getBytes(String s, String charset) {
        try {
            return s.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    static void appendEscaped(StringBuffer out, byte[] bytes) {
        for (int j = 0; j < bytes.length; j++) {
            out.append('%').append(HEX[(bytes[j] >> 4) & 0x0f]).append(HEX[bytes[j] & 0x0f]);
        }
    }
}
