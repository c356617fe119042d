/*
 * Renders an order message as a vertical list of QImOrderItem views, one per product, plus the
 * usual hint and time rows. Each setData call empties the container and builds every item again
 * from the message. Only the first product's item carries the order's status and price.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.tools.ArrayUtils;

public class QImOrderView extends LinearLayout  {
    private TextView hintText;
    private TextView timeHintView;
    private LinearLayout container;

    public QImOrderView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(10), QImBitmapHelper.px(10), QImBitmapHelper.px(10));
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pub_imsdk_layout_order_list, this);

        container = (LinearLayout) findViewById(R.id.pub_imsdk_order_container);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        
        
    }
    
    public void setData(QImMessage message) {
    	// A null message, null orderInfo or empty product list leaves the container empty.
    	container.removeAllViews();
		if (message == null || message.orderInfo == null || ArrayUtils.isEmpty(message.orderInfo.products)) {

		} else {
			for (final QImMessage.ProductInfo products : message.orderInfo.products) {
				QImOrderItem item = new QImOrderItem(getContext());
				// The position comes from indexOf, so it is the index where an equal product first
				// appears in the list.
				if (message.orderInfo.products.indexOf(products) == 0) {
					item.setData(products, message.orderInfo.status, message.orderInfo.price);
				} else {
					item.setData(products);
				}

				// Dividers separate items: with three products they show under the first two and
				// are hidden under the last.
				if (message.orderInfo.products.indexOf(products) < message.orderInfo.products.size() - 1) {
					item.getDivideView().setVisibility(View.VISIBLE);
				} else {
					item.getDivideView().setVisibility(View.GONE);
				}
				container.addView(item);
			}
		}
        // The hint is hidden when empty, and the time row shows only for showTime 1, from
        // send_time.
        if (message != null) {
            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE : VISIBLE);
            hintText.setText(message.hint);
            timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));
        }
        container.requestLayout();
    }

}
