/*
 * Public-field holder of text, value, icon, two type fields, a UiMessage.ClickAction and checked
 * state.
 */
package com.lantalio.qimsdk.base.jsonbean;

import com.lantalio.qimsdk.base.module.message.UiMessage;

public class Label {

    public String text;
    public String value;
    public String typeS;
    public int type;
    public UiMessage.ClickAction clickAct;
    public boolean checked;
    public String icon;
}
