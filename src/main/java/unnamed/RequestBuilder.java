package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes a request of the notification (MB) server as a stream of typed,
 * named elements: a tag byte, the name, then the value in the tag's size.
 * Structures are closed with an end element (tag -2) that repeats their name;
 * {@link ResponseReader} reads the same format.
 */
public final class RequestBuilder extends DataOutputStream {
    static final int BOOLEAN = 0;
    static final int LONG = 6;
    static final int ULONG = 7;
    static final int STRING = 10;
    static final int METHOD = 13;
    static final int STRUCT = 14;
    static final int END = -2;

    /** The encoded message. */
    public final ByteArrayOutputStream body;

    private final Vector open = new Vector();

    public RequestBuilder() {
        this(new ByteArrayOutputStream());
    }

    private RequestBuilder(ByteArrayOutputStream body) {
        super(body);
        this.body = body;
    }

    /** Opens a structure. */
    public final void beginField(String name) {
        beginTypedField((byte) STRUCT, name);
        open.addElement(name);
    }

    /** Writes the header of an element whose value the caller writes next. */
    public final void beginTypedField(byte type, String name) {
        try {
            writeByte(type);
            writeUTF(name);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** A method-name value, such as the message name. */
    public final void putStringValue(String name, String value) {
        if (value == null) {
            throw new IllegalArgumentException(name);
        }
        putText(METHOD, name, value);
    }

    public final void putString(String name, String value) {
        if (value == null) {
            throw new IllegalArgumentException(name);
        }
        putText(STRING, name, value);
    }

    public final void putNullableString(String name, String value) {
        putText(STRING, name, value);
    }

    public final void putNamedLong(String name, long value) {
        beginTypedField((byte) ULONG, name);
        try {
            writeInt((int) value);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public final void putNamedInt(String name, int value) {
        beginTypedField((byte) LONG, name);
        try {
            writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public final void putBoolean(String name, boolean value) {
        beginTypedField((byte) BOOLEAN, name);
        try {
            writeBoolean(value);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** Closes every open structure; the message is then complete in {@link #body}. */
    public final void finish() throws IOException {
        for (int i = open.size() - 1; i >= 0; --i) {
            writeByte(END);
            writeUTF((String) open.elementAt(i));
        }
        open.removeAllElements();
        flush();
    }

    private void putText(int tag, String name, String value) {
        beginTypedField((byte) tag, name);
        try {
            NullableStringWriter.writeNullableUtf(value, this);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
