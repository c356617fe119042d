package com.lantalio.ochatsdk.custom.controller;

import android.content.Context;
import android.view.View;

/**
 * A host's hooks into the chat room, named by class in the room's arguments and made by
 * reflection: whether typing is told and shown, whether the group's size shows in the title, a
 * view over the room, and what leaving the room does.
 */
public interface ChatRoomController {
    boolean hasTyping();

    boolean showGroupNum();

    View getDecorateView(Context context);

    void onExitChatRoom(Context context);
}
