package com.tencent.wns.data.protocol;

/**
 * Header fields of a packet. Both directions share one layout (big-endian):
 * magic "wns\0" (4), whole length (4), version (1), cryptor type (1), flag (4), AppID (4), uin (8),
 * ticket length (2) and ticket, then for version 2 an int 0, for versions 3 and 4 a result code
 * (int, 0 upstream) and the seqNo (int), then the encrypted body.
 */
public class Stream {
    /**
     * Downstream flag: the BusiBuff of the reply is zlib-compressed.
     */
    public static final int FLAG_COMPRESS = 0x1;

    /**
     * Who the client is, sent in every packet: set from the client's info.
     */
    public static int AppID = 0;
    public static String QUA = "";

    byte[] WNS = {'w', 'n', 's', 0};
    char version = 3;
    byte cryptor = 0;
    int flag = 0;
    long uin = 0;
    byte[] ticket = null;
    byte[] stream = null;
    String command = "";
    int seqNo = 0;

    public int getSeqNo() {
        return seqNo;
    }

    public long getUin() {
        return uin;
    }
}
