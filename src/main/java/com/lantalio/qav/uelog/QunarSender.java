package com.lantalio.qav.uelog;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.qav.bridge.BridgeManager;

/**
 * The sender of the app itself: its log files go to the app's own server (the hotdog address of
 * its environment), with the user's ids unless privacy info is left out.
 */
public class QunarSender extends QAVSender {

    @Override
    protected String uploadUrl() {
        return GlobalEnv.getInstance().getHotDogUrl();
    }

    @Override
    public String getCparam(Context context) {
        return getCparamNoPrivacyInfo(context) + "&uid=" + BridgeManager.getInstance().getGlobalEnvService().getUid();
    }

    @Override
    public String getCparamNoPrivacyInfo(Context context) {
        BridgeManager.GlobalEnvService env = BridgeManager.getInstance().getGlobalEnvService();
        return "pid=" + env.getPid() + "&cid=" + env.getCid() + "&vid=" + env.getVid();
    }
}
