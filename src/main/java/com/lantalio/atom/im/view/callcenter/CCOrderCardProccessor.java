/*
 * Renders order-card messages. processChatView parses the message ext into Message and, only when
 * tp is 15, parses its ctnt string a second time into OrderCardViewJson. It then builds a
 * CCOrderCardView bound with the message timestamp in milliseconds and adds it to the given view
 * group.
 */
package com.lantalio.atom.im.view.callcenter;

import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.atom.im.view.callcenter.json.OrderCardViewJson;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;

public class CCOrderCardProccessor extends DefaultMessageProcessor
{

    @Override
    public void processChatView(final ViewGroup eventViewGroup, final IMessageItem messageItem)
    {
        String ext = messageItem.getMessage().getExt();
        Message message = JsonUtils.getGson().fromJson(ext, Message.class);
        if (message.tp == 15)
        {
            OrderCardViewJson orderCardViewJson = JsonUtils.getGson().fromJson(message.ctnt, OrderCardViewJson.class);
            CCOrderCardView cardView = new CCOrderCardView(messageItem.getContext());
            cardView.bind(orderCardViewJson, messageItem.getMessage().getTime().getTime());
            // When the host group is the rich-text container, its background is cleared to
            // transparent; any other group keeps its own background.
            if (eventViewGroup.getId() == R.id.pub_imsdk_rich_text)
            {
                eventViewGroup.setBackgroundResource(android.R.color.transparent);
            }
            eventViewGroup.addView(cardView);
            // Forces the group visible whatever state it arrived in, since other processors may
            // have hidden it.
            eventViewGroup.setVisibility(View.VISIBLE);
        }
    }
}
