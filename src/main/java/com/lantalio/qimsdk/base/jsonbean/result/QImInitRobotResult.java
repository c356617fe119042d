/*
 * Response whose data lists bottom buttons, each with a label, an image URL and a
 * UiMessage.ClickAction. ret, errcode and errmsg sit alongside the inherited bstatus.
 */
package com.lantalio.qimsdk.base.jsonbean.result;

import com.lantalio.qimsdk.base.module.message.UiMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机器人&按钮接口
 */
public class QImInitRobotResult extends QImBaseResult {

    public static class BottomButtonInfo implements Serializable {
        public String buttonText;
        public String imgUrl;
        public UiMessage.ClickAction clickAct;
    }

    public static class QImInitRobotResultData implements Serializable {
        public ArrayList<BottomButtonInfo> bottomButtons;
    }

    public boolean                  ret;
    public int                      errcode;
    public String                   errmsg;
    public QImInitRobotResultData   data;
}
