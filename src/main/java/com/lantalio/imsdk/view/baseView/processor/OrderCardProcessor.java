/*
 * Builds a clickable order card from JSON in the message's ext field. The parsed fields fill a
 * pooled OrderCardView's title icon, title, product image and description rows. A tap opens the
 * card's detail URL through SchemeDispatcher.
 */
package com.lantalio.imsdk.view.baseView.processor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.qimsdk.base.jsonbean.OrderCardInfoResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.qimsdk.ui.views.OrderCardView;
import com.lantalio.qimsdk.views.ViewPool;

import java.util.List;

public class OrderCardProcessor extends DefaultMessageProcessor{
    @Override public void processChatView(ViewGroup container, IMessageItem item) {
        IMMessage message = item.getMessage();
        final Context context = item.getContext();
        try {
            // If this parse gives null, reading titleimg throws and the catch logs it, so no card
            // is added.
            OrderCardInfoResult result = JsonUtils.getGson().fromJson(message.getExt(),OrderCardInfoResult.class);
            String titleIcon = result.titleimg;
            String title = result.titletxt;
            String productIcon = result.productimg;
            // Final so the click listener below can capture it, and the URL is fixed when the card
            // is bound.
            final String detailURL = result.detailurl;
            List<OrderCardInfoResult.DescItem> descList = result.descs;
            OrderCardView cardView = ViewPool.getView(OrderCardView.class,context);
            cardView.setTitleIcon(titleIcon);
            cardView.setTitle(title);
            cardView.setProductIcon(productIcon);
            cardView.setProductInfo(descList,context);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    SchemeDispatcher.sendScheme(context,detailURL);
                }
            });
            // Showing and adding the card come last, so any failure above leaves the container
            // hidden and empty.
            container.setVisibility(View.VISIBLE);
            container.addView(cardView);
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the chat item stays blank instead of
            // crashing.
            LogUtil.e("OrderCardProcessor", "processChatView failed", e);
        }

    }
}
