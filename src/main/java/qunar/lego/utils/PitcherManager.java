package qunar.lego.utils;

import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.libtask.ProxyConfig;

/**
 * Where pitcher requests go by default: the proxy the app set (ProxyConfig), else the app's
 * pitcher gateway.
 */
public class PitcherManager {

    private static final PitcherManager INSTANCE = new PitcherManager();

    public static PitcherManager getInstance() {
        return INSTANCE;
    }

    public String getDefaultProxyUrl() {
        String proxy = ProxyConfig.getInstance().getProxyUrl();
        return TextUtils.isEmpty(proxy) ? GlobalEnv.getInstance().getHotDogUrl() : proxy;
    }
}
