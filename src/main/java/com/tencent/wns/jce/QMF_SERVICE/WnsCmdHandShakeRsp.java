/*
 * Handshake response with an int type, an optional list of WnsIpInfo redirect entries, two
 * single-byte values and a clientinfo string, on tags 0 to 4. Tag 0 is read as required, so
 * decoding fails when it is absent, while the other tags may be missing. readFrom builds a static
 * one-element list as a template for the list's element type. writeTo, display, displaySimple,
 * equals and clone all walk the same five fields in tag order.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WnsCmdHandShakeRsp extends JceStruct implements Cloneable {

    public String className() {
        return "QMF_SERVICE.WnsCmdHandShakeRsp";
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeRsp";
    }

    public int type = 0;

    public ArrayList<WnsIpInfo> redirect = null;

    public byte uprinciple = 0;

    public String clientinfo = "";

    public byte cross_opr = 0;

    public WnsCmdHandShakeRsp() {
    }

    public WnsCmdHandShakeRsp(int type, ArrayList<WnsIpInfo> redirect, byte uprinciple, String clientinfo,
                              byte cross_opr) {
        this.type = type;
        this.redirect = redirect;
        this.uprinciple = uprinciple;
        this.clientinfo = clientinfo;
        this.cross_opr = cross_opr;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // type, uprinciple and cross_opr are primitives and are always written. redirect and
        // clientinfo are written only when non-null, so a null list drops tag 1 rather than
        // sending an empty one.
        _os.write(type, 0);
        if (null != redirect) {
            _os.write(redirect, 1);
        }
        _os.write(uprinciple, 2);
        if (null != clientinfo) {
            _os.write(clientinfo, 3);
        }
        _os.write(cross_opr, 4);
    }

    /**
     * Shared by all instances and filled once with a single default WnsIpInfo, so the stream can
     * learn from it what type each entry of tag 1 decodes as.
     */
    static ArrayList<WnsIpInfo> cache_redirect;

    @Override
    public void readFrom(JceInputStream _is) {
        // true marks tag 0 as required, so a message without it makes the read throw instead of
        // keeping the current type.
        type = _is.read(type, 0, true);
        if (cache_redirect == null) {
            cache_redirect = new ArrayList<WnsIpInfo>();
            cache_redirect.add(new WnsIpInfo());
        }

        // The cast is unchecked. It holds because the template makes the stream build a list of
        // WnsIpInfo for tag 1.
        redirect = (ArrayList<WnsIpInfo>) _is.read(cache_redirect, 1, false);
        uprinciple = _is.read(uprinciple, 2, false);
        clientinfo = _is.readString(3, false);
        cross_opr = _is.read(cross_opr, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(type, "type");
        _ds.display(redirect, "redirect");
        _ds.display(uprinciple, "uprinciple");
        _ds.display(clientinfo, "clientinfo");
        _ds.display(cross_opr, "cross_opr");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.type, true);
        _ds.displaySimple(this.redirect, true);
        _ds.displaySimple(this.uprinciple, true);
        _ds.displaySimple(this.clientinfo, true);
        _ds.displaySimple(this.cross_opr, false);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<WnsIpInfo> getRedirect() {
        return redirect;
    }

    public void setRedirect(ArrayList<WnsIpInfo> redirect) {
        this.redirect = redirect;
    }

    public byte getUprinciple() {
        return uprinciple;
    }

    public void setUprinciple(byte uprinciple) {
        this.uprinciple = uprinciple;
    }

    public String getClientinfo() {
        return clientinfo;
    }

    public void setClientinfo(String clientinfo) {
        this.clientinfo = clientinfo;
    }

    public byte getCross_opr() {
        return cross_opr;
    }

    public void setCross_opr(byte cross_opr) {
        this.cross_opr = cross_opr;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (null != o) {
            // Casts any non-null argument, so an object of another class throws
            // ClassCastException. The redirect lists are compared through JceUtil.equals.
            WnsCmdHandShakeRsp t = (WnsCmdHandShakeRsp) o;
            ret = (JceUtil.equals(this.type, t.type)
                    && JceUtil.equals(this.redirect, t.redirect)
                    && JceUtil.equals(this.uprinciple, t.uprinciple)
                    && JceUtil.equals(this.clientinfo, t.clientinfo)
                    && JceUtil.equals(this.cross_opr, t.cross_opr));
        }
        return ret;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone is shallow, so the clone shares the same redirect list and its
            // WnsIpInfo entries.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }
}
