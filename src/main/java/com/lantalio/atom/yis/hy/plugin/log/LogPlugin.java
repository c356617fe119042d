/*
 * Serves the qav.log bridge action through the background callback; the foreground receiveJsMsg is
 * empty. receiveJsMsgInBackGround reads the logArr array from the request data, hands it to
 * QAVLogUtil.qavLog and replies success, or replies error 10003 when logArr is absent.
 */
package com.lantalio.atom.yis.hy.plugin.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.YisBackGroundPlugin;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class LogPlugin implements YisBackGroundPlugin, HyPlugin {

    //发送QAVLOG
    public static final String YIS_QAV_LOG = "qav.log";

    @Override
    @PluginAnnotation(name = YIS_QAV_LOG)
    public void receiveJsMsg(JSResponse response, String action) {

    }

    @Override
    public void receiveJsMsgInBackGround(JSResponse res, String action) {
        ContextParam contextParam = res.getContextParam();
        JSONObject data = contextParam.data;
        // Only the key's presence is checked here, not its type or contents.
        if (!data.containsKey("logArr")){
            res.error(10003,"logArr参数不能为空",null);
            return;
        }
        JSONArray logData = data.getJSONArray("logArr");
        QAVLogUtil.qavLog(logData);
        res.success(null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
