/*
 * Renders an order message as a vertical list of product rows. The message's msgInfo JSON is
 * parsed into an OrderInfo, and one QImOrderItem is added per product, with the order status and
 * price attached only to the first row. Each setData call first clears the rows added by the
 * previous call.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class QImOrderView extends LinearLayout{

    private LinearLayout orderContainer;
    private TextView hintView;
    public QImOrderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(QImBitmapHelper.px(10.0f),QImBitmapHelper.px(10.0f),QImBitmapHelper.px(10.0f),QImBitmapHelper.px(10.0f));
        inflate(context, R.layout.pub_imsdk_layout_order_list,this);
        orderContainer = (LinearLayout) findViewById(R.id.pub_imsdk_order_container_new);
        hintView = (TextView) findViewById(R.id.pub_imsdk_hint_msg);

    }

    public void setData(UiMessage message){
        // Cleared up front, so a null message, empty msgInfo, a null parse result or an empty
        // product list all leave the list empty rather than showing stale rows.
        orderContainer.removeAllViews();
        if(message!=null && !TextUtils.isEmpty(message.msgInfo)){
            JsonUtils.JsonConverter gson = JsonUtils.getGson();
            UiMessage.OrderInfo orderInfo = gson.fromJson(message.msgInfo, UiMessage.OrderInfo.class);
            if(orderInfo != null) {
                List<UiMessage.ProductInfo> products = orderInfo.products;
                if (!ArrayUtils.isEmpty(products)) {
                    for(UiMessage.ProductInfo productInfo : products){
                        QImOrderItem orderItem = new QImOrderItem(getContext());
                        // The row position comes from indexOf; position 0 also receives the
                        // order's status and price.
                        if(products.indexOf(productInfo) == 0) {
                            orderItem.setData(productInfo, orderInfo.status, orderInfo.price);
                        }else{
                            orderItem.setData(productInfo);
                        }
                        // Dividers only separate rows: with three products, rows 0 and 1 show a
                        // divider and row 2 hides it, and a single product shows none.
                        if(products.indexOf(productInfo)<products.size()-1){
                            orderItem.getDivideView().setVisibility(View.VISIBLE);
                        }else{
                            orderItem.getDivideView().setVisibility(View.GONE);
                        }
                        orderContainer.addView(orderItem);
                    }
                }
            }
        }
        orderContainer.requestLayout();
    }
}
