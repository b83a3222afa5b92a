/*
 * Holds one push message record and converts it to and from the Jce tagged binary format. writeTo
 * emits the five fields under tags 0 to 4, readFrom decodes them by the same tags, and
 * display/displaySimple render them as text. On decode, AddTime and Data are required, while Flag,
 * ExpTime and MsgTag are optional. The static cache_Data is shared by every instance and only
 * serves as a type template for decoding the byte array.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class STMsg extends JceStruct implements Cloneable {
    /**
     * Created on the first readFrom call and reused by every later call on any instance, so it is
     * allocated at most once.
     */
    static byte[] cache_Data;
    public long AddTime = 0;
    public byte[] Data = null;
    public byte Flag = 0;
    public long ExpTime = 0;
    public String MsgTag = "";

    public String className() {
        return "PUSHAPI.STMsg";
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.PUSHAPI.STMsg";
    }

    public STMsg() {
    }

    /**
     * Stores each argument as given; the data array is kept by reference, not copied.
     */
    public STMsg(long addTime, byte[] data, byte flag, long expTime, String msgTag) {
        this.AddTime = addTime;
        this.Data = data;
        this.Flag = flag;
        this.ExpTime = expTime;
        this.MsgTag = msgTag;
    }

    public long getAddTime() {
        return this.AddTime;
    }

    public void setAddTime(long addTime) {
        this.AddTime = addTime;
    }

    public byte[] getData() {
        return this.Data;
    }

    public void setData(byte[] data) {
        this.Data = data;
    }

    public byte getFlag() {
        return this.Flag;
    }

    public void setFlag(byte flag) {
        this.Flag = flag;
    }

    public long getExpTime() {
        return this.ExpTime;
    }

    public void setExpTime(long expTime) {
        this.ExpTime = expTime;
    }

    public String getMsgTag() {
        return this.MsgTag;
    }

    public void setMsgTag(String msgTag) {
        this.MsgTag = msgTag;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        STMsg other = (STMsg) obj;
        // Returns true only when all five fields match under JceUtil.equals, so a single differing
        // field gives false.
        if (!JceUtil.equals(this.AddTime, other.AddTime) || !JceUtil.equals(this.Data, other.Data) || !JceUtil.equals(this.Flag, other.Flag) || !JceUtil.equals(this.ExpTime, other.ExpTime) || !JceUtil.equals(this.MsgTag, other.MsgTag)) {
            return false;
        }
        return true;
    }

    /**
     * Always returns 0 after printing a stack trace, so every instance gets the same hash code.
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
     * Delegates to the superclass clone; because the class implements Cloneable, the catch branch
     * is not expected to run.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.AddTime, 0);
        jceOutputStream.write(this.Data, 1);
        jceOutputStream.write(this.Flag, 2);
        jceOutputStream.write(this.ExpTime, 3);
        // MsgTag is written only when non-null, so a null tag leaves tag 4 out of the output,
        // which readFrom accepts because it reads tag 4 as optional.
        String msgTag = this.MsgTag;
        if (msgTag != null) {
            jceOutputStream.write(msgTag, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 and 1 are read with required set to true, so a stream lacking either of them
        // fails to decode; the current field value only tells the stream which type to read.
        this.AddTime = jceInputStream.read(this.AddTime, 0, true);
        // Prototype array telling the stream which type to decode
        if (cache_Data == null) {
            cache_Data = new byte[1];
            cache_Data[0] = 0;
        }
        this.Data = jceInputStream.read(cache_Data, 1, true);
        // For these optional tags, the value passed in is both the type hint and the result kept
        // when the tag is absent.
        this.Flag = jceInputStream.read(this.Flag, 2, false);
        this.ExpTime = jceInputStream.read(this.ExpTime, 3, false);
        this.MsgTag = jceInputStream.readString(4, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.AddTime, "AddTime");
        jceDisplayer.display(this.Data, "Data");
        jceDisplayer.display(this.Flag, "Flag");
        jceDisplayer.display(this.ExpTime, "ExpTime");
        jceDisplayer.display(this.MsgTag, "MsgTag");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        // Every value except the last, MsgTag, is passed true to request a separator after it.
        jceDisplayer.displaySimple(this.AddTime, true);
        jceDisplayer.displaySimple(this.Data, true);
        jceDisplayer.displaySimple(this.Flag, true);
        jceDisplayer.displaySimple(this.ExpTime, true);
        jceDisplayer.displaySimple(this.MsgTag, false);
    }
}
