/*
 * Renders an order message as a stack of product rows. Each bind parses the message's msgInfo JSON
 * into an OrderInfo and adds one QImOrderItem per product to the container. Order-level status and
 * price appear only on the first row.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.views.QImOrderItem;
import com.lantalio.tools.ArrayUtils;

public class OrderMessageContentViewHolder extends NotificationMessageContentViewHolder {

    private ViewGroup productContainer;

    public OrderMessageContentViewHolder(ConversationActivity acitivity, RecyclerView.Adapter adapter, View itemView) {
        super(acitivity, adapter, itemView);
        productContainer = (ViewGroup) itemView.findViewById(R.id.pub_imsdk_order_container_new);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        // Cleared first because a recycled holder still holds rows from the message it showed
        // before. An empty payload, or one that parses to null, leaves the container empty.
        productContainer.removeAllViews();
        if (message != null && !TextUtils.isEmpty(message.msgInfo)) {
            UiMessage.OrderInfo orderBean = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.OrderInfo.class);
            if (orderBean != null && !ArrayUtils.isEmpty(orderBean.products)) {
                QImOrderItem orderItem;
                for (UiMessage.ProductInfo productInfo : orderBean.products) {
                    orderItem = new QImOrderItem(mActivity);
                    // Example: with three products, the first row gets status and price. Rows one
                    // and two show a divider while the third hides it, so no line trails the last
                    // product.
                    if (orderBean.products.indexOf(productInfo) == 0) {
                        orderItem.setData(productInfo, orderBean.status, orderBean.price);
                    } else {
                        orderItem.setData(productInfo);
                    }
                    if (orderBean.products.indexOf(productInfo) < orderBean.products.size() - 1) {
                        orderItem.getDivideView().setVisibility(View.VISIBLE);
                    } else {
                        orderItem.getDivideView().setVisibility(View.GONE);
                    }
                    productContainer.addView(orderItem);
                }
            }
        }
        productContainer.requestLayout();
    }
}
