/*
 * Response where data echoes userSearch and lists results, each pairing display text with a
 * UiMessage.ClickAction. ret sits beside the inherited bstatus.
 */
package com.lantalio.qimsdk.base.jsonbean.result;

import com.lantalio.qimsdk.base.module.message.UiMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机器人猜你想问接口
 */
public class QImGuessResult extends QImBaseResult {

    public static class GuessInfo implements Serializable {
        public String text;
        public UiMessage.ClickAction clickAct;
    }

    public static class QImGuessResultData implements Serializable {
        public String userSearch;
        public ArrayList<GuessInfo> result;
    }

    public boolean           ret;
    public QImGuessResultData data;
}
