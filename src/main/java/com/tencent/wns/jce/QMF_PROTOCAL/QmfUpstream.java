/*
 * Serializes the upstream packet body into the Jce wire format, rebuilds it on read, and dumps it
 * in readable form through display. writeTo emits the tags in ascending order and skips every null
 * object field. readFrom decodes them in the same order, using static prototypes to tell the
 * reader which nested struct or byte array to build. Seq, Appid, Uin, Flag and SessionID are
 * always in the output.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import QMF_PROTOCAL.QmfBusiControl;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Body of an upstream packet. Tags follow the constructor arguments, 0 to 15; Seq, Appid, Uin
 * and ServiceCmd are required on read. BusiBuff is compressed when BusiControl.compFlag is 1.
 */
public final class QmfUpstream extends JceStruct {

    public int Seq = 0;

    public int Appid = 0;

    public long Uin = 0;

    public String Qua = "";

    public String ServiceCmd = "";

    public String SdkVersion = "";

    public QmfTokenInfo Token = null;

    public QmfClientIpInfo IpInfo = null;

    public byte[] BusiBuff = null;

    public byte[] Extra = null;

    public int Flag = 0;

    public long SessionID = 0;

    public RetryInfo Retry = null;

    public QmfBusiControl BusiControl = null;

    public String uid = "";

    public String emkb = "";

    public QmfUpstream() {
    }

    /**
     * Arguments are stored as given; arrays and nested structs are kept by reference. Changes the
     * caller makes to them before writeTo are therefore what gets encoded.
     */
    public QmfUpstream(int Seq, int Appid, long Uin, String Qua, String ServiceCmd, String SdkVersion,
                       QmfTokenInfo Token, QmfClientIpInfo IpInfo, byte[] BusiBuff, byte[] Extra, int Flag,
                       long SessionID, RetryInfo Retry, QmfBusiControl BusiControl, String uid, String emkb) {
        this.Seq = Seq;
        this.Appid = Appid;
        this.Uin = Uin;
        this.Qua = Qua;
        this.ServiceCmd = ServiceCmd;
        this.SdkVersion = SdkVersion;
        this.Token = Token;
        this.IpInfo = IpInfo;
        this.BusiBuff = BusiBuff;
        this.Extra = Extra;
        this.Flag = Flag;
        this.SessionID = SessionID;
        this.Retry = Retry;
        this.BusiControl = BusiControl;
        this.uid = uid;
        this.emkb = emkb;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(Seq, 0);
        _os.write(Appid, 1);
        _os.write(Uin, 2);
        if (null != Qua) {
            _os.write(Qua, 3);
        }
        // readFrom requires tag 4, so ServiceCmd must be non-null for this output to decode. A
        // null value is simply left out here.
        if (null != ServiceCmd) {
            _os.write(ServiceCmd, 4);
        }
        if (null != SdkVersion) {
            _os.write(SdkVersion, 5);
        }
        // Token and Retry are written as nested structs. Their writeTo emits nothing, so each
        // appears under its tag as an empty struct.
        if (null != Token) {
            _os.write(Token, 6);
        }
        if (null != IpInfo) {
            _os.write(IpInfo, 7);
        }
        if (null != BusiBuff) {
            _os.write(BusiBuff, 8);
        }
        if (null != Extra) {
            _os.write(Extra, 9);
        }
        _os.write(Flag, 10);
        _os.write(SessionID, 11);
        if (null != Retry) {
            _os.write(Retry, 12);
        }
        if (null != BusiControl) {
            _os.write(BusiControl, 13);
        }
        if (null != uid) {
            _os.write(uid, 14);
        }
        if (null != emkb) {
            _os.write(emkb, 15);
        }
    }

    /**
     * Decode prototypes, created on first read and shared by every instance. The reader uses them
     * only for their type.
     */
    static QmfTokenInfo cache_Token;

    static QmfClientIpInfo cache_IpInfo;

    static byte[] cache_BusiBuff;

    static byte[] cache_Extra;

    static RetryInfo cache_Retry;

    static QmfBusiControl cache_BusiControl;

    @Override
    public void readFrom(JceInputStream _is) {
        // A missing tag 0, 1, 2 or 4 makes the reader throw. Optional primitives keep their
        // current value when absent, while optional strings, arrays and structs become null.
        Seq = _is.read(Seq, 0, true);
        Appid = _is.read(Appid, 1, true);
        Uin = _is.read(Uin, 2, true);
        Qua = _is.readString(3, false);
        // ServiceCmd is the only required string. Qua, SdkVersion, uid and emkb read back as null
        // when their tags are absent.
        ServiceCmd = _is.readString(4, true);
        SdkVersion = _is.readString(5, false);
        if (cache_Token == null) {
            cache_Token = new QmfTokenInfo();
        }
        Token = (QmfTokenInfo) _is.read(cache_Token, 6, false);
        if (cache_IpInfo == null) {
            cache_IpInfo = new QmfClientIpInfo();
        }
        IpInfo = (QmfClientIpInfo) _is.read(cache_IpInfo, 7, false);
        if (cache_BusiBuff == null) {
            cache_BusiBuff = new byte[1];
            cache_BusiBuff[0] = 0;
        }
        BusiBuff = (byte[]) _is.read(cache_BusiBuff, 8, false);
        if (cache_Extra == null) {
            cache_Extra = new byte[1];
            cache_Extra[0] = 0;
        }
        Extra = (byte[]) _is.read(cache_Extra, 9, false);
        Flag = _is.read(Flag, 10, false);
        SessionID = _is.read(SessionID, 11, false);
        if (cache_Retry == null) {
            cache_Retry = new RetryInfo();
        }
        Retry = (RetryInfo) _is.read(cache_Retry, 12, false);
        if (cache_BusiControl == null) {
            cache_BusiControl = new QmfBusiControl();
        }
        BusiControl = (QmfBusiControl) _is.read(cache_BusiControl, 13, false);
        uid = _is.readString(14, false);
        emkb = _is.readString(15, false);
    }

    /**
     * Appends each field with its name to _os at indent level _level, in tag order.
     */
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(Seq, "Seq");
        _ds.display(Appid, "Appid");
        _ds.display(Uin, "Uin");
        _ds.display(Qua, "Qua");
        _ds.display(ServiceCmd, "ServiceCmd");
        _ds.display(SdkVersion, "SdkVersion");
        _ds.display(Token, "Token");
        _ds.display(IpInfo, "IpInfo");
        _ds.display(BusiBuff, "BusiBuff");
        _ds.display(Extra, "Extra");
        _ds.display(Flag, "Flag");
        _ds.display(SessionID, "SessionID");
        _ds.display(Retry, "Retry");
        _ds.display(BusiControl, "BusiControl");
        _ds.display(uid, "uid");
        _ds.display(emkb, "emkb");
    }
}
