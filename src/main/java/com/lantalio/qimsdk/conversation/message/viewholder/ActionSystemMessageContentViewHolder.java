/*
 * A notification holder that, after the parent's binding, parses msgInfo into ActionInfo and adds
 * one QActionItemView holding its items to a dedicated container. The view gets margins of
 * BitmapHelper.px(10) at the sides and px(6) above and below.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.views.QActionItemView;
import com.lantalio.tools.ArrayUtils;

public class ActionSystemMessageContentViewHolder extends NotificationMessageContentViewHolder {
    private ViewGroup systemContainer;

    public ActionSystemMessageContentViewHolder(ConversationActivity context, RecyclerView.Adapter adapter, View bindView) {
        super(context, adapter, bindView);

        systemContainer = itemView.findViewById(R.id.pub_imsdk_action_system_container);
    }

    @Override
    public void onBind(UiMessage data, int position) {
        super.onBind(data, position);

        // Cleared on each bind so a reused holder does not stack views from earlier messages.
        systemContainer.removeAllViews();

        if (data != null && !TextUtils.isEmpty(data.msgInfo)) {
            UiMessage.ActionInfo info = JsonUtils.getGson().fromJson(data.msgInfo, UiMessage.ActionInfo.class);
            // With no data, JSON that parses to null, or no items, the container stays empty.
            if (info != null && !ArrayUtils.isEmpty(info.items)) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(BitmapHelper.px(10), BitmapHelper.px(6), BitmapHelper.px(10), BitmapHelper.px(6));

                QActionItemView actionItemView = new QActionItemView(mActivity);
                actionItemView.setActionData(info.items);
                systemContainer.addView(actionItemView, layoutParams);
            }
        }
        // Layout is requested whether or not a view was added.
        systemContainer.requestLayout();
    }
}
