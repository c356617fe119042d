package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.tools.ArrayUtils;

/**
 * The commands the pay server sends with the pay info (payThrough.command), found by name and
 * carried out.
 */
public class CommandLogic extends BaseLogic {

    /** The server asks the user to sign in; msg is the dialog's text. */
    private static final String COMMAND_SHOULD_LOGIN = "shouldLogin";

    @Override
    public void onCashierCreate() {
    }

    public PayInfo.Command getCommand(String name) {
        PayInfo.PayThrough payThrough = getDataSource().getPayThrough();
        if (payThrough == null || ArrayUtils.isEmpty(payThrough.command) || name == null) {
            return null;
        }
        for (PayInfo.Command command : payThrough.command) {
            if (command != null && name.equals(command.name)) {
                return command;
            }
        }
        return null;
    }

    public void doCommand(PayInfo.Command command) {
        if (command == null) {
            return;
        }
        if (COMMAND_SHOULD_LOGIN.equals(command.name)) {
            getLogicManager().mLargePayLogic.showShouldLoginDialog(command.msg);
        }
    }
}
