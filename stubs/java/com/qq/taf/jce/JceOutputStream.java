// Stand-in for the JCE serialisation library's writer; not the library itself.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged fields. A field is one byte of tag (0 to 255), one byte of type, then the value:
 * <ul>
 * <li>{@link #T_INT}: boolean, byte, short, int and long, as a zigzag varint (7 bits a byte, low
 * bits first, high bit set while more bytes follow);</li>
 * <li>{@link #T_STRING}: varint byte count, then the string in the stream's charset (UTF-8 unless
 * set);</li>
 * <li>{@link #T_BYTES}: varint byte count, then the bytes;</li>
 * <li>{@link #T_LIST}: varint element count, then each element as type byte and value, no tag;</li>
 * <li>{@link #T_MAP}: varint entry count, then key and value of each entry, as list elements;</li>
 * <li>{@link #T_STRUCT}: varint byte count, then the struct's own fields.</li>
 * </ul>
 * A null value writes nothing, so the field reads back as absent.
 */
public class JceOutputStream {
    static final byte T_INT = 'i';
    static final byte T_STRING = 's';
    static final byte T_BYTES = 'b';
    static final byte T_LIST = 'l';
    static final byte T_MAP = 'm';
    static final byte T_STRUCT = 't';

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Charset charset = StandardCharsets.UTF_8;

    public void setServerEncoding(String charsetName) {
        charset = Charset.forName(charsetName);
    }

    /**
     * Writes value under tag. Boxed or primitive boolean, byte, short, int and long, String,
     * byte[], JceStruct, Collection and Map are accepted; anything else throws.
     */
    public void write(Object value, int tag) {
        if (value == null) {
            return;
        }
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        out.write(tag);
        writeValue(value);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeValue(Object value) {
        if (value instanceof Boolean || value instanceof Byte || value instanceof Short || value instanceof Integer
                || value instanceof Long) {
            long v = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).longValue();
            out.write(T_INT);
            writeVarint((v << 1) ^ (v >> 63));
        } else if (value instanceof String) {
            out.write(T_STRING);
            writeBytes(((String) value).getBytes(charset));
        } else if (value instanceof byte[]) {
            out.write(T_BYTES);
            writeBytes((byte[]) value);
        } else if (value instanceof JceStruct) {
            JceOutputStream sub = new JceOutputStream();
            sub.charset = charset;
            ((JceStruct) value).writeTo(sub);
            out.write(T_STRUCT);
            writeBytes(sub.toByteArray());
        } else if (value instanceof Collection) {
            Collection<?> list = (Collection<?>) value;
            out.write(T_LIST);
            writeVarint(list.size());
            for (Object element : list) {
                writeValue(element);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(T_MAP);
            writeVarint(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(entry.getKey());
                writeValue(entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("cannot write " + (value == null ? "null" : value.getClass().getName()));
        }
    }

    private void writeBytes(byte[] bytes) {
        writeVarint(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private void writeVarint(long v) {
        while ((v & ~0x7FL) != 0) {
            out.write((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }
}
