/*
 * Parses a message into a tree of Element objects as soon as the reader is made, then lets callers
 * walk that tree. Each element is a tag byte, a UTF name, and a value whose size the tag sets.
 * Tags 14 and 15 open a nested level that an end element (-2) carrying the same name closes, and
 * tag 16 is an array. Reading keeps two parallel stacks: path holds the structures that are
 * entered, and positions holds a cursor into each. expect enters structures and leaves them again,
 * and field and next take elements from the innermost one. Bad input is reported as
 * FormatException, thrown through rethrow where the method declares no checked exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads a message of the notification (MB) server, in the element format
 * that {@link RequestBuilder} writes. The message is parsed into a tree when
 * the reader is made; a cursor then walks the current structure. Fields are
 * looked up forward from the cursor, so unread fields are skipped.
 */
public final class ResponseReader {
    /**
     * The nameless top level that holds the outermost elements; expect and checkEnd refuse to
     * leave it.
     */
    private final Element root = new Element("", RequestBuilder.STRUCT, null);
    /** The open structures, innermost last, and the cursor in each. */
    private final Vector path = new Vector();
    /**
     * Runs parallel to path: each int[1] is the cursor into the children of the matching
     * structure, kept in an array so find and next can advance it in place.
     */
    private final Vector positions = new Vector();

    public ResponseReader(byte[] data, int length) throws IOException, FormatException {
        // Only elements with tag 14 or 15 get a children vector, so the root needs one set here.
        root.children = new Vector();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
        // stack holds the parents of current, which is the innermost structure still being filled.
        Vector stack = new Vector();
        Element current = root;
        // The stream is limited to length, so any bytes of data past it are never read.
        while (in.available() > 0) {
            int tag = in.readByte();
            String name = in.readUTF();
            if (tag == RequestBuilder.END) {
                // The end must name the innermost open structure exactly (case-sensitive, unlike
                // expect), and there is no end for the root: opening "a" and then ending "b"
                // fails.
                if (current == root || !current.name.equals(name)) {
                    throw new FormatException("unexpected end of " + name);
                }
                current = (Element) stack.elementAt(stack.size() - 1);
                stack.removeElementAt(stack.size() - 1);
                continue;
            }
            Element element = new Element(name, tag, tag == 16 ? readArrayValue(in) : readValue(in, tag));
            current.children.addElement(element);
            // The element joins its parent before the parser descends into it, which keeps the
            // fields in message order.
            if (tag == RequestBuilder.STRUCT || tag == 15) {
                element.children = new Vector();
                stack.addElement(current);
                current = element;
            }
        }
        // A message that stops while a structure is still open is rejected.
        if (current != root) {
            throw new FormatException("unterminated " + current.name);
        }
        path.addElement(root);
        positions.addElement(new int[1]);
    }

    /**
     * Reads the next element with this name and type and enters it if it is a
     * structure; type -2 leaves the current structure of that name instead.
     */
    public final Element expect(String name, int type) throws IOException, FormatException {
        if (type == RequestBuilder.END) {
            Element current = (Element) path.lastElement();
            // The name is matched without regard to case against the innermost entered structure,
            // and that structure is returned once it has been left.
            if (current == root || !current.name.equalsIgnoreCase(name)) {
                throw new FormatException("not in " + name);
            }
            leave();
            return current;
        }
        Element element = find(name);
        // find has already moved the cursor past an element of the right name even when its type
        // is wrong.
        if (element == null || element.type != type) {
            throw new FormatException("missing " + name);
        }
        // Only elements with tag 14 or 15 are entered, and each must later be left with
        // expect(name, -2) or checkEnd.
        if (element.children != null) {
            path.addElement(element);
            positions.addElement(new int[1]);
        }
        return element;
    }

    /** The next field with this name in the current structure. */
    public final Element field(String name) {
        Element element = find(name);
        if (element == null) {
            // rethrow throws the checked exception itself, so the throw on its null result is
            // never reached and only satisfies the compiler.
            throw rethrow(new FormatException("missing " + name));
        }
        return element;
    }

    public final Element child(String name) {
        return field(name);
    }

    /** The next element of the current structure, or null at its end. */
    public final Element next() {
        Element current = (Element) path.lastElement();
        int[] position = (int[]) positions.lastElement();
        // Walks children in order from the cursor, so after a find the walk goes on from the
        // element after the one found.
        if (position[0] >= current.children.size()) {
            return null;
        }
        return (Element) current.children.elementAt(position[0]++);
    }

    /** Leaves the current structure once its fields have been read. */
    public final void checkEnd() {
        if (path.lastElement() == root) {
            throw rethrow(new FormatException("not in a structure"));
        }
        leave();
    }

    private Element find(String name) {
        Element current = (Element) path.lastElement();
        int[] position = (int[]) positions.lastElement();
        // On a match the cursor moves just past it, so elements that were skipped can't be reached
        // again: with children a, b, c and the cursor at 0, field("c") leaves the cursor at 3, and
        // then field("a") fails.
        for (int i = position[0]; i < current.children.size(); ++i) {
            Element element = (Element) current.children.elementAt(i);
            if (element.name.equalsIgnoreCase(name)) {
                position[0] = i + 1;
                return element;
            }
        }
        return null;
    }

