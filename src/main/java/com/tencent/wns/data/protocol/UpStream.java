/*
 * Builds outgoing packets in two steps. createUpStream turns business data plus a UniAttribute
 * into a WUP-encoded QmfUpstream. Along the way the command may be shortened and the data may be
 * ZIP-compressed. toByteArray frames whatever is held in the stream field behind a fixed header.
 * It then patches the header's total-length slot once the full size is known.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfBusiControl;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.data.Convert;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfClientIpInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfTokenInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.ICompression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UpStream extends Stream {
    private static String TAG = "UpStream";
    // Whether to support compression
    private int SUPPORT_COMPRESS = 1;

    /**
     * Pack the header and the stream into a packet
     *
     * @return byte array
     */
    byte[] toByteArray() {
        byte[] result = null;

        try {
            // With a null stream nothing is written and the method returns null.
            if (null == stream) {
                WnsLog.i(TAG, "null == upstream" + " || " + "null == crt");
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                baos.write(WNS);
                // Write the length of 4 bytes
                baos.write(new byte[4]);
                baos.write(version);
                baos.write(cryptor);
                baos.write(Convert.intToBytes(flag));
                baos.write(Convert.intToBytes(Stream.AppID));
                baos.write(Convert.longToBytes(uin));
                if (null != ticket) {
                    // The ticket is prefixed by its length as a short, so only the low 16 bits of
                    // the length are kept. A missing ticket writes length 0 and no ticket bytes.
                    baos.write(Convert.shortToBytes((short) ticket.length));
                    baos.write(ticket);
                } else {
                    baos.write(Convert.shortToBytes((short) 0));
                }

                // Write additional data
                writeExtraData(version, baos);

                // Write business data
                if (stream != null) {
                    baos.write(stream);
                }

                result = baos.toByteArray();

                // Write the package length
                byte[] len = Convert.intToBytes(result.length);
                result[4] = len[0];
                result[5] = len[1];
                result[6] = len[2];
                result[7] = len[3];
            }
        } catch (IOException e) {
            // An IOException here leaves result null, so callers get null as they do for a missing
            // stream.
            WnsLog.e(TAG, "pack : pack failed", e);
        }

        return result;
    }

    /**
     * Write data according to different protocol versions
     *
     * @param version
     * @param baos
     * @throws IOException
     */
    private void writeExtraData(char version, ByteArrayOutputStream baos)
            throws IOException {
        // Versions 3 and 4 append a zero int followed by the sequence number. Version 2 appends
        // only the zero int. Any other version appends nothing.
        switch (version) {
            case 3:
            case 4: {
                baos.write(Convert.intToBytes(0));
                baos.write(Convert.intToBytes(getSeqNo()));
            }
            break;
            case 2: {
                baos.write(Convert.intToBytes(0));
            }
            break;
        }
    }

    /**
     * Encode UniAttribute business request to UpStream byte stream
     */
    public byte[] createUpStream(byte[] busiData, boolean needCompress,
                                 UniAttribute attr, RetryInfo retryinfo, String sdkver,
                                 long sessionID, boolean isSessionChanged, QmfTokenInfo tokenInfo, String uid, String emkb) {
        byte[] result = null;

        // Null business data returns null before any header, command or compression work is done.
        if (null == busiData) {
            WnsLog.e(TAG, "NO BUSI DATA BYE!");
            return null;
        }

        // Assemble business control
        QmfBusiControl busiCtrl = createBusiControl(needCompress, busiData.length, SUPPORT_COMPRESS, false);
        attr.setEncodeName("UTF-8");
        String qua = Request.getQUA();
        String sdkVersion = sdkver;

        // QUA and SDK version are sent only when the session changed; otherwise both are sent as
        // empty strings.
        if (!isSessionChanged) {
            sdkVersion = "";
            qua = "";
        } else {
            WnsLog.w(TAG, "sessionIdChanged=" + isSessionChanged + ", sessionId=" + sessionID);
        }

        String cmd = command;
        // Only the local cmd is replaced; the command field keeps the long form.
        if (WnsCmdMap.instance().enableShortCommand()) {
            // Replace with short command
            cmd = WnsCmdMap.instance().getShortCommand(command);
        }

        // Both branches build the same QmfUpstream and differ only in the payload: compressed
        // bytes here, raw busiData in the else branch. A missing compressor or a null compression
        // result returns null.
        if (needCompress) {
            ICompression compression = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);

            if (null == compression) {
                WnsLog.e(TAG, "NO COMPRESS METHOD!");
                return null;
            }

            byte[] dst = compression.compress(busiData);
            if (null == dst) {
                WnsLog.e(TAG, "I AM SO SORRY,MAY BE NO MEMORY!");
                return null;
            }
            // The client IP info is always a zero-filled QmfClientIpInfo, and the UniAttribute is
            // encoded into the request alongside the payload.
            QmfUpstream qmfRequest = new QmfUpstream(seqNo, Request.getAppID(), uin, qua,
                    cmd, sdkVersion, tokenInfo,
                    new QmfClientIpInfo((byte) 0, (short) 0, 0, null), dst,
                    attr.encode(), 0, sessionID, retryinfo, busiCtrl, uid, emkb);

            try {
                result = WupTool.encodeWup(qmfRequest);
            } catch (Exception e) {
                // On an encode failure the request is dumped with display for the log, and null is
                // returned.
                StringBuilder sb = new StringBuilder();
                qmfRequest.display(sb, 1);
                WnsLog.e(TAG, "encode wup fail = " + sb.toString(), e);
                result = null;
            }

        } else {
            QmfUpstream qmfRequest = new QmfUpstream(seqNo, Request.getAppID(), uin, qua,
                    cmd, sdkVersion, tokenInfo,
                    new QmfClientIpInfo((byte) 0, (short) 0, 0, null), busiData,
                    attr.encode(), 0, sessionID, retryinfo, busiCtrl, uid, emkb);

            try {
                result = WupTool.encodeWup(qmfRequest);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                qmfRequest.display(sb, 1);
                WnsLog.e(TAG, "encode wup fail = " + sb.toString(), e);
                result = null;
            }

        }
        return result;
    }

    private QmfBusiControl createBusiControl(boolean needCompress,
                                             int oriBusiDataLen, int supportCompress, boolean noexit) {
        QmfBusiControl busiCrl = new QmfBusiControl();
        busiCrl.compFlag = needCompress ? 1 : 0;
        busiCrl.lenBeforeComp = oriBusiDataLen;
        busiCrl.rspCompFlag = supportCompress;
        busiCrl.noexit = noexit;
        return busiCrl;
    }
}
