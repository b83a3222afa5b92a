package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Config reply: config maps each section name to its settings, name to value as a string, and
 * cookies is what the next config request sends back. Both tags are optional on read; an absent
 * config reads back as null.
 */
public final class mobile_get_config_rsp extends JceStruct {

    public Map<String, Map<String, String>> config = null;

    public String cookies = "";

    public mobile_get_config_rsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != config) {
            _os.write(config, 0);
        }
        if (null != cookies) {
            _os.write(cookies, 1);
        }
    }

    /**
     * One entry whose value map holds one entry: it tells the stream the key and value types at
     * both levels.
     */
    static Map<String, Map<String, String>> cache_config;

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_config == null) {
            cache_config = new HashMap<String, Map<String, String>>();
            Map<String, String> tmp_config = new HashMap<String, String>();
            tmp_config.put("", "");
            cache_config.put("", tmp_config);
        }
        config = (Map<String, Map<String, String>>) _is.read(cache_config, 0, false);
        cookies = _is.readString(1, false);
    }
}
