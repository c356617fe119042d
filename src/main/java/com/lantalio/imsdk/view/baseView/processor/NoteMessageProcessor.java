/*
 * Renders a note message into the chat container, reading JSON from the message's ext field, or
 * from its body when ext is empty. A payload with a non-null data block becomes a full-width
 * NoteActionView. A payload with only a url becomes a blue TextView with a fixed Chinese prefix
 * ("pre-sales consultation, details:") followed by a tappable link. Any other payload, or a parse
 * exception, only logs an error and leaves the container untouched.
 */
package com.lantalio.imsdk.view.baseView.processor;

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

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.NoteActionView;
import com.lantalio.qimsdk.views.ViewPool;

public class NoteMessageProcessor extends DefaultMessageProcessor {

    @Override
    public void processChatView(ViewGroup container, final IMessageItem item) {
        try {
            final IMMessage message = item.getMessage();

            String detail;

            // ext takes priority, so a body is parsed only when ext is null or empty.
            if (TextUtils.isEmpty(message.getExt())) {
                detail = message.getBody();
            } else {
                detail = message.getExt();
            }

            if (!TextUtils.isEmpty(detail)) {

                // Malformed JSON throws here and ends up in the catch below, so nothing is added
                // to the container.
                NoteMsgJson result = JsonUtils.getGson().fromJson(detail, NoteMsgJson.class);
                if (result != null ) {
                    // The data branch wins even when url is also set, so the link text is never
                    // built for such a payload.
                    if (result.data!=null) {
                        NoteActionView actionView = ViewPool.getView(NoteActionView.class, item.getContext());
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        actionView.setLayoutParams(params);

                        actionView.bindData(result);
                        container.setVisibility(View.VISIBLE);
                        container.addView(actionView);
                        return;
                    }else{
                        if (!TextUtils.isEmpty(result.url)) {

                            SpannableStringBuilder ssb = new SpannableStringBuilder();


                            TextView textView = ViewPool.getView(TextView.class, item.getContext());
                            // Overriding onClick sends the link through SchemeDispatcher instead
                            // of URLSpan's default browser intent, so app schemes are handled
                            // in-app.
                            final URLSpan urlSpan = new URLSpan(result.url) {
                                @Override
                                public void onClick(View widget) {
                                    SchemeDispatcher.sendScheme(item.getContext(), getURL());
                                }
                            };
                            SpannableString tempString = new SpannableString(result.url);
                            // The click span and the color span both cover the whole URL text,
                            // from 0 to its length, and none of the prefix.
                            tempString.setSpan(urlSpan,0,tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tempString.setSpan(new ForegroundColorSpan( item.getContext().getResources().getColor(R.color.pub_fw_common_blue)), 0,
                                    tempString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            ssb.append("售前咨询，详情为：");

                            ssb.append(tempString);

                            textView.setText(ssb);
                            // Without LinkMovementMethod, taps on the URLSpan would not reach its
                            // onClick.
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            // This also turns the prefix blue, so the whole line matches the link
                            // color.
                            textView.setTextColor(item.getContext().getResources().getColor(R.color.pub_fw_common_blue));
                            container.setVisibility(View.VISIBLE);
                            container.addView(textView);
                            return;
                        }
                    }

                }
            }
            // Reached only when there is no detail text, the parse gives null, or data is null and
            // url is empty.
            LogUtil.e(TAG, "product detail is empty");

        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }
}
