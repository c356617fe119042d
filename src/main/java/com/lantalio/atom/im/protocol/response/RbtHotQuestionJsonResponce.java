package com.lantalio.atom.im.protocol.response;

import com.lantalio.imsdk.core.jsonbean.BaseJsonResult;

import java.util.List;

/**
 * The robot's questions that match what the user is typing in a consult chat.
 */
public class RbtHotQuestionJsonResponce extends BaseJsonResult {
    public List<QuestionItem> data;

    public static class QuestionItem {
        public String itemText;
        public String url;
    }
}
