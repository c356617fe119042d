package qunar.lego.utils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.libtask.ProxyConfig;

import android.text.TextUtils;

/** Knows the pitcher proxy that requests go through: the one set in ProxyConfig, else the app's gateway. */
public class PitcherManager {

    private static final PitcherManager INSTANCE = new PitcherManager();

    public static PitcherManager getInstance() {
        return INSTANCE;
    }

    public String getDefaultProxyUrl() {
        String url = ProxyConfig.getInstance().getProxyUrl();
        return TextUtils.isEmpty(url) ? GlobalEnv.getInstance().getHotDogUrl() : url;
    }
}
