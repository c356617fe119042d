/*
 * Shows robot hints as one line on timeTextView. onBind parses msgInfo as RbtSuggestionListJson
 * and joins the non-empty texts of its hints in order. Hints whose event type is "extext" or
 * "interface" get a clickable NoLineClickSpan in the link colour. The first posts a
 * send-extend-message notification, and the second asks the activity to act on the hint's
 * backupInfo. All other hints appear as plain text.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.jsonbean.RbtSuggestionListJson;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.views.NoLineClickSpan;

public class DujiaRbtToUserMessageContentViewHolder extends NotificationMessageContentViewHolder {

    private ViewGroup container;

    public DujiaRbtToUserMessageContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View view) {
        super(activity, adapter, view);
        container = (ViewGroup) itemView.findViewById(R.id.pub_imsdk_dujai_rbttouser_container);
    }

    @Override
    public void onBind(UiMessage uiMessage, int position) {
        super.onBind(uiMessage, position);
        // The container is emptied on every bind and nothing is added back to it here. The hints
        // go to timeTextView instead.
        container.removeAllViews();
        if (uiMessage != null && !TextUtils.isEmpty(uiMessage.msgInfo)) {
            final RbtSuggestionListJson suggestionList = JsonUtils.getGson()
                    .fromJson(uiMessage.msgInfo, RbtSuggestionListJson.class);
            // With no hints, timeTextView keeps whatever the superclass bind put there.
            if (suggestionList != null && suggestionList.hints != null && suggestionList.hints.size() > 0) {

                //Build final spannableStringBuilder
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                for (final RbtSuggestionListJson.Item item : suggestionList.hints) {
                    // Empty texts are skipped, so they add no text and get no span.
                    if (TextUtils.isEmpty(item.text)) {
                        continue;
                    }
                    if (item.event == null) {
                        stringBuilder.append(item.text);

                    } else if ("text".equalsIgnoreCase(item.event.type)) {
                        stringBuilder.append(item.text);

                    } else if ("extext".equalsIgnoreCase(item.event.type)) {
                        stringBuilder.append(item.text);
                        String url = item.event.url;
                        int linkColor = mActivity.getResources().getColor(R.color.pub_imsdk_link_blue);
                        // The span covers only the text just appended. Example: with "Ask "
                        // already in the builder and text "here", the length becomes 8 and the
                        // span runs from 8 - 4 = 4 to 8.
                        stringBuilder.setSpan(new NoLineClickSpan(url, linkColor, new NoLineClickSpan.ProcessHyperLinkClick() {
                            @Override
                            public void process(String linkUrl) {
                                // Posts only when both msgText and extend are set. The linkUrl
                                // handed to this callback is not read.
                                if (!TextUtils.isEmpty(item.event.msgText) && !TextUtils.isEmpty(item.event.extend)) {
                                    IMNotificaitonCenter.getInstance().postMainThreadNotificationName(
                                            "clickact_send_extend_message",
                                            item.event.extend,
                                            item.event.msgText,
                                            MessageCreateby.FromMessageClick.value());
                                }
                            }
                        }), stringBuilder.length() - item.text.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if ("interface".equalsIgnoreCase(item.event.type)) {
                        stringBuilder.append(item.text);
                        String url = item.event.url;
                        int linkColor = mActivity.getResources().getColor(R.color.pub_imsdk_link_blue);
                        stringBuilder.setSpan(new NoLineClickSpan(url, linkColor, new NoLineClickSpan.ProcessHyperLinkClick() {
                            @Override
                            public void process(String linkUrl) {
                                if (mActivity != null) {
                                    // Passes the item's backupInfo, not the event's, to the
                                    // activity.
                                    mActivity.dujiaRbtToUser(item.backupInfo);
                                }
                            }
                        }), stringBuilder.length() - item.text.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {//any other type
                        stringBuilder.append(item.text);
                    }
                }
                timeTextView.setText(stringBuilder);
                timeTextView.setClickable(true);
                // LinkMovementMethod routes taps to the spans. Without it the spans would be drawn
                // but would not respond to taps.
                timeTextView.setMovementMethod(LinkMovementMethod.getInstance());
                timeTextView.setVisibility(View.VISIBLE);
            }
        }
        container.requestLayout();

    }

}
