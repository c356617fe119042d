/*
 * Logs an IM push payload as JSON and forwards it to a new OchatThridImPush instance, which only
 * logs a fixed line.
 */
package com.lantalio.atom.im.push.thridimpush;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.im.push.thridpush.thridimpush.OchatThridImPush;
import com.lantalio.tools.log.QLog;

public class ThridImPush {
    private String Tag ="ThridImPush";
    public void dealImMsg(Object o) {
        QLog.i(Tag, "DealMsgBox:  " + JSON.toJSON(o));
        OchatThridImPush ochatThridImPush= new OchatThridImPush();
        ochatThridImPush.dealImMsg(o);
    }


}