    private void leave() {
        // Both stacks are popped together so they always stay the same length.
        path.removeElementAt(path.size() - 1);
        positions.removeElementAt(positions.size() - 1);
    }

    private static Object readValue(DataInputStream in, int tag) throws IOException, FormatException {
        switch (tag) {
            // Tags 1 and 2 are signed bytes, 3 and 4 signed shorts, 5 an unsigned short, and 6 an
            // int.
            case 0:
                return new Boolean(in.readBoolean());
            case 1:
            case 2:
                return new Integer(in.readByte());
            case 3:
            case 4:
                return new Integer(in.readShort());
            case 5:
                return new Integer(in.readUnsignedShort());
            case 6:
                return new Integer(in.readInt());
            case 7:
                // The int is widened without its sign into a Long: the bytes ff ff ff ff give
                // 4294967295 rather than -1.
                return new Long(in.readInt() & 0xffffffffL);
            case 8:
                // A float value is held as a Double like tag 9, so later number reads reject both.
                return new Double(Float.intBitsToFloat(in.readInt()));
            case 9:
                return new Double(Double.longBitsToDouble(in.readLong()));
            case 10:
            case 11:
            case 12:
            case 13:
                // A presence flag comes before the text; false gives null with no UTF read.
                return in.readBoolean() ? in.readUTF() : null;
            case 14:
            case 15:
                return null;
            default:
                throw new FormatException("unknown type " + tag);
        }
    }

    private static Object readArrayValue(DataInputStream in) throws IOException, FormatException {
        // An array is an item tag, an int count, then count unnamed values of that tag, stored as
        // {Integer tag, Object[] items}.
        int tag = in.readByte();
        int count = in.readInt();
        // A negative count is rejected before any array is allocated.
        if (count < 0) {
            throw new FormatException("bad array length");
        }
        Object[] items = new Object[count];
        for (int i = 0; i < count; ++i) {
            items[i] = readValue(in, tag);
        }
        return new Object[]{new Integer(tag), items};
    }

    static RuntimeException rethrow(Throwable t) {
        // The cast to the generic type is erased, so a checked exception leaves without a throws
        // clause, and the null return is never reached.
        ResponseReader.<RuntimeException>sneaky(t);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneaky(Throwable t) throws T {
        throw (T) t;
    }

    /** One element of a message: its name, type tag and value (or fields). */
    public static final class Element {
        public final String name;
        public final int type;
        private final Object content;
        /**
         * Null for every element except tags 14 and 15, which the constructor fills.
         */
        Vector children;

        Element(String name, int type, Object content) {
            this.name = name;
            this.type = type;
            this.content = content;
        }

        /** A text value that must be present. */
        public final String asString() {
            String text = asText();
            if (text == null) {
                throw rethrow(new FormatException(name + " is empty"));
            }
            return text;
        }

        /** A text value, null when absent. */
        public final String asText() {
            // Only tags 10 to 13 are text; a number is not turned into text here (value() does
            // that).
            if (type < 10 || type > 13) {
                throw rethrow(new FormatException(name + " is not text"));
            }
            return (String) content;
        }

        public final String text() {
            return asText();
        }

        /** The value as text, whatever its type. */
        public final String value() {
            // Gives null for structures and for absent text.
            return content == null ? null : content.toString();
        }

        public final short asShort() {
            // The cast only narrows, so a tag 7 value of 4294967295 yields -1 from asInt.
            return (short) asLong();
        }

        public final int asInt() {
            return (int) asLong();
        }

        /** A status or error code. */
        public final int asCode() {
            return (int) asLong();
        }

        public final boolean isSet() {
            // Boolean content is tested first because asLong rejects it; other content counts as
            // true when its number is nonzero.
            if (content instanceof Boolean) {
                return ((Boolean) content).booleanValue();
            }
            return asLong() != 0;
        }

        /** The items of an array of the given type: String[] for text, int[] for numbers. */
        public final Object readArray(int itemType) {
            // The item tag must match exactly; text items are copied into a String[], and all
            // others go through number as ints, so float items fail.
            if (type != 16 || ((Integer) ((Object[]) content)[0]).intValue() != itemType) {
                throw rethrow(new FormatException(name + " is not an array of " + itemType));
            }
            Object[] items = (Object[]) ((Object[]) content)[1];
            if (itemType >= 10 && itemType <= 13) {
                String[] texts = new String[items.length];
                System.arraycopy(items, 0, texts, 0, items.length);
                return texts;
            }
            int[] numbers = new int[items.length];
            for (int i = 0; i < items.length; ++i) {
                numbers[i] = (int) number(items[i]);
            }
            return numbers;
        }

        private long asLong() {
            // Only Integer and Long count; Boolean and Double content is rejected.
            if (!(content instanceof Integer) && !(content instanceof Long)) {
                throw rethrow(new FormatException(name + " is not a number"));
            }
            return number(content);
        }

        private long number(Object value) {
            if (value instanceof Integer) {
                return ((Integer) value).intValue();
            }
            if (value instanceof Long) {
                return ((Long) value).longValue();
            }
            // Reached only from readArray, for boolean items, which become 1 or 0.
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue() ? 1 : 0;
            }
            throw rethrow(new FormatException(name + " has no number"));
        }
    }
}
