/*
 * Hosts a single system-message bubble, horizontally centred in a vertical LinearLayout. The
 * bubble is rebuilt from scratch on each call, from either a list of action items or plain text.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.qimsdk.base.module.message.UiMessage;

import java.util.List;

public class QActionSystemMsgView extends LinearLayout{

    public QActionSystemMsgView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(false);
    }

    /**
     * 设置系统消息
     *
     * @param messages 消息数组
     */
    public void setActionData(final List<UiMessage.ActionItem> messages) {
        // Drops the previous bubble without an immediate layout request; the addView below
        // triggers the relayout, so the view holds exactly one child after this method.
        removeAllViewsInLayout();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(BitmapHelper.px(10.0F), BitmapHelper.px(6.0F), BitmapHelper.px(10.0F),
                BitmapHelper.px(6.0F));
        QActionItemView sysMsg = new QActionItemView(getContext());
        sysMsg.setActionData(messages);
        addView(sysMsg, layoutParams);
    }

    /**
     * 设置文本消息
     *
     * @param message 消息内容
     */
    public void setText(String message) {
        removeAllViewsInLayout();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Same structure as setActionData, but with vertical margins of 5 instead of 6, so text
        // bubbles sit slightly closer together.
        layoutParams.setMargins(BitmapHelper.px(10.0F), BitmapHelper.px(5.0F), BitmapHelper.px(10.0F),
                BitmapHelper.px(5.0F));
        QActionItemView sysMsg = new QActionItemView(getContext());
        sysMsg.setText(message);
        addView(sysMsg, layoutParams);
    }
}
