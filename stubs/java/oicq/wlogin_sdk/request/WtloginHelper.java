// Stand-in for the sign-in SDK's oicq.wlogin_sdk.request.WtloginHelper; not the SDK, and no sign-in
// service behind it: its own in-memory store plays the service. Its rules:
// - Every request returns -1001 (pending) and is answered later, on the stand-in's own thread, through
//   the On... callbacks of the listener (SetListener; the helper itself until one is set).
// - GetStWithPasswd with a non-empty account and a non-empty password signs in (ret 0): the account is
//   kept with a uin (its name when that is a number, else a made-up one), an A1, and a ticket of random
//   bytes for each bit of the sig map, which GetLocalSig / GetUserSigInfoTicket / GetBasicUserInfo give back.
//   The ST ticket (0x80) is its key sealed (cryptor) with ACCESS_SERVER_KEY, the key this service shares with
//   the access server (its stand-in opens the ST of a packet with it).
// - An account whose name starts with "verify" is first asked for a picture code (ret 2): GetPictureData
//   gives a PNG of one colour, RefreshPictureData draws a new one (ret 0), CheckPictureAndGetSt with the
//   code "1234" signs in, and any other code is refused (ret 1; the picture stays).
// - Without a password (GetStWithPasswd with none, GetStWithoutPasswd), an account that signed in before
//   signs in again; the 6-argument GetStWithPasswd signs in when _fastLoginBuf is the account's A1;
//   GetA1WithA1 hands out the A1 of an account that signed in. Anything else is refused (ret 1).
// - The register (Reg*) and state-pass (VerifyCode, CloseCode) requests are answered with success.
package oicq.wlogin_sdk.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.cryptor;

public class WtloginHelper {
    private static final int PENDING = -1001;
    private static final int REFUSED = 1;
    private static final int NEED_PICTURE = 2;
    private static final String PICTURE_CODE = "1234";
    public static final byte[] ACCESS_SERVER_KEY = "access-server-16".getBytes(StandardCharsets.US_ASCII);

