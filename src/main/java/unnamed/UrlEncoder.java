package unnamed;

/**
 * URL encoding in the manner of java.net.URLEncoder, which CLDC lacks. The
 * instance method encodes record keys into .sav file names and request ids;
 * the static method escapes a file URL before it is opened.
 */
public final class UrlEncoder {

    /**
     * Encodes {@code s} as application/x-www-form-urlencoded text, using the
     * bytes of {@code charset} for the characters that must be escaped.
     */
    public final String encode(String s, String charset) {
        return UrlCodec.encode(s, charset, ".-*_", true);
    }

    /**
     * Escapes a URL (such as {@code file:///E:/My Pictures/a.jpg}) for
     * Connector.open: spaces, control characters, non-ASCII characters and every
     * character listed in {@code escaped} become UTF-8 %XX escapes; the
     * URL's own delimiters stay as they are.
     */
    public static String encode(String url, char[] escaped) {
        if (url == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(url.length() + 16);
        int length = url.length();
        for (int i = 0; i < length; i++) {
            char c = url.charAt(i);
            boolean escape = c <= ' ' || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '\\'
                    || c == '^' || c == '`' || c == '{' || c == '|' || c == '}';
            for (int k = 0; !escape && escaped != null && k < escaped.length; k++) {
                escape = c == escaped[k];
            }
            if (!escape) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            // keep a surrogate pair together
            if (c >= 0xd800 && c <= 0xdbff && end < length) {
                end++;
            }
            UrlCodec.appendEscaped(out, UrlCodec.getBytes(url.substring(i, end), "UTF-8"));
            i = end - 1;
        }
        return out.toString();
    }
}
