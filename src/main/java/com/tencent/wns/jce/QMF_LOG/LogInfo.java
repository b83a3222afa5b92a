/*
 * One log entry for the Jce wire format. writeTo writes time, uin, loglevel, hint1, hint2 and
 * log_detail under tags 1 to 6, and writes the binary detail under tag 7 when it is set. readFrom
 * decodes the entries by the same tags, requiring tags 1 through 6 and treating tag 7 as optional.
 * The static cache array is shared by every instance as a decoding template.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LogInfo extends JceStruct {
    static byte[] cache_log_binary_detail;
    public long time = 0;
    public int uin = 0;
    public byte loglevel = 0;
    public int hint1 = 0;
    public int hint2 = 0;
    public String log_detail = "";
    public byte[] log_binary_detail = null;

    public LogInfo() {
    }

    /**
     * Arguments are stored as given; the binary array is kept by reference.
     */
    public LogInfo(long time, int uin, byte loglevel, int hint1, int hint2, String logDetail, byte[] logBinaryDetail) {
        this.time = time;
        this.uin = uin;
        this.loglevel = loglevel;
        this.hint1 = hint1;
        this.hint2 = hint2;
        this.log_detail = logDetail;
        this.log_binary_detail = logBinaryDetail;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tag numbering here starts at 1, not 0, and any reader of this struct must use the same
        // tags.
        jceOutputStream.write(this.time, 1);
        jceOutputStream.write(this.uin, 2);
        jceOutputStream.write(this.loglevel, 3);
        jceOutputStream.write(this.hint1, 4);
        jceOutputStream.write(this.hint2, 5);
        jceOutputStream.write(this.log_detail, 6);
        // The binary detail is written only when non-null, which matches its optional read at tag
        // 7.
        byte[] binaryDetail = this.log_binary_detail;
        if (binaryDetail != null) {
            jceOutputStream.write(binaryDetail, 7);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each of tags 1 to 6 is required, so a missing one makes decoding fail; the passed field
        // value only selects the type.
        this.time = jceInputStream.read(this.time, 1, true);
        this.uin = jceInputStream.read(this.uin, 2, true);
        this.loglevel = jceInputStream.read(this.loglevel, 3, true);
        this.hint1 = jceInputStream.read(this.hint1, 4, true);
        this.hint2 = jceInputStream.read(this.hint2, 5, true);
        this.log_detail = jceInputStream.readString(6, true);
        // Prototype array telling the stream which type to decode
        if (cache_log_binary_detail == null) {
            cache_log_binary_detail = new byte[1];
            cache_log_binary_detail[0] = 0;
        }
        this.log_binary_detail = jceInputStream.read(cache_log_binary_detail, 7, false);
    }
}
