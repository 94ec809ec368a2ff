package unnamed;

import java.util.Vector;

public abstract class TextParser extends MenuScreen {
    public TextParser() {
    }

    // Splits text into normal text and link segments
    protected final ObjectList parseText(String text) {
        ObjectList list = new ObjectList(2);

        // Plain text if no links
        if (text.indexOf("http://") < 0) {
            list.clear();
            list.add(new TextSegment(new String(text), false));
            return list;
        }

        String[] tokens = splitWords(text, " ");
        try {
            String sb = "";

            for (int i = 0; i < tokens.length; i++) {
                if (tokens[i].indexOf("http://") >= 0) {
                    // Save current text
                    if (sb.length() > 0) {
                        list.add(new TextSegment(sb, false));
                        sb = "";
                    }

                    // Cleanup link
                    String url = tokens[i];
                    // Only one trailing period is removed; commas and newlines anywhere in the
                    // link are stripped next.
                    if (url.endsWith(".")) {
                        try {
                            url = url.substring(0, url.length() - 1);
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    // Remove commas/newlines
                    url = BoundsUtil.replaceAll(BoundsUtil.replaceAll(url, ",", ""), "\n", "");
                    list.add(new TextSegment(url, true)); // add link
                } else {
                    // Every plain word gets a trailing space, so plain segments end with a space.
                    // An empty token from doubled spaces adds a lone space.
                    sb += tokens[i] + " ";
                }
            }

            // Add remaining text
            if (sb.length() > 0)
                list.add(new TextSegment(sb, false));

        } catch (Exception e) {
            list.clear();
            list.add(new TextSegment(new String(text), false));
        }

        return list;
    }

    // Utility: splits string by delimiter
    static final String[] splitWords(String s, String delim) {
        // A null input gives an empty array, so the caller's loop runs zero times.
        if (s == null)
            return new String[0];

        Vector result = new Vector();
        int start = 0;
        for (; ; ) {
            int pos = s.indexOf(delim, start);
            if (pos == -1)
                break;

            // Each chunk is trimmed, so newlines and tabs at chunk edges are dropped. Consecutive
            // delimiters produce empty chunks.
            result.addElement(s.substring(start, pos).trim());
            start = pos + 1;
        }

        // Add last chunk
        result.addElement(s.substring(start, s.length()).trim());

        String[] arr = new String[result.size()];
        result.copyInto(arr);
        return arr;
    }

    protected final void showMenu(AlertModel m) {
        // The widget is built from the alert model's type and installed as this screen's parent
        // listener.
        setParentListener(createWidget(m.getType()));
    }
}
