/*
 * Picks the login action subclass for a third-party SDK code and returns a new instance on every
 * call.
 */
package com.lantalio.atom.uc.access.third;

import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.access.third.impl.UCAlipayAction;
import com.lantalio.atom.uc.access.third.impl.UCHuaWeiAction;
import com.lantalio.atom.uc.access.third.impl.UCMeizuAction;
import com.lantalio.atom.uc.access.third.impl.UCWeChatAction;

public final class UCSdkActionFactory {

    public static UCSdkAction create(UCSdkLoginPresenter host,
                                     UCParentRequest request,
                                     UCSdkParam param) {

        UCSdkAction action = null;
        // Only the four exact strings below match; any other code returns null, so callers must
        // check the result. A null mSdkCode makes the String switch throw NullPointerException.
        // For example "alipay" gives a UCAlipayAction, while "Alipay" gives null.
        switch (param.mSdkCode) {
            case "wechat$$$pay":
                action = new UCWeChatAction(host, request, param);
                break;
            case "alipay":
                action = new UCAlipayAction(host, request, param);
                break;
            case "flyme":
                action = new UCMeizuAction(host, request, param);
                break;
            case "hwapp":
                action = new UCHuaWeiAction(host, request, param);
                break;
        }
        return action;
    }
}
