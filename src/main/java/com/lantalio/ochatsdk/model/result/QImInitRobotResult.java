package com.lantalio.ochatsdk.model.result;

import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The robot's greeting for a new chat: the buttons shown under the input bar, each with what a
 * tap does.
 */
public class QImInitRobotResult extends QImBaseResult {
    public static class BottomButtonInfo implements Serializable {
        public String buttonText;
        public String imgUrl;
        public QImMessage.ClickAction clickAct;
    }

    public static class QImInitRobotResultData implements Serializable {
        public ArrayList<BottomButtonInfo> bottomButtons;
    }

    public boolean ret;
    public int errcode;
    public String errmsg;
    public QImInitRobotResultData data;
}
