/*
 * Renders an order card from an OrderCardViewJson: a business icon, name, status, price, one row
 * per product and an optional consult button. The constructors inflate the layout and cache its
 * child views, and bind then fills them. Whether the consult button is clickable depends on the
 * message time compared with the history time held by the hosting context. A click sends a
 * cookie-bearing GET to the order URL without reading the response, posts a
 * CallcenterEvent.showMsg with the title and, when statistics text is present, logs a trigger
 * event.
 */
package com.lantalio.atom.im.view.callcenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.atom.im.view.callcenter.json.OrderCardViewJson;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.imsdk.view.IconView;
import com.lantalio.qav.trigger.QTrigger;

import java.io.InputStream;

public class CCOrderCardView extends RelativeLayout
{
    IconView icon;
    TextView businessName;
    TextView status;
    TextView price;
    LinearLayout productList;
    TextView consultButton;

    public CCOrderCardView(Context context)
    {
        this(context, null);
    }

    public CCOrderCardView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CCOrderCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public CCOrderCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context)
    {
        // Inflating with this as the root attaches the layout to the card, so the findViewById
        // lookups below resolve inside it.
        inflate(context, R.layout.atom_im_layout_card_view, this);
        icon = (IconView) findViewById(R.id.atom_im_biz_icon);
        businessName = (TextView) findViewById(R.id.atom_im_biz_name);
        status = (TextView) findViewById(R.id.atom_im_card_status);
        price = (TextView) findViewById(R.id.atom_im_order_price);
        consultButton = (TextView) findViewById(R.id.atom_im_btn_consult);
        productList = (LinearLayout) findViewById(R.id.atom_im_card_item);

    }

    public void bind(final OrderCardViewJson json, long time)
    {
        // The context must implement IConsultView, or this cast throws ClassCastException; the
        // same context is later cast to QImChatRoomActivity on click.
        long historyTime = ((IConsultView) getContext()).getHistoryTime();
        // True when the message time is at or after the history time; only then does the button
        // get active colours and a click listener.
        final boolean isHistory = time >= historyTime ? true : false;

        // With no otherOrders the button is hidden and nothing below touches json.otherOrders.
        if (json.otherOrders == null)
        {
            consultButton.setVisibility(GONE);
        }
        else
        {
            consultButton.setVisibility(VISIBLE);
            consultButton.setText(json.otherOrders.title);
            if (isHistory)
            {
                consultButton.setTextColor(Color.parseColor("#00BCD4"));
                consultButton.setBackgroundResource(R.drawable.atom_im_consult_bg);
                consultButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String _tcookie = UCUtilsProxy.getInstanse().get_tcookie();

                        // The Cookie header is attached only when the URL's host is known to
                        // Hosts; otherwise headers is null and the request goes out without
                        // cookies.
                        String[] headers = Hosts.hasHost(UrlUtils.getHostByUrl(json.otherOrders.url)) ? new String[]{"Cookie",
                                "_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse()
                                        .get_vcookie() + ";_t=" + _tcookie} : null;
                        // Both callbacks are empty, so the request's result and any failure are
                        // ignored.
                        HttpUrlConnectionHandler.executeGetWithHeader(json.otherOrders.url, headers, new HttpRequestCallback()
                        {

                            @Override
                            public void onComplete(InputStream inputStream)
                            {

                            }

                            @Override
                            public void onFailure(Exception e)
                            {

                            }
                        });
                        EventBus.getDefault().post(new CallcenterEvent.showMsg(json.otherOrders.title));
                        // Requires the context to be a QImChatRoomActivity; a null statisticsStr
                        // skips the log call.
                        String statisticsStr = ((QImChatRoomActivity) getContext()).statisticsStr;

                        if (statisticsStr != null)
                        {
                            QTrigger.newLogTrigger(getContext())
                                    .log("CALLCENTER_ADR",
                                            "#" + json.otherOrders.title + ";" + statisticsStr);

                        }
                    }
                });
            }
            else
            {
                // This branch sets no click listener, so the button only shows the disabled look.
                consultButton.setBackgroundResource(R.drawable.atom_im_consult_disable_bg);
                consultButton.setTextColor(Color.parseColor("#BDBDBD"));
            }
        }

        businessName.setText(json.businessName);
        // the icon field carries an escaped code point; keep only its hex digits
        String first = json.icon.substring(3, json.icon.length() - 1);
        // Parsing as base 16 throws NumberFormatException on non-hex text; Character.toChars
        // returns two chars for a code point above 0xFFFF.
        String s = new String(Character.toChars(Integer.parseInt(first, 16)));
        icon.setText(s);
        // View.setBackground needs API 16, so older devices get a flat colour without rounded
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Eight values give an x and y radius of 5 pixels for each of the four corners.
            float[] outerRadii = {5, 5, 5, 5, 5, 5, 5, 5};

            RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, outerRadii);

            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            // Color.parseColor throws IllegalArgumentException if backgroundColor is not a
            // recognised colour string.
            shapeDrawable.getPaint().setColor(Color.parseColor(json.backgroundColor));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            icon.setBackground(shapeDrawable);
        }
        else
        {
            icon.setBackgroundColor(Color.parseColor(json.backgroundColor));
        }
        price.setText(json.price);
        status.setText(json.status);
        // Each product row is appended to productList, which this method does not clear;
        // json.products being null throws NullPointerException.
        for (OrderCardViewJson.Product product : json.products)
        {
            View pView = inflate(getContext(), R.layout.atom_im_layout_card_view_item, null);
            TextView productName = (TextView) pView.findViewById(R.id.atom_im_card_item_name);
            TextView productBody = (TextView) pView.findViewById(R.id.atom_im_card_item_body);
            productName.setText(product.productName);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (String p : product.productBody)
            {
                sb.append(p);
                sb.append("\n");
            }
            // Removes the newline added after the last line, so body lines ["a","b"] become
            // "a\nb"; an empty body leaves the text empty.
            if (sb.length() > 0)
            {
                sb.delete(sb.length() - 1, sb.length());
            }
            productBody.setText(sb);
            productList.addView(pView);
        }
    }
}
