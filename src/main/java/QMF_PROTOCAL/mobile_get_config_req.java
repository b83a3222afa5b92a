package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Config request for an app ID, with the cookies of the config held so far. appid is required
 * on read.
 */
public final class mobile_get_config_req extends JceStruct {

    public int appid = 0;

    public int flag = 0;

    public String cookies = "";

    public mobile_get_config_req() {
    }

    public mobile_get_config_req(int appid, int flag, String cookies) {
        this.appid = appid;
        this.flag = flag;
        this.cookies = cookies;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(appid, 0);
        _os.write(flag, 1);
        if (null != cookies) {
            _os.write(cookies, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        appid = _is.read(appid, 0, true);
        flag = _is.read(flag, 1, false);
        cookies = _is.readString(2, false);
    }
}
