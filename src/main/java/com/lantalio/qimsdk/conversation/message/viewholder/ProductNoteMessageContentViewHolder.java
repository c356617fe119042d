/*
 * Renders a product note inside a notification-style message row, reading the note from the
 * message's msgInfo JSON as a NoteMsgJson. The parent onBind runs first, then the product
 * container is emptied and refilled with either a NoteActionView when data is present, or a
 * TextView with a fixed prefix and a tappable link when only url is set. The NoteActionView path
 * reports a show event once per message by flagging hasShown on the UiMessage. The link path
 * reports a click event and then passes the URL to SchemeDispatcher. An empty msgInfo, a null
 * parse result, or a bean without data and url adds nothing.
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
import com.lantalio.qimsdk.utils.PPLogUtils;
import com.lantalio.qimsdk.views.ViewPool;
import com.lantalio.tools.log.QLog;

public class ProductNoteMessageContentViewHolder extends NotificationMessageContentViewHolder {

    /**
     * Holder for the note view; it is emptied and refilled on every bind.
     */
    private ViewGroup productContainer;

    public ProductNoteMessageContentViewHolder(ConversationActivity acitivity, RecyclerView.Adapter adapter, View itemView) {
        super(acitivity, adapter, itemView);
        productContainer = (ViewGroup) itemView.findViewById(R.id.pub_imsdk_product_container_new);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // The parent binds its own part of the row before the product container is touched.
        super.onBind(message, position);
        // Emptying keeps a recycled holder from showing a previous message's note, also when the
        // method returns early.
        productContainer.removeAllViews();
        if (TextUtils.isEmpty(message.msgInfo)) {
            return;
        }
        NoteMsgJson bean = JsonUtils.getGson().fromJson(message.msgInfo, NoteMsgJson.class);
        if(bean == null){
            QLog.i("product detail is empty");
            return;
        }
        if (bean.data != null) {
            // hasShown lives on the UiMessage, so rebinding the same message, for example after
            // scrolling, does not send the show event again.
            if (!message.hasShown) {
                PPLogUtils.sendProductNoteShow();
                message.hasShown = true;
            }
            NoteActionView noteActionView = ViewPool.getView(NoteActionView.class,mActivity);
            noteActionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            noteActionView.bindData(bean);
            productContainer.setVisibility(View.VISIBLE);
            productContainer.addView(noteActionView);
        } else if (!TextUtils.isEmpty(bean.url)) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            TextView tv = ViewPool.getView(TextView.class,mActivity);
            // Replacing URLSpan's default click logs the click first and then dispatches the URL
            // through SchemeDispatcher rather than a plain view intent.
            URLSpan clickSpan = new URLSpan(bean.url) {
                @Override
                public void onClick(android.view.View widget) {
                    PPLogUtils.sendProductNoteClick();
                    SchemeDispatcher.sendScheme(mActivity, getURL());
                }
            };
            SpannableString ss = new SpannableString(bean.url);
            // Both spans run from 0 to the url length, and the url is appended after the prefix,
            // so only that tail is clickable.
            ss.setSpan(clickSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.pub_imsdk_common_blue)), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.append("售前咨询，详情为：");
            span.append(ss);
            tv.setText(span);
            // LinkMovementMethod is what lets the TextView forward taps to the URLSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_common_blue));

            productContainer.setVisibility(View.VISIBLE);
            productContainer.addView(tv);
        } else {
            QLog.i("product detail is empty");
        }
    }
}
