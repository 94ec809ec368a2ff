/*
 * A doubly linked node whose constructor appends it after a given predecessor, plus a static
 * helper that splits a string on one character.
 */
package unnamed;

import java.util.Vector;

public final class ListNode {

    public ListNode next;
    public ListNode prev;
    public Object value;

    public ListNode() {
    }

    /**
     * Each separator ends a field, so empty fields are kept and n separators give n+1 strings. For
     * example, "a,,b" split on ',' gives "a", "" and "b", and "" gives one empty string.
     */
    public static String[] split(String str, char separator) {
        if (str == null) {
            return null;
        }
        Vector vector = new Vector(2);
        int startIndex = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == separator) {
                vector.addElement(str.substring(startIndex, i));
                startIndex = i + 1;
            }
        }
        vector.addElement(str.substring(startIndex));
        String[] ret = new String[vector.size()];
        vector.copyInto(ret);
        return ret;
    }

    /**
     * Only p.next is set; a node that already followed p keeps its own prev link, so this suits
     * appending at the tail.
     */
    public ListNode(ListNode p, Object o) {
        prev = p;
        value = o;
        next = null;
        if (p != null) {
            p.next = this;
        }
    }

    public ListNode(Object o) {
        this(null, o);
    }
}
