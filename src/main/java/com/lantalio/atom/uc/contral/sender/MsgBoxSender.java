/*
 * Wraps a scheme sender for the message box host; toIndex sets the index type and sends without
 * parameters.
 */
package com.lantalio.atom.uc.contral.sender;

public class MsgBoxSender extends SenderWrapper {
    public MsgBoxSender(SchemeSender sender) {
        super(sender);
    }

    @Override
    protected String host() {
        return "mob.msgbox.travel.example";
    }


    public void toIndex() {
        setType("index");
        send();
    }
}
