/*
 * Renders a system notice as four stacked children in the container. They are a pooled ActionView
 * with a title and one left/right row per content entry, a red prompt of up to two lines, a
 * one-pixel grey divider, and a right-aligned action text. Tapping the action text opens the
 * message's operation URL and then posts a HandleOrderOperation event carrying the message. The
 * action text's wording and color depend on the message's read flag.
 */
package com.lantalio.imsdk.view.baseView.processor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.jsonbean.SystemResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.view.baseView.ActionView;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.qimsdk.views.ViewPool;

public class SystemMessageProcessor extends DefaultMessageProcessor {

    @Override
    public void processChatView(ViewGroup container, IMessageItem item) {
        final IMMessage message = item.getMessage();
        final Context context = item.getContext();

        ActionView actionView = ViewPool.getView(ActionView.class, item.getContext());

        TextView action_introduce = actionView.getAction_introduce();
        SimpleDraweeView action_image_rich = actionView.getAction_image_rich();
        LinearLayout action_linear = actionView.getAction_linear();
        View view = actionView.getLine();
        // INVISIBLE keeps the space the line takes up while hiding it.
        view.setVisibility(View.INVISIBLE);
        // Clears rows already in action_linear so each content entry below appears only once.
        action_linear.removeAllViews();

        container.setVisibility(View.VISIBLE);
        // The ActionView is added before the body is parsed, so a parse failure leaves it visible
        // and empty.
        container.addView(actionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        JsonUtils.Converter gson = JsonUtils.getGson();
        // No exception handling here: a bad body, or a null content list in the loop below, throws
        // to the caller.
        final SystemResult systemMsg = gson.fromJson(message.getBody(), SystemResult.class);
        action_image_rich.setVisibility(View.GONE);

        action_introduce.setText(systemMsg.title);

        for (SystemResult.Content content : systemMsg.content) {
            // Each entry inflates its own row layout, taking sub_title on the left and sub_content
            // on the right.
            LinearLayout sub = (LinearLayout) View.inflate(context, R.layout.pub_imsdk_item_system_sub, null);
            TextView tv_item_left = (TextView) sub.findViewById(R.id.pub_imsdk_left);
            TextView tv_item_right = (TextView) sub.findViewById(R.id.pub_imsdk_right);
            tv_item_left.setText(content.sub_title);
            tv_item_right.setText(content.sub_content);
            action_linear.addView(sub);
        }

        //温馨提示
        TextView remind = new TextView(item.getContext());
        remind.setMaxLines(2);
        // Padding is converted from dp, 16 horizontal and 8 vertical, so it scales with screen
        // density.
        remind.setPadding(Utils.dipToPixels(context, 16), Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 16), Utils.dipToPixels(context, 8));
        container.addView(remind);
        remind.setText(systemMsg.prompt);
        remind.setGravity(Gravity.LEFT);
        remind.setTextColor(Color.RED);



        //分界线
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        divider.setMinimumHeight(1);
        // The height of exactly 1 set here is in pixels, matching the minimum height above.
        container.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        //处理入口
        TextView actinoNextTV = new TextView(item.getContext());
        actinoNextTV.setPadding(0, Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 16), Utils.dipToPixels(context, 8));
        container.addView(actinoNextTV,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actinoNextTV.setOnClickListener(new View.OnClickListener() { @Override public void onClick(
                View v) {
            // The URL is sent first and the event is posted after it, so listeners are told once
            // the navigation has been requested.
            SchemeDispatcher.sendScheme(context, systemMsg.operation_url);
            EventBus.getDefault().post(new EventBusEvent.HandleOrderOperation(message));
        } });
        // A read flag of exactly 1 shows the blue handle-now prompt; any other value shows the
        // green handled label.
        if (message.getIsRead() == 1) {
            //未处理
            actinoNextTV.setText("现在去处理->");
            actinoNextTV.setTextColor(Color.BLUE);
        } else {
            //已处理
            actinoNextTV.setText("已处理");
            actinoNextTV.setTextColor(Color.GREEN);
        }
        actinoNextTV.setGravity(Gravity.RIGHT);



    }
}
