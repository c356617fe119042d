/*
 * Hides the bubble and draws the message in the time line instead: processTimeText parses the JSON
 * (ext, else body), joins every non-empty hint text into one line, and wraps each hint with a
 * known event type in a NoLineClickSpan painted in the link colour. Each click handler captures
 * its own hint and item, so a tap acts on the message it was drawn for.
 */
package com.lantalio.atom.im.view.processors;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.activity.QImSessionInfoActivity;
import com.lantalio.atom.im.event.QchatConsultEvent;
import com.lantalio.atom.im.jsonPojo.RbtSuggestionListJson;
import com.lantalio.atom.im.view.callcenter.NoLineClickSpan;
import com.lantalio.imsdk.adapter.ChatViewAdapter;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;

/**
 * The consult robot's offer to hand the user to a human agent (message type 65537, shown in the
 * middle): its hints as one line of text, where an "interface" hint asks the screen for an agent
 * (QImSessionInfoActivity.rbtToUser) and an "extext" hint sends its text with its extension.
 */
public class RbtToUserProccessor extends DefaultMessageProcessor {

    @Override
    public void processChatView(ViewGroup viewGroup, IMessageItem item) {
        viewGroup.setVisibility(View.GONE);
    }

    @Override
    public void processTimeText(TextView textView, final IMessageItem item, ChatViewAdapter adapter) {
        String json = item.getMessage().getExt();
        if (TextUtils.isEmpty(json)) {
            json = item.getMessage().getBody();
        }
        RbtSuggestionListJson suggestions = JsonUtils.getGson().fromJson(json, RbtSuggestionListJson.class);
        // Without parsed data or hints the method returns before touching the text view.
        if (suggestions == null || suggestions.hints == null) {
            return;
        }
        int linkColor = item.getContext().getResources().getColor(R.color.atom_im_link_blue);
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Example: hints "Need help? " with no event and "Talk to an agent" of type interface give
        // one line where only the second part is clickable.
        for (final RbtSuggestionListJson.Item hint : suggestions.hints) {
            if (TextUtils.isEmpty(hint.text)) {
                continue;
            }
            // start is taken before appending so that the span later covers exactly this hint's
            // text.
            int start = text.length();
            text.append(hint.text);
            // A hint with no event, or with a type other than the two below, stays plain text.
            if (hint.event == null) {
                continue;
            }
            NoLineClickSpan.ProcessHyperLinkClick click = null;
            if ("interface".equalsIgnoreCase(hint.event.type)) {
                click = new NoLineClickSpan.ProcessHyperLinkClick() {
                    @Override
                    public void process(String url) {
                        // Only the session screen can hand over to an agent; in any other context
                        // the tap does nothing.
                        if (item.getContext() instanceof QImSessionInfoActivity) {
                            ((QImSessionInfoActivity) item.getContext()).rbtToUser();
                        }
                    }
                };
            } else if ("extext".equalsIgnoreCase(hint.event.type)) {
                click = new NoLineClickSpan.ProcessHyperLinkClick() {
                    @Override
                    public void process(String url) {
                        // Both the message text and its extension must be non-empty, else the tap
                        // posts nothing.
                        if (!TextUtils.isEmpty(hint.event.msgText) && !TextUtils.isEmpty(hint.event.extend)) {
                            EventBus.getDefault().post(new QchatConsultEvent.showMsg(hint.event.msgText, hint.event.extend));
                        }
                    }
                };
            }
            if (click != null) {
                text.setSpan(new NoLineClickSpan(hint.event.url, linkColor, click), start, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        textView.setClickable(true);
        // LinkMovementMethod is what routes touches to the spans; without it the links would not
        // react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
    }
}
