/*
 * Takes an IM push payload and only writes a fixed log line; the payload itself is never read.
 */
package com.lantalio.atom.im.push.thridpush.thridimpush;

import com.lantalio.tools.log.QLog;

public class OchatThridImPush {
    public  String Tag ="ThridImPush";

    public void dealImMsg(Object o) {
        QLog.i(Tag, "ThridImPush");
    }

}