    private static final class Account {
        long uin;
        byte[] a1;
        final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
    private static final Map<String, byte[]> PICTURES = new HashMap<String, byte[]>();
    private static final Map<String, Integer> PICTURE_SIG_MAPS = new HashMap<String, Integer>();
    private static final ExecutorService SERVICE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "WtloginHelper");
        t.setDaemon(true);
        return t;
    });

    private WtloginHelper listener = this;
    private int timeout;
    private String testHost;

    public WtloginHelper(Context context) {
    }

    public void SetListener(WtloginHelper listener) {
        this.listener = listener;
    }

    public void SetTimeOut(int timeout) {
        this.timeout = timeout;
    }

    public void SetTestHost(int flag, String host) {
        testHost = flag == 0 ? null : host;
    }

    // ---- sign-in ----

    public int GetStWithPasswd(String name, long appId, int sigMap, long subAppId, long[] subAppIds, boolean isMd5,
            String password, WUserSigInfo sigInfo, byte[][] picSigs) {
        answer(() -> {
            int ret = passwordSignIn(name, password, sigMap, sigInfo);
            listener.OnGetStWithPasswd(name, appId, sigMap, subAppId, subAppIds, password, sigInfo, picSigs, ret, message(ret));
        });
        return PENDING;
    }

    public int GetStWithPasswd(String name, long appId, long subAppId, int sigMap, String password, WUserSigInfo sigInfo) {
        answer(() -> {
            Account account = account(name);
            boolean ok = account != null && account.a1 != null && Arrays.equals(account.a1, sigInfo._fastLoginBuf);
            int ret = ok ? signIn(name, sigMap, sigInfo) : REFUSED;
            listener.OnGetStWithPasswd(name, appId, sigMap, subAppId, password, sigInfo, ret, message(ret));
        });
        return PENDING;
    }

    public int GetStWithoutPasswd(String name, long srcAppId, long dstAppId, long dstAppPri, int sigMap, long subAppId,
            long[] subAppIds, WUserSigInfo sigInfo, byte[][] sigs, byte[][] picSigs) {
        answer(() -> {
            int ret = account(name) != null ? signIn(name, sigMap, sigInfo) : REFUSED;
            listener.OnGetStWithoutPasswd(name, srcAppId, dstAppId, sigMap, subAppId, subAppIds, sigInfo, picSigs, ret,
                    message(ret));
        });
        return PENDING;
    }

    public int CheckPictureAndGetSt(String name, byte[] code, WUserSigInfo sigInfo) {
        answer(() -> {
            int ret = REFUSED;
            Integer sigMap;
            synchronized (ACCOUNTS) {
                sigMap = PICTURE_SIG_MAPS.get(name);
                if (sigMap != null && code != null && PICTURE_CODE.equals(new String(code, StandardCharsets.UTF_8))) {
                    PICTURE_SIG_MAPS.remove(name);
                    PICTURES.remove(name);
                    ret = 0;
                }
            }
            if (ret == 0) {
                signIn(name, sigMap, sigInfo);
            }
            listener.OnCheckPictureAndGetSt(name, null, sigInfo, ret, ret == 0 ? null : new ErrMsg("Wrong picture code"));
        });
        return PENDING;
    }

    public int RefreshPictureData(String name, WUserSigInfo sigInfo) {
        answer(() -> {
            byte[] picture = null;
            synchronized (ACCOUNTS) {
                if (PICTURES.containsKey(name)) {
                    picture = drawPicture(PICTURES.get(name));
                    PICTURES.put(name, picture);
                }
            }
            int ret = picture == null ? REFUSED : 0;
            listener.OnRefreshPictureData(name, sigInfo, picture, ret, message(ret));
        });
        return PENDING;
    }

    public int GetA1WithA1(String name, long srcAppId, long subSrcAppId, byte[] dstAppName, long dstSsoVer,
            long dstAppId, long dstSubAppId, byte[] dstAppVer, byte[] dstAppSign, WUserSigInfo sigInfo,
            WFastLoginInfo fastLoginInfo) {
        answer(() -> {
            Account account = account(name);
            int ret = account != null && account.a1 != null ? 0 : REFUSED;
            if (ret == 0) {
                fastLoginInfo._outA1 = account.a1.clone();
            }
            listener.onGetA1WithA1(name, srcAppId, 0, subSrcAppId, dstAppName, dstSsoVer, dstAppId, dstSubAppId,
                    dstAppVer, dstAppSign, sigInfo, fastLoginInfo, ret, message(ret));
        });
        return PENDING;
    }

    public boolean IsNeedLoginWithPasswd(String name, long appId) {
        return account(name) == null;
    }

    public WUserSigInfo GetLocalSig(String name, long appId) {
        WUserSigInfo sigInfo = new WUserSigInfo();
        synchronized (ACCOUNTS) {
            Account account = ACCOUNTS.get(name);
            if (account != null) {
                sigInfo.tickets.putAll(account.tickets);
            }
        }
        return sigInfo;
    }

    public boolean GetBasicUserInfo(String name, WloginSimpleInfo info) {
        Account account = account(name);
        if (account == null) {
            return false;
        }
        info._uin = account.uin;
        info._nick = name.getBytes(StandardCharsets.UTF_8);
        return true;
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo sigInfo, int type) {
        return sigInfo == null ? null : sigInfo.tickets.get(type);
    }

    public byte[] GetPictureData(String name) {
        synchronized (ACCOUNTS) {
            return PICTURES.get(name);
        }
    }

    /** Count (4 bytes), then key length (1 byte), key "pic_reason", value length (4 bytes), value. */
    public byte[] GetPicturePrompt(String name) {
        if (GetPictureData(name) == null) {
            return null;
        }
        byte[] key = "pic_reason".getBytes(StandardCharsets.UTF_8);
        byte[] value = "Type the code shown in the picture".getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + 1 + key.length + 4 + value.length).putInt(1).put((byte) key.length).put(key)
                .putInt(value.length).put(value).array();
    }

    // ---- register ----

    public int RegQueryAccount(int type, byte[] account, long flag, WUserSigInfo sigInfo) {
        answer(() -> listener.OnRegQueryAccount(sigInfo, 0, account));
        return PENDING;
    }

    public int RegSubmitMobile(byte[] mobile, byte[] appName, byte[] appVersion, int country, int language,
            int picType, long appId, WUserSigInfo sigInfo) {
        answer(() -> listener.OnRegCheckDownloadMsg(sigInfo, 0,
                ("Code sent to " + new String(mobile, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
        return PENDING;
    }

    public int RegSubmitMsgChk(byte[] msg, WUserSigInfo sigInfo) {
        answer(() -> listener.OnRegSubmitMsgChk(sigInfo, 0, msg));
        return PENDING;
    }

    public int RegRequestServerResendMsg(WUserSigInfo sigInfo) {
        answer(() -> listener.OnRegRequestServerResendMsg(sigInfo, 0, 60, 600));
        return PENDING;
    }

    public int RegQueryClientSendedMsgStatus(WUserSigInfo sigInfo) {
        answer(() -> listener.OnRegQueryClientSendedMsgStatus(sigInfo, 0, 5, 600));
        return PENDING;
    }

    public int RegGetAccount(byte[] msg, byte[] token, byte[] deviceId, byte[] extra, int alertFlag, WUserSigInfo sigInfo) {
        answer(() -> {
            long uin;
            synchronized (ACCOUNTS) {
                uin = 1000000000L + ACCOUNTS.size();
            }
            listener.OnRegGetAccount(sigInfo, 0, uin, msg, null, null);
        });
        return PENDING;
    }

    // ---- state pass ----

    public int VerifyCode(String uin, long appId, boolean isAck, byte[] code, int[] tags, int alertFlag,
            WUserSigInfo sigInfo) {
        answer(() -> listener.OnVerifyCode(uin, code, appId, new ArrayList<byte[]>(), sigInfo,
                "Verified".getBytes(StandardCharsets.UTF_8), 0));
        return PENDING;
    }

    public int CloseCode(String uin, long appId, byte[] tag, int sigPriority, List<byte[]> devInfo, WUserSigInfo sigInfo) {
        answer(() -> listener.OnCloseCode(uin, tag, appId, sigInfo, "Closed".getBytes(StandardCharsets.UTF_8), 0));
        return PENDING;
    }

    // ---- callbacks, overridden by the listener ----

    public void OnException(ErrMsg e, int cmd, WUserSigInfo sigInfo) {
    }

    public void OnRegError(WUserSigInfo sigInfo, int ret, byte[] message) {
    }

    public void OnGetStWithPasswd(String name, long appId, int sigMap, long subAppId, String password,
            WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithPasswd(String name, long appId, int sigMap, long subAppId, long[] subAppIds, String password,
            WUserSigInfo sigInfo, byte[][] picSigs, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String name, long srcAppId, long dstAppId, int sigMap, long subAppId,
            WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String name, long srcAppId, long dstAppId, int sigMap, long subAppId,
            long[] subAppIds, WUserSigInfo sigInfo, byte[][] picSigs, int ret, ErrMsg errMsg) {
    }

    public void OnCheckPictureAndGetSt(String name, byte[] picture, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnCheckPictureAndGetSt(String name, byte[] picture, WUserSigInfo sigInfo, byte[][] picSigs, int ret,
            ErrMsg errMsg) {
    }

    public void OnRefreshPictureData(String name, WUserSigInfo sigInfo, byte[] picture, int ret, ErrMsg errMsg) {
    }

    public void onGetA1WithA1(String name, long srcAppId, int sigMap, long subSrcAppId, byte[] dstAppName,
            long dstSsoVer, long dstAppId, long dstSubAppId, byte[] dstAppVer, byte[] dstAppSign, WUserSigInfo sigInfo,
            WFastLoginInfo fastLoginInfo, int ret, ErrMsg errMsg) {
    }

    public void OnRegSubmitMsgChk(WUserSigInfo sigInfo, int ret, byte[] msg) {
    }

    public void OnRegRequestServerResendMsg(WUserSigInfo sigInfo, int ret, int nextCheckTime, int totalTimeOver) {
    }

    public void OnRegGetAccount(WUserSigInfo sigInfo, int ret, long uin, byte[] password, byte[] ac, byte[] message) {
    }

    public void OnRegQueryClientSendedMsgStatus(WUserSigInfo sigInfo, int ret, int nextCheckTime, int totalTimeOver) {
    }

    public void OnRegQueryAccount(WUserSigInfo sigInfo, int ret, byte[] account) {
    }

    public void OnRegCheckDownloadMsg(WUserSigInfo sigInfo, int ret, byte[] message) {
    }

    public void OnRegCheckUploadMsg(WUserSigInfo sigInfo, byte[] sendMobile, byte[] serverNum) {
    }

    public void OnRegCheckValidImg(WUserSigInfo sigInfo, byte[] picture, byte[] sig) {
    }

    public void OnRegCheckValidUrl(WUserSigInfo sigInfo, byte[] url) {
    }

    public void OnVerifyCode(String uin, byte[] tag, long appId, List<byte[]> devInfo, WUserSigInfo sigInfo,
            byte[] message, int ret) {
    }

    public void OnCloseCode(String uin, byte[] tag, long appId, WUserSigInfo sigInfo, byte[] message, int ret) {
    }

    // ---- the stand-in's service ----

    private static void answer(Runnable r) {
        SERVICE.execute(r);
    }

    private static Account account(String name) {
        synchronized (ACCOUNTS) {
            return ACCOUNTS.get(name);
        }
    }

    private static ErrMsg message(int ret) {
        return ret == REFUSED ? new ErrMsg("Sign-in refused") : null;
    }

    private static int passwordSignIn(String name, String password, int sigMap, WUserSigInfo sigInfo) {
        if (name == null || name.isEmpty()) {
            return REFUSED;
        }
        if (password == null || password.isEmpty()) {
            return account(name) != null ? signIn(name, sigMap, sigInfo) : REFUSED;
        }
        if (name.startsWith("verify")) {
            synchronized (ACCOUNTS) {
                PICTURES.put(name, drawPicture(null));
                PICTURE_SIG_MAPS.put(name, sigMap);
            }
            return NEED_PICTURE;
        }
        return signIn(name, sigMap, sigInfo);
    }

    /** Keeps the account (uin, A1) and gives it fresh tickets for the bits of the sig map. */
    private static int signIn(String name, int sigMap, WUserSigInfo sigInfo) {
        synchronized (ACCOUNTS) {
            Account account = ACCOUNTS.get(name);
            if (account == null) {
                account = new Account();
                account.uin = name.matches("[1-9][0-9]{0,17}") ? Long.parseLong(name) : 1000000000L + ACCOUNTS.size();
                account.a1 = randomBytes(64);
                ACCOUNTS.put(name, account);
            }
            for (int bit = 0; bit < 32; bit++) {
                if ((sigMap & (1 << bit)) != 0) {
                    byte[] key = randomBytes(16);
                    byte[] sig = 1 << bit == 0x80 ? cryptor.encrypt(key, 0, key.length, ACCESS_SERVER_KEY) : randomBytes(16);
                    account.tickets.put(1 << bit, new Ticket(sig, key));
                }
            }
            sigInfo.tickets.putAll(account.tickets);
        }
        return 0;
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    /** A 40x20 PNG of one random colour, different from the picture given. */
    private static byte[] drawPicture(byte[] previous) {
        while (true) {
            byte[] rgb = randomBytes(3);
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(rows)) {
                for (int y = 0; y < 20; y++) {
                    z.write(0);
                    for (int x = 0; x < 40; x++) {
                        z.write(rgb);
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(40).putInt(20).put((byte) 8).put((byte) 2).put((byte) 0)
                    .put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", rows.toByteArray());
            chunk(png, "IEND", new byte[0]);
            byte[] picture = png.toByteArray();
            if (!Arrays.equals(picture, previous)) {
                return picture;
            }
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        ByteBuffer b = ByteBuffer.allocate(12 + data.length).putInt(data.length).put(typeBytes).put(data)
                .putInt((int) crc.getValue());
        png.write(b.array(), 0, b.capacity());
    }
}
