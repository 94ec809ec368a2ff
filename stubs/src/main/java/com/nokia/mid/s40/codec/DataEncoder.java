/*
 * Stand-in for the Nokia S40 codec class com.nokia.mid.s40.codec.DataEncoder, which MicroEmulator lacks.
 * It writes a tree of named, tagged elements as a flat stream (START, END, VALUE) that DataDecoder reads back.
 * The real "Conv-BEB" wire format is undocumented; this one is self-consistent.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataEncoder {
    static final int START = 0;
    static final int END = 1;
    static final int VALUE = 2;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public DataEncoder(String codecName) {
        DataDecoder.checkCodec(codecName);
    }

    public void putStart(int tag, String name) {
        header(START, tag, name);
    }

    public void putEnd(int tag, String name) {
        header(END, tag, name);
    }

    public void put(int tag, String name, String value) {
        header(VALUE, tag, name);
        try {
            out.writeUTF(value);
        } catch (IOException e) {
            throw DataDecoder.rethrow(e);
        }
    }

    public void put(int tag, String name, long value) {
        header(VALUE, tag, name);
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw DataDecoder.rethrow(e);
        }
    }

    public void put(int tag, String name, boolean value) {
        header(VALUE, tag, name);
        try {
            out.writeBoolean(value);
        } catch (IOException e) {
            throw DataDecoder.rethrow(e);
        }
    }

    public byte[] getData() {
        return bytes.toByteArray();
    }

    private void header(int kind, int tag, String name) {
        try {
            out.writeByte(kind);
            out.writeByte(tag);
            out.writeUTF(name);
        } catch (IOException e) {
            throw DataDecoder.rethrow(e);
        }
    }
}
