// Stand-in for the JCE serialisation library's reader; not the library itself.
package com.qq.taf.jce;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.T_BYTES;
import static com.qq.taf.jce.JceOutputStream.T_INT;
import static com.qq.taf.jce.JceOutputStream.T_LIST;
import static com.qq.taf.jce.JceOutputStream.T_MAP;
import static com.qq.taf.jce.JceOutputStream.T_STRING;
import static com.qq.taf.jce.JceOutputStream.T_STRUCT;

/**
 * Reads the fields written by {@link JceOutputStream}, each looked up by its tag in any order. A
 * required tag that is absent throws; an absent optional tag gives back the passed default for a
 * primitive and null for anything else. The value passed to the object reads is a prototype that
 * only says which type to decode: a list's first element gives the element type, a map's first
 * entry the key and value types, and a struct is decoded into a new instance of the prototype's
 * class. A value of another type than the prototype's throws.
 */
public class JceInputStream {
    private final byte[] buf;
    private final int start;
    private final int end;
    private int pos;
    private Charset charset = StandardCharsets.UTF_8;

    public JceInputStream(byte[] data) {
        this(data, 0, data.length);
    }

    private JceInputStream(byte[] data, int start, int end) {
        this.buf = data;
        this.start = start;
        this.end = end;
    }

    public void setServerEncoding(String charsetName) {
        charset = Charset.forName(charsetName);
    }

    public boolean read(boolean d, int tag, boolean required) {
        return seek(tag, required) ? (Boolean) readValue(d) : d;
    }

    public byte read(byte d, int tag, boolean required) {
        return seek(tag, required) ? (Byte) readValue(d) : d;
    }

    public short read(short d, int tag, boolean required) {
        return seek(tag, required) ? (Short) readValue(d) : d;
    }

    public int read(int d, int tag, boolean required) {
        return seek(tag, required) ? (Integer) readValue(d) : d;
    }

    public long read(long d, int tag, boolean required) {
        return seek(tag, required) ? (Long) readValue(d) : d;
    }

    public String readString(int tag, boolean required) {
        return seek(tag, required) ? (String) readValue("") : null;
    }

    public byte[] read(byte[] proto, int tag, boolean required) {
        return seek(tag, required) ? (byte[]) readValue(proto) : null;
    }

    public JceStruct read(JceStruct proto, int tag, boolean required) {
        return seek(tag, required) ? (JceStruct) readValue(proto) : null;
    }

    public <T> Object read(T proto, int tag, boolean required) {
        return seek(tag, required) ? readValue(proto) : null;
    }

    /**
     * Leaves pos at the type byte of the field with this tag and returns true, or returns false
     * when there is none.
     */
    private boolean seek(int tag, boolean required) {
        pos = start;
        while (pos < end) {
            if ((next() & 0xFF) == tag) {
                return true;
            }
            skipValue();
        }
        if (required) {
            throw new IllegalStateException("required tag " + tag + " is missing");
        }
        return false;
    }

    private Object readValue(Object proto) {
        byte type = next();
        if (proto instanceof Boolean || proto instanceof Number) {
            expect(type, T_INT);
            long z = readVarint();
            long v = (z >>> 1) ^ -(z & 1);
            if (proto instanceof Boolean) {
                return v != 0;
            } else if (proto instanceof Byte) {
                return (byte) v;
            } else if (proto instanceof Short) {
                return (short) v;
            } else if (proto instanceof Integer) {
                return (int) v;
            }
            return v;
        } else if (proto instanceof String) {
            expect(type, T_STRING);
            int n = readLength();
            pos += n;
            return new String(buf, pos - n, n, charset);
        } else if (proto instanceof byte[]) {
            expect(type, T_BYTES);
            int n = readLength();
            pos += n;
            byte[] bytes = new byte[n];
            System.arraycopy(buf, pos - n, bytes, 0, n);
            return bytes;
        } else if (proto instanceof JceStruct) {
            expect(type, T_STRUCT);
            int n = readLength();
            JceInputStream sub = new JceInputStream(buf, pos, pos + n);
            sub.charset = charset;
            pos += n;
            try {
                JceStruct struct = ((JceStruct) proto).getClass().getDeclaredConstructor().newInstance();
                struct.readFrom(sub);
                return struct;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + proto.getClass().getName(), e);
            }
        } else if (proto instanceof Collection) {
            expect(type, T_LIST);
            Object elementProto = ((Collection<?>) proto).iterator().next();
            int count = readLength();
            ArrayList<Object> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                list.add(readValue(elementProto));
            }
            return list;
        } else if (proto instanceof Map) {
            expect(type, T_MAP);
            Map.Entry<?, ?> entryProto = ((Map<?, ?>) proto).entrySet().iterator().next();
            int count = readLength();
            HashMap<Object, Object> map = new HashMap<>();
            for (int i = 0; i < count; i++) {
                Object key = readValue(entryProto.getKey());
                map.put(key, readValue(entryProto.getValue()));
            }
            return map;
        }
        throw new IllegalArgumentException("cannot read " + (proto == null ? "null" : proto.getClass().getName()));
    }

    private void skipValue() {
        byte type = next();
        if (type == T_INT) {
            readVarint();
        } else if (type == T_STRING || type == T_BYTES || type == T_STRUCT) {
            int n = readLength();
            pos += n;
        } else if (type == T_LIST || type == T_MAP) {
            int count = readLength() * (type == T_MAP ? 2 : 1);
            for (int i = 0; i < count; i++) {
                skipValue();
            }
        } else {
            throw new IllegalStateException("unknown type " + type + " at " + (pos - 1));
        }
    }

    private void expect(byte type, byte wanted) {
        if (type != wanted) {
            throw new IllegalStateException("type " + (char) type + " found where " + (char) wanted + " was expected");
        }
    }

    /**
     * A byte count or element count: it may not run past the end of this struct, as every element
     * takes at least one byte.
     */
    private int readLength() {
        long n = readVarint();
        if (n > end - pos) {
            throw new IllegalStateException("length " + n + " runs past the end");
        }
        return (int) n;
    }

    private long readVarint() {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = next();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
        throw new IllegalStateException("varint too long");
    }

    private byte next() {
        if (pos >= end) {
            throw new IllegalStateException("unexpected end of data");
        }
        return buf[pos++];
    }
}
