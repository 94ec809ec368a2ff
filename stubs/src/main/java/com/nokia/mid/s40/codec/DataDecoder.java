/*
 * Stand-in for the Nokia S40 codec class com.nokia.mid.s40.codec.DataDecoder, which MicroEmulator lacks.
 * It reads the element stream that DataEncoder (and the app's RequestBuilder) writes: a cursor over it with a
 * count of open containers. Like the real class it fails with IOException; the app's callers were recovered
 * without the throws clauses, so the methods after the constructor throw it undeclared.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class DataDecoder {
    private final Vector<Object[]> elements = new Vector<Object[]>();
    private int position;
    private int depth;

    public DataDecoder(String codecName, byte[] data, int offset, int length) throws IOException {
        checkCodec(codecName);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
        while (in.available() > 0) {
            int tag = in.readByte();
            String name = in.readUTF();
            Object value = null;
            if (tag == 0) {
                value = Boolean.valueOf(in.readBoolean());
            } else if (tag == 1 || tag == 2) {
                value = Long.valueOf(in.readByte());
            } else if (tag == 3 || tag == 4) {
                value = Long.valueOf(in.readShort());
            } else if (tag == 5) {
                value = Long.valueOf(in.readUnsignedShort());
            } else if (tag == 6) {
                value = Long.valueOf(in.readInt());
            } else if (tag == 7) {
                value = Long.valueOf(in.readInt() & 0xffffffffL);
            } else if (tag >= 10 && tag <= 13) {
                value = in.readBoolean() ? in.readUTF() : null;
            } else if (tag != DataEncoder.END && !isStart(tag)) {
                throw new IOException("unknown tag " + tag);
            }
            elements.addElement(new Object[]{Integer.valueOf(tag), name, value});
        }
    }

    public String getName() {
        return (String) peek()[1];
    }

    public int getType() {
        return tag(peek());
    }

    public boolean listHasMoreItems() {
        return position < elements.size() && tag(position) != DataEncoder.END;
    }

    public void getStart(int tag) {
        take(tag);
        depth++;
    }

    public void getEnd(int tag) {
        if (depth == 0) {
            throw rethrow(new IOException("no open container"));
        }
        while (position < elements.size() && tag(position) != DataEncoder.END) {
            skip();
        }
        peek();
        position++;
        depth--;
    }

    public String getString(int tag) {
        return (String) take(tag)[2];
    }

    public long getInteger(int tag) {
        Object value = take(tag)[2];
        if (!(value instanceof Long)) {
            throw rethrow(new IOException("tag (" + tag + ") is not an integer"));
        }
        return ((Long) value).longValue();
    }

    public boolean getBoolean() {
        Object value = take(0)[2];
        return ((Boolean) value).booleanValue();
    }

    /** Consumes the next element of the tag at this level, skipping others. */
    private Object[] take(int tag) {
        while (position < elements.size() && tag(position) != DataEncoder.END) {
            Object[] element = (Object[]) elements.elementAt(position);
            if (tag(element) == tag) {
                position++;
                return element;
            }
            skip();
        }
        throw rethrow(new IOException("tag (" + tag + ") invalid"));
    }

    /** Steps over the element at the cursor, a whole container with what it holds. */
    private void skip() {
        int open = 0;
        do {
            int tag = tag(position++);
            if (isStart(tag)) {
                open++;
            } else if (tag == DataEncoder.END) {
                open--;
            }
        } while (open > 0 && position < elements.size());
    }

    private Object[] peek() {
        if (position >= elements.size()) {
            throw rethrow(new IOException("no more data"));
        }
        return (Object[]) elements.elementAt(position);
    }

    private int tag(int index) {
        return tag((Object[]) elements.elementAt(index));
    }

    private static int tag(Object[] element) {
        return ((Integer) element[0]).intValue();
    }

    private static boolean isStart(int tag) {
        return tag >= 14 && tag <= 16;
    }

    static void checkCodec(String codecName) {
        if (!"Conv-BEB".equals(codecName)) {
            throw rethrow(new IOException("unknown codec " + codecName));
        }
    }

    static RuntimeException rethrow(Throwable t) {
        DataDecoder.<RuntimeException>sneaky(t);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
