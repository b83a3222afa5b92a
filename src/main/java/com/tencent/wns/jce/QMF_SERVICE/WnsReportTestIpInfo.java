/*
 * Holds one test-IP report record and converts it to and from the tagged Jce binary format. The
 * record holds a return command, address and port values, strings, an apn byte and a nested
 * WnsSpeedLatencyInfo struct. writeTo emits tags 0 to 8 and readFrom reads the same tags back,
 * decoding the nested struct through a shared prototype instance. The display methods render the
 * fields in tag order, and the accessors expose the public fields directly.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsReportTestIpInfo extends JceStruct implements Cloneable {
    /**
     * Static prototype created on the first readFrom call and handed to the stream as the template
     * for decoding tag 4; all instances use this one object.
     */
    static WnsSpeedLatencyInfo cache_latencyInfo;
    public byte apn;
    public int clientip;
    public String domain;

    public int ip;
    public WnsSpeedLatencyInfo latencyInfo;
    public String lbs;
    public short port;
    public short retCmd;
    public String signal;

    public String className() {
        return " WnsReportTestIpInfo";
    }

    public String fullClassName() {
        return " WnsReportTestIpInfo";
    }

    /**
     * Defaults are zero for the numbers, empty for the strings and null for latencyInfo; these are
     * the values readFrom falls back to for absent primitive tags on a fresh object.
     */
    public WnsReportTestIpInfo() {
        this.retCmd = (short) 0;
        this.ip = 0;
        this.domain = "";
        this.port = (short) 0;
        this.latencyInfo = null;
        this.signal = "";
        this.apn = (byte) 0;
        this.lbs = "";
        this.clientip = 0;
    }

    /**
     * Every field is first reset to the no-argument defaults and then overwritten by the
     * arguments, so a null argument is stored as null.
     */
    public WnsReportTestIpInfo(short retCmd, int ip, String domain, short port, WnsSpeedLatencyInfo latencyInfo, String signal, byte apn, String lbs, int clientip) {
        this.retCmd = (short) 0;
        this.ip = 0;
        this.domain = "";
        this.port = (short) 0;
        this.latencyInfo = null;
        this.signal = "";
        this.apn = (byte) 0;
        this.lbs = "";
        this.clientip = 0;
        this.retCmd = retCmd;
        this.ip = ip;
        this.domain = domain;
        this.port = port;
        this.latencyInfo = latencyInfo;
        this.signal = signal;
        this.apn = apn;
        this.lbs = lbs;
        this.clientip = clientip;
    }

    public short getRetCmd() {
        return this.retCmd;
    }

    public void setRetCmd(short retCmd) {
        this.retCmd = retCmd;
    }

    public int getIp() {
        return this.ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public short getPort() {
        return this.port;
    }

    public void setPort(short port) {
        this.port = port;
    }

    public WnsSpeedLatencyInfo getLatencyInfo() {
        return this.latencyInfo;
    }

    public void setLatencyInfo(WnsSpeedLatencyInfo latencyInfo) {
        this.latencyInfo = latencyInfo;
    }

    public String getSignal() {
        return this.signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public byte getApn() {
        return this.apn;
    }

    public void setApn(byte apn) {
        this.apn = apn;
    }

    public String getLbs() {
        return this.lbs;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public int getClientip() {
        return this.clientip;
    }

    public void setClientip(int clientip) {
        this.clientip = clientip;
    }

    /**
     * Compares all nine fields through JceUtil, including the nested latencyInfo, and stops at the
     * first mismatch; a null argument gives false.
     */
    public boolean equals(Object o) {
        if (o != null) {
            WnsReportTestIpInfo t = (WnsReportTestIpInfo) o;
            if (!(JceUtil.equals(this.retCmd, t.retCmd) && JceUtil.equals(this.ip, t.ip) && JceUtil.equals(this.domain, t.domain) && JceUtil.equals(this.port, t.port) && JceUtil.equals(this.latencyInfo, t.latencyInfo) && JceUtil.equals(this.signal, t.signal) && JceUtil.equals(this.apn, t.apn) && JceUtil.equals(this.lbs, t.lbs) && JceUtil.equals(this.clientip, t.clientip))) {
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
     * Delegates to super.clone(); on CloneNotSupportedException the assert fires only with
     * assertions enabled, and otherwise null is returned.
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
     * Null strings leave their tags out, while latencyInfo and the primitives are written with no
     * null check; tags 0 to 8 here must match readFrom.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.retCmd, 0);
        _os.write(this.ip, 1);
        if (this.domain != null) {
            _os.write(this.domain, 2);
        }
        _os.write(this.port, 3);
        _os.write(this.latencyInfo, 4);
        if (this.signal != null) {
            _os.write(this.signal, 5);
        }
        _os.write(this.apn, 6);
        if (this.lbs != null) {
            _os.write(this.lbs, 7);
        }
        _os.write(this.clientip, 8);
    }

    /**
     * Tags 0, 4 and 6 are read with the required flag set; the others are optional, and for
     * primitives the current field value is the fallback when the tag is absent.
     */
    public void readFrom(JceInputStream _is) {
        this.retCmd = _is.read(this.retCmd, 0, true);
        this.ip = _is.read(this.ip, 1, false);
        this.domain = _is.readString(2, false);
        this.port = _is.read(this.port, 3, false);
        // The prototype is built once and reused across calls, and the stream's result is cast
        // back to WnsSpeedLatencyInfo.
        if (cache_latencyInfo == null) {
            cache_latencyInfo = new WnsSpeedLatencyInfo();
        }
        this.latencyInfo = (WnsSpeedLatencyInfo) _is.read(cache_latencyInfo, 4, true);
        this.signal = _is.readString(5, false);
        this.apn = _is.read(this.apn, 6, true);
        this.lbs = _is.readString(7, false);
        this.clientip = _is.read(this.clientip, 8, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.retCmd, "retCmd");
        _ds.display(this.ip, "ip");
        _ds.display(this.domain, "domain");
        _ds.display(this.port, "port");
        _ds.display(this.latencyInfo, "latencyInfo");
        _ds.display(this.signal, "signal");
        _ds.display(this.apn, "apn");
        _ds.display(this.lbs, "lbs");
        _ds.display(this.clientip, "clientip");
    }

    /**
     * Writes the values without names in tag order; only clientip, the last field, passes false,
     * so no separator follows it.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.retCmd, true);
        _ds.displaySimple(this.ip, true);
        _ds.displaySimple(this.domain, true);
        _ds.displaySimple(this.port, true);
        _ds.displaySimple(this.latencyInfo, true);
        _ds.displaySimple(this.signal, true);
        _ds.displaySimple(this.apn, true);
        _ds.displaySimple(this.lbs, true);
        _ds.displaySimple(this.clientip, false);
    }
}
