/*
 * Holds a fixed table of installer texts, each picked by its array index. The two-argument
 * getMessage replaces each {n} with values[n]. An id outside the table throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

/**
 * The texts of the Notifications installer, with {n} placeholders filled from
 * the given values.
 */
public final class Messages {
    private static final String[] texts = {
        "{0} / {1} kB",
        "Notifications could not be installed. Please try again later.",
        "Notifications has been installed.",
        "Downloading Notifications...",
        "There is not enough memory to install Notifications.",
        "Notifications is not available for this phone.",
        "Cancel",
    };

    private Messages() {
    }

    public static String getMessage(int id) {
        return texts[id];
    }

    public static String getMessage(int id, String[] values) {
        String text = texts[id];
        StringBuffer out = new StringBuffer(text.length() + 16);
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int close = c == '{' ? text.indexOf('}', i) : -1;
            // At least one character must lie between the braces, so "{}" is copied as written.
            if (close > i + 1) {
                try {
                    // With text "{0} / {1} kB" and values {"12", "40"} the result is "12 / 40 kB";
                    // an index that is not a number, is out of range or has null values stays
                    // literal and is copied one character at a time.
                    int index = Integer.parseInt(text.substring(i + 1, close));
                    if (values != null && index >= 0 && index < values.length) {
                        out.append(values[index]);
                        i = close + 1;
                        continue;
                    }
                } catch (NumberFormatException e) {
                    // not a placeholder
                }
            }
            out.append(c);
            ++i;
        }
        return out.toString();
    }
}
