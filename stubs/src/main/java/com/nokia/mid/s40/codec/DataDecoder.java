/*
 * Stand-in for the Nokia S40 codec class com.nokia.mid.s40.codec.DataDecoder, which MicroEmulator lacks.
 * It reads the element stream that DataEncoder writes: a cursor over it with a stack of open containers.
 * Like the real class it fails with IOException; the app's callers were recovered without the throws clauses,
 * so the methods after the constructor throw it undeclared.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class DataDecoder {
    private static final int BOOLEAN = 0;
    private static final int STRING = 10;
    private static final int METHOD = 13;

    private final Vector<Object[]> elements = new Vector<Object[]>();
    private int position;
    private int depth;

    public DataDecoder(String codecName, byte[] data, int offset, int length) throws IOException {
        checkCodec(codecName);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
        while (in.available() > 0) {
            int kind = in.readByte();
            int tag = in.readByte();
            String name = in.readUTF();
            Object value = null;
            if (kind == DataEncoder.VALUE) {
                if (tag == BOOLEAN) {
                    value = Boolean.valueOf(in.readBoolean());
                } else if (tag >= STRING && tag <= METHOD) {
                    value = in.readUTF();
                } else {
                    value = Long.valueOf(in.readLong());
                }
            }
            elements.addElement(new Object[]{Integer.valueOf(kind), Integer.valueOf(tag), name, value});
        }
    }

    public String getName() {
        return (String) peek()[2];
    }

    public int getType() {
        return ((Integer) peek()[1]).intValue();
    }

    public boolean listHasMoreItems() {
        return position < elements.size() && kind(position) != DataEncoder.END;
    }

    public void getStart(int tag) {
        take(DataEncoder.START, tag);
        depth++;
    }

    public void getEnd(int tag) {
        if (depth == 0) {
            throw rethrow(new IOException("no open container"));
        }
        while (position < elements.size() && kind(position) != DataEncoder.END) {
            skip();
        }
        if (tag(peek()) != tag) {
            throw rethrow(new IOException("end tag (" + tag + ") invalid"));
        }
        position++;
        depth--;
    }

    public String getString(int tag) {
        return (String) take(DataEncoder.VALUE, tag)[3];
    }

    public long getInteger(int tag) {
        Object value = take(DataEncoder.VALUE, tag)[3];
        if (!(value instanceof Long)) {
            throw rethrow(new IOException("tag (" + tag + ") is not an integer"));
        }
        return ((Long) value).longValue();
    }

    public boolean getBoolean() {
        Object value = take(DataEncoder.VALUE, -1)[3];
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Long) {
            return ((Long) value).longValue() != 0;
        }
        throw rethrow(new IOException("value is not a boolean"));
    }

    /** Consumes the next element of the kind and tag (any tag for -1) at this level, skipping others. */
    private Object[] take(int kind, int tag) {
        while (position < elements.size() && kind(position) != DataEncoder.END) {
            Object[] element = (Object[]) elements.elementAt(position);
            if (kind(position) == kind && (tag == -1 || tag(element) == tag)) {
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
            int kind = kind(position++);
            if (kind == DataEncoder.START) {
                open++;
            } else if (kind == DataEncoder.END) {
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

    private int kind(int index) {
        return ((Integer) ((Object[]) elements.elementAt(index))[0]).intValue();
    }

    private static int tag(Object[] element) {
        return ((Integer) element[1]).intValue();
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
