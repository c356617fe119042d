package com.lantalio.imsdk.view;

import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;

/**
 * A chat about a product: shows the product's card, and says what the conversation sends by
 * itself (the product note, a greeting, the seat's id).
 */
public interface IProductChatingView extends IChatView {
    void productInfoPrepared(NoteMsgJson noteMsgJson);

    boolean isShowRightUid();

    boolean isSendNoteMessage();

    boolean isSendSayHello();
}
