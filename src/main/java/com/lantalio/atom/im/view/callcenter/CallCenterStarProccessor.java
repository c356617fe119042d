/*
 * Renders a rating prompt: the ext JSON is parsed into a Message, its ctnt and the original
 * message are bound to a new CCStarView, and that view is added to the container, which is then
 * made visible.
 */
package com.lantalio.atom.im.view.callcenter;

import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;

/**
 * 用于处理评分交互
 */
public class CallCenterStarProccessor extends DefaultMessageProcessor {

    @Override
    public void processChatView(ViewGroup viewGroup, IMessageItem item) {
        String ext = item.getMessage().getExt();
        Message msg = JsonUtils.getGson().fromJson(ext, Message.class);
        CCStarView starView = new CCStarView(item.getContext());
        starView.bindData(msg.ctnt, item.getMessage());
        viewGroup.addView(starView);
        viewGroup.setVisibility(View.VISIBLE);
    }

}
