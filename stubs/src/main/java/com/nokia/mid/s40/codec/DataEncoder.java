/*
 * Stand-in for the Nokia S40 codec class com.nokia.mid.s40.codec.DataEncoder, which MicroEmulator lacks.
 * The real "Conv-BEB" wire format is undocumented; this one is the format of the app's own encoder for the same
 * messages (unnamed.RequestBuilder / ResponseReader): per element a tag byte and the name, then the value in the
 * tag's size (0 boolean, 1-2 byte, 3-5 short, 6-7 int, 10-13 text); 14-16 open a container, which an end element
 * (tag -2, with the name again) closes. So the app's two codecs and the phone-service stand-ins read each other.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataEncoder {
    static final int END = -2;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public DataEncoder(String codecName) {
        DataDecoder.checkCodec(codecName);
    }

    public void putStart(int tag, String name) {
        header(tag, name);
    }

    public void putEnd(int tag, String name) {
        header(END, name);
    }

    public void put(int tag, String name, String value) {
        header(tag, name);
        try {
            out.writeBoolean(value != null);
            if (value != null) {
                out.writeUTF(value);
            }
        } catch (IOException e) {
            throw DataDecoder.rethrow(e);
        }
    }

    public void put(int tag, String name, long value) {
        header(tag, name);
        try {
            if (tag == 0) {
                out.writeBoolean(value != 0);
            } else if (tag <= 2) {
                out.writeByte((int) value);
            } else if (tag <= 5) {
                out.writeShort((int) value);
            } else {
                out.writeInt((int) value);
            }
        } catch (IOException e) {
            throw DataDecoder.rethrow(e);
        }
    }

    public void put(int tag, String name, boolean value) {
        put(tag, name, value ? 1L : 0L);
    }

    public byte[] getData() {
        return bytes.toByteArray();
    }

    private void header(int tag, String name) {
        try {
            out.writeByte(tag);
            out.writeUTF(name);
        } catch (IOException e) {
            throw DataDecoder.rethrow(e);
        }
    }
}
