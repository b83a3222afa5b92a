/*
 * Obtains an anonymous uid through an ECDH key exchange. getBusiData creates the OpenSSLNative
 * instance, generates a local public key and sends it with the extra bytes. requestSuccess reads
 * the server public key from the downstream Extra, derives a shared key and decrypts the body,
 * then passes extra, anonymousId and a B2Ticket to the callback. getBusiData must run before
 * requestSuccess, because it sets ecdh and ecdhFail.
 */
package com.tencent.wns.data.protocol;

import QMF_SERVICE.WnsCmdGetAnonyUidExtraRsp;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetAnonymousUidBusiReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetAnonymousUidBusiRsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.util.WupTool;

import oicq.wlogin_sdk.tools.cryptor;

public class GetUidAnonyRequest extends Request{
    private byte[] extra;
    private OpenSSLNative ecdh;
    /**
     * True when no local public key could be generated. The request then flags this to the server,
     * and the response body is decoded without decryption.
     */
    private boolean ecdhFail;
    public GetUidAnonyRequest(long uin, byte[] extra) {
        super(uin);
        this.extra = extra;
        setCommand(COMMAND.WNS_GET_UID_ANONY);
    }

    @Override
    void requestSuccess(QmfDownstream qmfDown) {
        if (qmfDown != null) {
            if (qmfDown.BusiBuff != null
                    && qmfDown.BusiBuff.length > 0) {
                WnsLog.i("Request",
                        String.format("[S:%d] ", getSeqNo())
                                + "Request" + " success");

                // 取服务端公钥，协商共享密钥
                UniAttribute uni = new UniAttribute();
                uni.setEncodeName("utf-8");
                // The server key is looked up in the decoded Extra under the downstream's
                // ServiceCmd name.
                uni.decode(qmfDown.Extra);
                WnsCmdGetAnonyUidExtraRsp svrKeyRsp = (WnsCmdGetAnonyUidExtraRsp)uni.get(qmfDown.ServiceCmd);
                byte[] pubKey = null;
                if(svrKeyRsp != null) {
                    pubKey = svrKeyRsp.public_serverkey;
                }
                byte[] shareKey = null;
                if(pubKey != null) {
                    shareKey = ecdh.generatePriKeyPro(pubKey,String.valueOf(getUIN()));
                }
                // A missing shared key fails with 601 only when a local key exists; when ecdhFail
                // is set, the raw body is used as is.
                if(!ecdhFail && shareKey == null){
                    requestFailed(601, "no pub key return from svr  or ecdh failed");
                } else {
                    byte[] content = qmfDown.BusiBuff;
                    if(!ecdhFail){
                        content = cryptor.decrypt(qmfDown.BusiBuff, 0, qmfDown.BusiBuff.length, shareKey);
                    }
                    if (content != null) {
                        //解密－成功
                        WnsCmdGetAnonymousUidBusiRsp busiRsp = WupTool.decodeWup(WnsCmdGetAnonymousUidBusiRsp.class, content);
                        if(busiRsp != null) {
                            WnsCmdLoginRsp loginRsp = busiRsp.secret_key;
                            if (loginRsp != null) {
                                if (mCallback != null) {
                                    // The result is an Object array in a fixed order: extra,
                                    // anonymousId, then the B2Ticket built from the login
                                    // response.
                                    mCallback.onDataSendSuccess(this.getResponseUin(), 0, new Object[]{busiRsp.extra, busiRsp.anonymousId, new B2Ticket(qmfDown.Uin, loginRsp.B2, loginRsp.GTKEY_B2, loginRsp.UID)}, mHasTlv);
                                }
                            }else{
                                // A response without secret_key fails with 526 and its fixed
                                // message.
                                requestFailed(526, "\u670d\u52a1\u5668\u56de\u5e94\u9519\u8bef");
                            }
                        }else{
                            requestFailed(601,"decode rsp is null");
                        }
                    }else{
                        //解密 失败
                        requestFailed(601,"ecdh decrypt failed");
                    }
                }
            }
            // statistic is called for any non-null downstream, including when the buffer is empty
            // and no callback was made.
            statistic(getCommand(), qmfDown, "protocol = " + getProtocol());
        }
    }

    @Override
    byte[] getBusiData() {
        ecdh = new OpenSSLNative();
        byte[] localPublicKey = ecdh.generatePubKeyPro(String.valueOf(getUIN()));
        ecdhFail = (localPublicKey == null || localPublicKey.length <= 0);
        // The last field is 0 when a local public key exists and 1 when it does not.
        WnsCmdGetAnonymousUidBusiReq req = new WnsCmdGetAnonymousUidBusiReq(localPublicKey,extra,!ecdhFail?(byte)0:(byte)1);
        return WupTool.encodeWup(req);
    }
}
