/*
 * Renders a server-sent product note message into a container inside the item view. Each bind
 * empties the container, parses the message's msgInfo JSON into a NoteMsgJson, and adds at most
 * one child: a NoteActionView bound to the whole bean when its data is present, otherwise a
 * TextView with a fixed prefix followed by a tappable link built from its url. Tapping the link
 * hands the URL to SchemeDispatcher with the activity. When msgInfo is empty, the parse yields
 * null, or neither data nor url is set, nothing is added.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.NoteMsgJson;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.views.NoteActionView;
import com.lantalio.qimsdk.views.ViewPool;
import com.lantalio.tools.log.QLog;

public class ProductNoteFromServerMessageContentViewHolder extends NormalMessageContentViewHolder {

    /**
     * Holder for the note view; it is cleared and refilled on every bind.
     */
    private ViewGroup productContainer;

    public ProductNoteFromServerMessageContentViewHolder(ConversationActivity acitivity, RecyclerView.Adapter adapter, View itemView) {
        super(acitivity, adapter, itemView);
        productContainer = (ViewGroup) itemView.findViewById(R.id.pub_imsdk_product_container_new_from_server);
    }

    @Override
    protected void onBind(UiMessage message) {
        // Clearing first keeps a recycled holder from showing the previous message's note,
        // including on the early returns below.
        productContainer.removeAllViews();
        if (TextUtils.isEmpty(message.msgInfo)) {
            return;
        }
        NoteMsgJson bean = JsonUtils.getGson().fromJson(message.msgInfo, NoteMsgJson.class);
        if(bean == null){
            QLog.i("product detail is empty");
            return;
        }
        // data takes precedence: a bean with both data and url shows only the NoteActionView.
        if (bean.data != null) {
            NoteActionView noteActionView = ViewPool.getView(NoteActionView.class,mActivity);
            noteActionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            noteActionView.bindData(bean);
            productContainer.setVisibility(View.VISIBLE);
            productContainer.addView(noteActionView);
        } else if (!TextUtils.isEmpty(bean.url)) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            TextView tv = ViewPool.getView(TextView.class,mActivity);
            // Overriding onClick replaces URLSpan's default view-intent launch, so the URL is
            // routed through SchemeDispatcher instead.
            URLSpan clickSpan = new URLSpan(bean.url) {
                @Override
                public void onClick(android.view.View widget) {
                    SchemeDispatcher.sendScheme(mActivity, getURL());
                }
            };
            SpannableString ss = new SpannableString(bean.url);
            // The spans cover only the url string, which is appended after the prefix, so only the
            // URL part is clickable and coloured by the span.
            ss.setSpan(clickSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.pub_imsdk_common_blue)), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.append("售前咨询，详情为：");
            span.append(ss);
            tv.setText(span);
            // Without LinkMovementMethod the TextView would not deliver taps to the URLSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            // The whole text, prefix included, is drawn in the same blue as the link.
            tv.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_common_blue));
            productContainer.setVisibility(View.VISIBLE);
            productContainer.addView(tv);
        } else {
            QLog.i("product detail is empty");
        }
    }
}
