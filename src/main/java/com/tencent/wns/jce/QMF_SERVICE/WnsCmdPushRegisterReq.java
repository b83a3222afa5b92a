/*
 * Holds the fields of a push-registration request and converts them to and from the tagged Jce
 * binary format. writeTo emits each field under a fixed numeric tag from 0 to 9, and readFrom
 * reads the same tags back. The tag numbers, not the order of the field declarations, define the
 * wire layout, so the two methods must stay in step. display and displaySimple render the fields
 * in that same tag order for logging, and the getters and setters give direct access to the public
 * fields.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdPushRegisterReq extends JceStruct implements Cloneable {
    /**
     * One-byte arrays shared by every instance, created lazily on the first readFrom call and
     * passed to the stream as the type template when reading tags 0 and 1.
     */
    static byte[] cache_UID;
    static byte[] cache_devicetoken;

    public byte[] UID;
    public boolean dnd;
    public short dnd_begin;
    public short dnd_end;
    public byte[] devicetoken;
    public short scene;
    public int onoff_flag;
    public String sUID;

    public String Wp8Uri;
    public boolean onoff;

    public String className() {
        return "QMF_SERVICE.WnsCmdPushRegisterReq";
    }

    public String fullClassName() {
        return "QMF_SERVICE.WnsCmdPushRegisterReq";
    }

    /**
     * A fresh object carries these values, and readFrom keeps them for any primitive tag missing
     * from the input because it passes the current field value as the default.
     */
    public WnsCmdPushRegisterReq() {
        this.UID = null;
        this.devicetoken = null;
        this.onoff = true;
        this.dnd = true;
        this.dnd_begin = (short) 0;
        this.dnd_end = (short) 0;
        this.sUID = "";
        this.onoff_flag = 1;
        this.Wp8Uri = "";
        this.scene = (short) 0;
    }

    /**
     * Every field is first reset to the no-argument defaults and then overwritten by the
     * arguments, so a null argument stays null instead of taking the default.
     */
    public WnsCmdPushRegisterReq(byte[] UID, byte[] devicetoken, boolean onoff, boolean dnd, short dnd_begin, short dnd_end, String sUID, int onoff_flag, String Wp8Uri, short scene) {
        this.UID = null;
        this.devicetoken = null;
        this.onoff = true;
        this.dnd = true;
        this.dnd_begin = (short) 0;
        this.dnd_end = (short) 0;
        this.sUID = "";
        this.onoff_flag = 1;
        this.Wp8Uri = "";
        this.scene = (short) 0;
        this.UID = UID;
        this.devicetoken = devicetoken;
        this.onoff = onoff;
        this.dnd = dnd;
        this.dnd_begin = dnd_begin;
        this.dnd_end = dnd_end;
        this.sUID = sUID;
        this.onoff_flag = onoff_flag;
        this.Wp8Uri = Wp8Uri;
        this.scene = scene;
    }

    public byte[] getUID() {
        return this.UID;
    }

    public void setUID(byte[] UID) {
        this.UID = UID;
    }

    public byte[] getDevicetoken() {
        return this.devicetoken;
    }

    public void setDevicetoken(byte[] devicetoken) {
        this.devicetoken = devicetoken;
    }

    public boolean getOnoff() {
        return this.onoff;
    }

    public void setOnoff(boolean onoff) {
        this.onoff = onoff;
    }

    public boolean getDnd() {
        return this.dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public short getDnd_begin() {
        return this.dnd_begin;
    }

    public void setDnd_begin(short dnd_begin) {
        this.dnd_begin = dnd_begin;
    }

    public short getDnd_end() {
        return this.dnd_end;
    }

    public void setDnd_end(short dnd_end) {
        this.dnd_end = dnd_end;
    }

    public String getSUID() {
        return this.sUID;
    }

    public void setSUID(String sUID) {
        this.sUID = sUID;
    }

    public int getOnoff_flag() {
        return this.onoff_flag;
    }

    public void setOnoff_flag(int onoff_flag) {
        this.onoff_flag = onoff_flag;
    }

    public String getWp8Uri() {
        return this.Wp8Uri;
    }

    public void setWp8Uri(String Wp8Uri) {
        this.Wp8Uri = Wp8Uri;
    }

    public short getScene() {
        return this.scene;
    }

    public void setScene(short scene) {
        this.scene = scene;
    }

    /**
     * Compares all ten serialized fields pairwise through JceUtil and stops at the first mismatch;
     * a null argument gives false.
     */
    public boolean equals(Object o) {
        if (o != null) {
            WnsCmdPushRegisterReq t = (WnsCmdPushRegisterReq) o;
            if (!(JceUtil.equals(this.UID, t.UID) && JceUtil.equals(this.devicetoken, t.devicetoken) && JceUtil.equals(this.onoff, t.onoff) && JceUtil.equals(this.dnd, t.dnd) && JceUtil.equals(this.dnd_begin, t.dnd_begin) && JceUtil.equals(this.dnd_end, t.dnd_end) && JceUtil.equals(this.sUID, t.sUID) && JceUtil.equals(this.onoff_flag, t.onoff_flag) && JceUtil.equals(this.Wp8Uri, t.Wp8Uri) && JceUtil.equals(this.scene, t.scene))) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Every call prints a stack trace and returns 0, so all instances share one hash value, which
     * still agrees with equals.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Delegates to super.clone(); if that throws CloneNotSupportedException, the assert fires only
     * when assertions are enabled, and otherwise null is returned.
     */
    public Object clone() {
        Object o = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return o;
        }
    }

    /**
     * Null byte arrays and strings are skipped, so their tags are simply absent from the output,
     * while the primitive fields are always written; each tag number here must match the one used
     * in readFrom.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.UID != null) {
            _os.write(this.UID, 0);
        }
        if (this.devicetoken != null) {
            _os.write(this.devicetoken, 1);
        }
        _os.write(this.onoff, 2);
        _os.write(this.dnd, 3);
        _os.write(this.dnd_begin, 4);
        _os.write(this.dnd_end, 5);
        if (this.sUID != null) {
            _os.write(this.sUID, 6);
        }
        _os.write(this.onoff_flag, 7);
        if (this.Wp8Uri != null) {
            _os.write(this.Wp8Uri, 8);
        }
        _os.write(this.scene, 9);
    }

    /**
     * Every tag is read as optional; primitives pass their current value as the fallback, so
     * reading into a reused object keeps its old values for tags absent from the input.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = (byte) 0;
        }
        this.UID = _is.read(cache_UID, 0, false);
        if (cache_devicetoken == null) {
            cache_devicetoken = new byte[1];
            cache_devicetoken[0] = (byte) 0;
        }
        this.devicetoken = _is.read(cache_devicetoken, 1, false);
        this.onoff = _is.read(this.onoff, 2, false);
        this.dnd = _is.read(this.dnd, 3, false);
        this.dnd_begin = _is.read(this.dnd_begin, 4, false);
        this.dnd_end = _is.read(this.dnd_end, 5, false);
        this.sUID = _is.readString(6, false);
        this.onoff_flag = _is.read(this.onoff_flag, 7, false);
        this.Wp8Uri = _is.readString(8, false);
        this.scene = _is.read(this.scene, 9, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.UID, "UID");
        _ds.display(this.devicetoken, "devicetoken");
        _ds.display(this.onoff, "onoff");
        _ds.display(this.dnd, "dnd");
        _ds.display(this.dnd_begin, "dnd_begin");
        _ds.display(this.dnd_end, "dnd_end");
        _ds.display(this.sUID, "sUID");
        _ds.display(this.onoff_flag, "onoff_flag");
        _ds.display(this.Wp8Uri, "Wp8Uri");
        _ds.display(this.scene, "scene");
    }

    /**
     * Writes the values without names in tag order; only the last field passes false, so no
     * separator follows it.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.UID, true);
        _ds.displaySimple(this.devicetoken, true);
        _ds.displaySimple(this.onoff, true);
        _ds.displaySimple(this.dnd, true);
        _ds.displaySimple(this.dnd_begin, true);
        _ds.displaySimple(this.dnd_end, true);
        _ds.displaySimple(this.sUID, true);
        _ds.displaySimple(this.onoff_flag, true);
        _ds.displaySimple(this.Wp8Uri, true);
        _ds.displaySimple(this.scene, false);
    }
}
