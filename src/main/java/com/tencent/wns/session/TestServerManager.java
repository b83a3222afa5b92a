/*
 * Supplies server addresses from one configured string instead of a managed list. The constructor
 * reads either a JSON object with per-network entries (wifi, the mobile carriers cmcc, unicom and
 * telecom, and default) or a single "host:port" string used for all of them. reset picks the entry
 * for the current network and carrier, reloads the port list and returns one profile. getNext then
 * hands out the same host with the next port from that list, one port per call. save and
 * isNeedReset are fixed answers.
 */
package com.tencent.wns.session;

import com.tencent.base.data.Convert;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;

import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class TestServerManager extends IServerManager {
    private static final String TAG = "TestServerManager";
    String mCmccServer;
    String mDefServer;
    String mServerIP;
    int mServerPort;
    String mTelecomServer;
    String mUnicomServer;
    String mWifiServer;
    /**
     * Filled by initPort during reset; getNext reads it, so reset must run before getNext whenever
     * tryPort is true.
     */
    private int[] mPort = null;
    private int portIndex = 0;
    /**
     * Starts as false, so only the JSON form can turn port cycling on.
     */
    private boolean tryPort;

    public TestServerManager(String serverList) {
        if (serverList != null && serverList.startsWith("{")) {
            try {
                JSONObject providerQuery = new JSONObject(serverList);
                String wifi = providerQuery.getString("wifi");
                JSONObject mobile = providerQuery.getJSONObject("mobile");
                String cmcc = mobile.getString("cmcc");
                String unicom = mobile.getString("unicom");
                String telecom = mobile.getString("telecom");
                String def = providerQuery.getString("default");
                this.mWifiServer = wifi;
                this.mCmccServer = cmcc;
                this.mUnicomServer = unicom;
                this.mTelecomServer = telecom;
                this.mDefServer = def;
                // A JSON config without "try_port" turns cycling on; a plain string leaves it off.
                if (providerQuery.has("try_port")) {
                    this.tryPort = providerQuery.getBoolean("try_port");
                } else {
                    this.tryPort = true;
                }
            } catch (JSONException e) {
                this.mWifiServer = null;
                this.mCmccServer = null;
                this.mUnicomServer = null;
                this.mTelecomServer = null;
                this.mDefServer = null;
                WnsLog.e(TAG, "Debug IP Format Error : ", e);
            } catch (Exception e) {
                WnsLog.e(TAG, "Debug IP Format Error : ", e);
            }
        } else {
            // A non-JSON string, or null, is used for every network alike.
            this.mWifiServer = serverList;
            this.mCmccServer = serverList;
            this.mUnicomServer = serverList;
            this.mTelecomServer = serverList;
            this.mDefServer = serverList;
        }
    }

    @Override
    public boolean save(ServerProfile sp) {
        WnsLog.i(TAG, "save");
        return true;
    }

    @Override
    public ServerProfile[] getNext(ServerProfile prevSP, int failReason) {
        WnsLog.i(TAG, "getNext");
        // Returns null when there is no previous profile, cycling is off, or all ports have been
        // handed out; with the four default ports, the fifth call gets null.
        if (prevSP == null || !this.tryPort || this.portIndex >= this.mPort.length) {
            return null;
        }
        // The post-increment moves the cursor, so successive calls walk the list in order until
        // reset runs initPort again.
        int port = this.mPort[this.portIndex++];
        ServerProfile sp = new ServerProfile(prevSP.getServerIP(), port, prevSP.getProtocol(), prevSP.getServerType());
        return new ServerProfile[]{sp};
    }

    @Override
    public ServerProfile[] reset(boolean backGround) {
        String serverList;
        ServerProfile[] serverProfiles = null;
        // Reloading ports first restarts getNext from the first port on every reset.
        initPort();
        if (NetworkDash.isWifi()) {
            serverList = this.mWifiServer;
        } else {
            ServiceProvider sp = NetworkDash.getProvider();
            switch (sp) {
                case CHINA_MOBILE:
                    serverList = this.mCmccServer;
                    break;
                case CHINA_UNICOM:
                    serverList = this.mUnicomServer;
                    break;
                case CHINA_TELECOM:
                    serverList = this.mTelecomServer;
                    break;
                default:
                    serverList = this.mDefServer;
                    break;
            }
        }
        if (serverList == null) {
            return null;
        }
        try {
            String[] ret = serverList.split(":");
            // With no colon, the host becomes null and the port 0, yet a profile is still built
            // below.
            if (ret == null || ret.length <= 1) {
                WnsLog.w(TAG, "Server Format Error, Change to Null Server");
                this.mServerIP = null;
                this.mServerPort = 0;
            } else {
                this.mServerIP = ret[0].trim();
                this.mServerPort = Convert.strToInt(ret[1].trim(), 0);
            }
        } catch (NullPointerException e) {
            WnsLog.w(TAG, "reset NullPointerException", e);
            return serverProfiles;
        } catch (PatternSyntaxException e) {
            WnsLog.w(TAG, "reset NullPointerException", e);
            return serverProfiles;
        }
        // The returned profile always uses protocol 1 and server type 7.
        serverProfiles = new ServerProfile[]{new ServerProfile(this.mServerIP, this.mServerPort, 1, 7)};
        WnsLog.i(TAG, "reset " + serverProfiles[0]);
        return serverProfiles;
    }

    @Override
    public boolean isNeedReset() {
        return false;
    }

    /**
     * Reads the comma-separated "accPort" setting into mPort; when the setting is absent, an
     * earlier list is kept as it is.
     */
    private void initPort() {
        this.portIndex = 0;
        ConfigManager conf = ConfigManager.getInstance();
        boolean checkOk = true;
        String port_val = (String) conf.getSetting().getObject("accPort", null);
        if (port_val != null) {
            String[] ports = null;
            try {
                ports = port_val.split(",");
            } catch (PatternSyntaxException e) {
                checkOk = false;
            }
            if (ports != null) {
                this.mPort = new int[ports.length];
                int index = 0;
                int length = ports.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    String port = ports[i];
                    try {
                        // Stops at the first entry that is not a number; for example "80,x" fails
                        // the whole list.
                        this.mPort[index] = Integer.parseInt(port);
                        index++;
                        i++;
                    } catch (NumberFormatException e) {
                        checkOk = false;
                        break;
                    }
                }
            }
        }
        // Any parse failure, or no list at all, falls back to 80, 443, 8080, 14000 in that order.
        if (this.mPort == null || this.mPort.length <= 0 || !checkOk) {
            this.mPort = new int[4];
            this.mPort[0] = 80;
            this.mPort[1] = 443;
            this.mPort[2] = 8080;
            this.mPort[3] = 14000;
        }
    }
}
