/*
 * Shows a toast with the page's text and then always reports success. durationAdr only picks
 * between the long and short presets and is not used as an exact length.
 */
package com.lantalio.atom.train.hyplugin;

import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * 显示Toast
 * 参数
     *@msg  string 显示文案
     *@durationAdr number Toast显示时长
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class ToastPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.showToast")
    public void receiveJsMsg(JSResponse response, String s) {
        super.receiveJsMsg(response, s);
        ContextParam param = response.getContextParam();
        if(param == null || param.data == null){
           return;
        }
        String msg = param.data.getString("msg");
        final Integer duration = param.data.getInteger("durationAdr");
        // For example, durationAdr 3000 or 1 gives a long toast, while 0, a negative value or an
        // absent field gives a short one.
        if(duration != null && duration > 0){
            UIUtil.showLongToast(msg);
        }else{
            UIUtil.showShortToast(msg);
        }

        response.success(null);
    }
}
