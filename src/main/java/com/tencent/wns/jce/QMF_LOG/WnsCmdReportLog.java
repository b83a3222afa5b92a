/*
 * Bundles a log report made of client string fields, a platform byte, a version, a size count, a
 * list of LogInfo entries, a user id in byte and string form, feedback text and a category. It
 * converts this report to and from the Jce format. writeTo writes tags 0 to 9 in order and skips
 * null values from tag 5 onward. readFrom requires tags 0 to 4 and treats tags 5 to 9 as optional.
 * Two static caches, shared by every instance, give the stream type templates for the list and
 * byte-array reads.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WnsCmdReportLog extends JceStruct implements Cloneable {
    static byte[] cache_UID;
    /**
     * Template list holding one empty LogInfo, created on the first readFrom call so the stream
     * knows the element type when it decodes tag 4.
     */
    static ArrayList<LogInfo> cache_loglist;
    public String qua = "";
    public byte plat = 0;
    public short version = 0;
    /**
     * size is carried as its own field; nothing shown here ties it to the length of loglist.
     */
    public int size = 0;
    public ArrayList<LogInfo> loglist = null;
    public byte[] UID = null;
    public String sUID = "";
    public String sFeedbackTitle = "";
    public String sFeedback = "";
    public String category = "";

    public String className() {
        return "  WnsCmdReportLog";
    }

    public String fullClassName() {
        return "  WnsCmdReportLog";
    }

    public WnsCmdReportLog() {
    }

    /**
     * All references are stored as given; the list and the byte array are not copied.
     */
    public WnsCmdReportLog(String qua, byte plat, short version, int size, ArrayList<LogInfo> loglist, byte[] uid, String sUID, String sFeedbackTitle, String sFeedback, String category) {
        this.qua = qua;
        this.plat = plat;
        this.version = version;
        this.size = size;
        this.loglist = loglist;
        this.UID = uid;
        this.sUID = sUID;
        this.sFeedbackTitle = sFeedbackTitle;
        this.sFeedback = sFeedback;
        this.category = category;
    }

    public String getQua() {
        return this.qua;
    }

    public void setQua(String qua) {
        this.qua = qua;
    }

    public byte getPlat() {
        return this.plat;
    }

    public void setPlat(byte plat) {
        this.plat = plat;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<LogInfo> getLoglist() {
        return this.loglist;
    }

    public void setLoglist(ArrayList<LogInfo> loglist) {
        this.loglist = loglist;
    }

    public byte[] getUID() {
        return this.UID;
    }

    public void setUID(byte[] uid) {
        this.UID = uid;
    }

    public String getSUID() {
        return this.sUID;
    }

    public void setSUID(String sUID) {
        this.sUID = sUID;
    }

    public String getSFeedbackTitle() {
        return this.sFeedbackTitle;
    }

    public void setSFeedbackTitle(String sFeedbackTitle) {
        this.sFeedbackTitle = sFeedbackTitle;
    }

    public String getSFeedback() {
        return this.sFeedback;
    }

    public void setSFeedback(String sFeedback) {
        this.sFeedback = sFeedback;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        WnsCmdReportLog other = (WnsCmdReportLog) obj;
        // Returns true only when all ten fields match under JceUtil.equals; the first mismatch
        // ends the check.
        if (!JceUtil.equals(this.qua, other.qua) || !JceUtil.equals(this.plat, other.plat) || !JceUtil.equals(this.version, other.version) || !JceUtil.equals(this.size, other.size) || !JceUtil.equals(this.loglist, other.loglist) || !JceUtil.equals(this.UID, other.UID) || !JceUtil.equals(this.sUID, other.sUID) || !JceUtil.equals(this.sFeedbackTitle, other.sFeedbackTitle) || !JceUtil.equals(this.sFeedback, other.sFeedback) || !JceUtil.equals(this.category, other.category)) {
            return false;
        }
        return true;
    }

    /**
     * Always returns 0 after printing a stack trace, so every instance shares one hash code.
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
     * Delegates to the superclass clone; the class is Cloneable, so the catch branch is not
     * expected to run.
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
        jceOutputStream.write(this.qua, 0);
        jceOutputStream.write(this.plat, 1);
        jceOutputStream.write(this.version, 2);
        jceOutputStream.write(this.size, 3);
        // loglist is written without a null check, unlike the fields from tag 5 on, each of which
        // is checked first.
        jceOutputStream.write(this.loglist, 4);
        // From here on, a null value is omitted rather than written, so the encoded report has no
        // entry for that tag.
        byte[] uid = this.UID;
        if (uid != null) {
            jceOutputStream.write(uid, 5);
        }
        String sUID = this.sUID;
        if (sUID != null) {
            jceOutputStream.write(sUID, 6);
        }
        String feedbackTitle = this.sFeedbackTitle;
        if (feedbackTitle != null) {
            jceOutputStream.write(feedbackTitle, 7);
        }
        String feedback = this.sFeedback;
        if (feedback != null) {
            jceOutputStream.write(feedback, 8);
        }
        String category = this.category;
        if (category != null) {
            jceOutputStream.write(category, 9);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 to 4 are required, so a stream lacking any of them fails to decode.
        this.qua = jceInputStream.readString(0, true);
        this.plat = jceInputStream.read(this.plat, 1, true);
        this.version = jceInputStream.read(this.version, 2, true);
        this.size = jceInputStream.read(this.size, 3, true);
        // Prototype values telling the stream which types to decode
        if (cache_loglist == null) {
            cache_loglist = new ArrayList<>();
            cache_loglist.add(new LogInfo());
        }
        // The stream returns the list under its raw type, so it is cast back to ArrayList here.
        this.loglist = (ArrayList) jceInputStream.read(cache_loglist, 4, true);
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        // Tags 5 to 9 are read as optional, matching writeTo, which may leave them out when they
        // are null.
        this.UID = jceInputStream.read(cache_UID, 5, false);
        this.sUID = jceInputStream.readString(6, false);
        this.sFeedbackTitle = jceInputStream.readString(7, false);
        this.sFeedback = jceInputStream.readString(8, false);
        this.category = jceInputStream.readString(9, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.qua, "qua");
        jceDisplayer.display(this.plat, "plat");
        jceDisplayer.display(this.version, "version");
        jceDisplayer.display(this.size, "size");
        jceDisplayer.display(this.loglist, "loglist");
        jceDisplayer.display(this.UID, "UID");
        jceDisplayer.display(this.sUID, "sUID");
        jceDisplayer.display(this.sFeedbackTitle, "sFeedbackTitle");
        jceDisplayer.display(this.sFeedback, "sFeedback");
        jceDisplayer.display(this.category, "category");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        // Every value except the last, category, is passed true to request a separator after it.
        jceDisplayer.displaySimple(this.qua, true);
        jceDisplayer.displaySimple(this.plat, true);
        jceDisplayer.displaySimple(this.version, true);
        jceDisplayer.displaySimple(this.size, true);
        jceDisplayer.displaySimple(this.loglist, true);
        jceDisplayer.displaySimple(this.UID, true);
        jceDisplayer.displaySimple(this.sUID, true);
        jceDisplayer.displaySimple(this.sFeedbackTitle, true);
        jceDisplayer.displaySimple(this.sFeedback, true);
        jceDisplayer.displaySimple(this.category, false);
    }
}
