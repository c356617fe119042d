/*
 * Renders an order-card notification. onBind parses the message's msgInfo JSON as
 * OrderCardInfoResult and takes an OrderCardView from ViewPool. It fills the view with the title
 * icon, title, product image and description items, then puts it in the container found once in
 * the constructor. Tapping the card hands the detail URL to SchemeDispatcher.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.OrderCardInfoResult;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.views.OrderCardView;
import com.lantalio.qimsdk.views.ViewPool;

import java.util.List;

public class DujiaDZYMessageContentViewHolder extends NotificationMessageContentViewHolder{
    private ViewGroup container;

    public DujiaDZYMessageContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View view) {
        super(activity, adapter, view);
        container = (ViewGroup) itemView.findViewById(R.id.pub_imsdk_dujia_dzy_container_new);
    }

    @Override
    public void onBind(UiMessage uiMessage, int position) {
        super.onBind(uiMessage, position);
        // Clearing first keeps a recycled holder from stacking the previous message's card beside
        // the new one. With empty msgInfo the container is left empty.
        container.removeAllViews();
        if (!TextUtils.isEmpty(uiMessage.msgInfo)) {
            OrderCardInfoResult jsonResult = JsonUtils.getGson().fromJson(uiMessage.msgInfo, OrderCardInfoResult.class);
            String titleIcon = jsonResult.titleimg;
            String title = jsonResult.titletxt;
            String productIcon = jsonResult.productimg;
            // Final so the click listener below can capture it. The URL read at bind time is the
            // one dispatched on tap.
            final String detailUrl = jsonResult.detailurl;
            List<OrderCardInfoResult.DescItem> descItems = jsonResult.descs;
            OrderCardView orderCardView = ViewPool.getView(OrderCardView.class, mActivity);
            orderCardView.setTitleIcon(titleIcon);
            orderCardView.setTitle(title);
            orderCardView.setProductIcon(productIcon);
            // The description items are passed as parsed. Their layout inside the card is left to
            // OrderCardView.
            orderCardView.setProductInfo(descItems,mActivity);
            orderCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeDispatcher.sendScheme(mActivity,detailUrl);
                }
            });
            container.setVisibility(View.VISIBLE);
            container.addView(orderCardView);
        }
    }

}
