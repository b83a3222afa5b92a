/*
 * Loads the whole map once in the constructor and serves typed reads and writes from memory under
 * the object's lock. It writes the whole map back only when commit is called, so puts made without
 * a commit are lost when the process ends. The clear method returns this, so a commit can follow
 * in one chain.
 */
package com.tencent.safemode;

import com.tencent.base.debug.LogcatTracer;
import com.tencent.base.util.DataUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * A small key-value store in one file, written whole on commit (a serialized map, the "map" persist
 * type). Without a path it lives in memory only. A missing or unreadable file reads as empty, and
 * a value of another type reads as the default.
 */
public class SafeModeMapFile {

    private static final String TAG = "SafeModeMapFile";

    private final String path;
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public SafeModeMapFile() {
        this(null);
    }

    @SuppressWarnings("unchecked")
    public SafeModeMapFile(String path) {
        this.path = path;
        if (path != null && new File(path).isFile()) {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(path));
                // A file whose object is not a map fails this cast and is logged like an
                // unreadable file, so the map stays empty.
                map.putAll((HashMap<String, Object>) in.readObject());
            }
            catch (Exception e) {
                SafeModeLog.trace(LogcatTracer.ERROR, TAG, "read " + path + " failed", e);
            }
            finally {
                DataUtils.closeDataObject(in);
            }
        }
    }

    public int getInt(String key, int defValue) {
        return get(key, Integer.class, defValue);
    }

    public long getLong(String key, long defValue) {
        return get(key, Long.class, defValue);
    }

    public String getString(String key, String defValue) {
        return get(key, String.class, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return get(key, Boolean.class, defValue);
    }

    private synchronized <T> T get(String key, Class<T> type, T defValue) {
        Object value = map.get(key);
        // isInstance is false for null and for a value stored under another type. For example,
        // getLong on a key written with putInt gives defValue, because an Integer is not a Long.
        return type.isInstance(value) ? type.cast(value) : defValue;
    }

    public synchronized void putInt(String key, int value) {
        map.put(key, value);
    }

    public synchronized void putLong(String key, long value) {
        map.put(key, value);
    }

    /**
     * A null value removes the key.
     */
    public synchronized void putString(String key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public synchronized void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public synchronized SafeModeMapFile clear() {
        map.clear();
        return this;
    }

    public synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    public synchronized void commit() {
        if (path == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates the file first, so a failure partway can leave a partial
            // file, which the constructor later logs as unreadable and loads as an empty map.
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(map);
        }
        catch (Exception e) {
            SafeModeLog.trace(LogcatTracer.ERROR, TAG, "write " + path + " failed", e);
        }
        finally {
            DataUtils.closeDataObject(out);
        }
    }
}
