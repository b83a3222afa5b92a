// Stand-in for the JCE library's named-attribute container; not the library itself.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.HashMap;

/**
 * Values stored by name: boxed primitives, Strings, byte[] and JceStructs. encode writes, at tag
 * 0, a map from each name to its value's class name and, at tag 1, a map from each name to the
 * value encoded alone at tag 0, with strings in the encode name's charset (UTF-8 unless set).
 * decode reads them back, creating each struct by its class name, so get gives back an object of
 * the class that was put.
 */
public class UniAttribute {
    private static final HashMap<String, String> TYPES_PROTO = new HashMap<>();
    private static final HashMap<String, byte[]> VALUES_PROTO = new HashMap<>();

    static {
        TYPES_PROTO.put("", "");
        VALUES_PROTO.put("", new byte[0]);
    }

    private final HashMap<String, Object> data = new HashMap<>();
    private String encodeName = "UTF-8";

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public <T> void put(String name, T value) {
        data.put(name, value);
    }

    public Object get(String name) {
        return data.get(name);
    }

    public byte[] encode() {
        HashMap<String, String> types = new HashMap<>();
        HashMap<String, byte[]> values = new HashMap<>();
        for (String name : data.keySet()) {
            Object value = data.get(name);
            JceOutputStream os = newOutput();
            os.write(value, 0);
            types.put(name, value.getClass().getName());
            values.put(name, os.toByteArray());
        }
        JceOutputStream os = newOutput();
        os.write(types, 0);
        os.write(values, 1);
        return os.toByteArray();
    }

    /**
     * Replaces the stored values with the ones in bytes made by encode.
     */
    @SuppressWarnings("unchecked")
    public void decode(byte[] bytes) {
        JceInputStream is = newInput(bytes);
        HashMap<String, String> types = (HashMap<String, String>) is.read(TYPES_PROTO, 0, true);
        HashMap<String, byte[]> values = (HashMap<String, byte[]>) is.read(VALUES_PROTO, 1, true);
        data.clear();
        for (String name : types.keySet()) {
            data.put(name, newInput(values.get(name)).read(prototype(types.get(name)), 0, true));
        }
    }

    private static Object prototype(String className) {
        switch (className) {
            case "java.lang.String":
                return "";
            case "[B":
                return new byte[0];
            case "java.lang.Boolean":
                return Boolean.FALSE;
            case "java.lang.Byte":
                return (byte) 0;
            case "java.lang.Short":
                return (short) 0;
            case "java.lang.Integer":
                return 0;
            case "java.lang.Long":
                return 0L;
            default:
                try {
                    return Class.forName(className).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + className, e);
                }
        }
    }

    private JceOutputStream newOutput() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        return os;
    }

    private JceInputStream newInput(byte[] bytes) {
        JceInputStream is = new JceInputStream(bytes);
        is.setServerEncoding(encodeName);
        return is;
    }
}
