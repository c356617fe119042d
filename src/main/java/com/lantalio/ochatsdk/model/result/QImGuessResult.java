package com.lantalio.ochatsdk.model.result;

import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The questions guessed from what the user is typing (guessInput.do), each with what a tap does.
 */
public class QImGuessResult extends QImBaseResult {
    public static class GuessInfo implements Serializable {
        public String text;
        public QImMessage.ClickAction clickAct;
    }

    public static class QImGuessResultData implements Serializable {
        public String userSearch;
        public ArrayList<GuessInfo> result;
    }

    public boolean ret;
    public QImGuessResultData data;
}
