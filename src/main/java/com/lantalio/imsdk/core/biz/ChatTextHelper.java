package com.lantalio.imsdk.core.biz;

import android.text.TextUtils;

import com.lantalio.imsdk.core.jsonbean.ComonServiceCardResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.util.JsonUtils;

/**
 * The chat's message text helpers (the [obj] tags of images, urls and emoticons, and the short
 * text a message type shows as), which the chat SDK's ChatTextHelper holds; this adds the short
 * text of an XMPP message.
 */
public class ChatTextHelper extends com.lantalio.qimsdk.utils.ChatTextHelper {

    /** A service card (65551) shows its card's content, which the message's extension holds. */
    public static String showContentType(IMMessage msg, final String text, int msgType) {
        if (text != null && msgType == 65551 && msg != null && !TextUtils.isEmpty(msg.getExt())) {
            ComonServiceCardResult card = JsonUtils.getGson().fromJson(msg.getExt(), ComonServiceCardResult.class);
            if (card != null && !TextUtils.isEmpty(card.content)) {
                return card.content;
            }
        }
        return showContentType(text, msgType);
    }
}
