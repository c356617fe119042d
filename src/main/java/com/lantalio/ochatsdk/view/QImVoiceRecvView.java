/*
 * Binds a received voice message to its row layout. The constructor looks up the child views once,
 * and setData fills them from a QImMessage and an optional map of session members. The duration
 * text comes from msg.voiceInfo or, when that is null, from parsing msg.message as JSON. The
 * sender's name and avatar come from the member map, keyed by msg.from.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;

/**
 * 语音消息接收view
 */
public class QImVoiceRecvView extends LinearLayout {
    private QImSimpleDraweeView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;

    private TextView nickname;
    private TextView voiceMsgText;
    private TextView voiceSecondsText;

    public ImageView getHeadPortraitView() {
        return headPortraitView;
    }

    public TextView getNickname() {
        return nickname;
    }

    public QImVoiceRecvView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        int px = QImBitmapHelper.px(10);
        setPadding(px, QImBitmapHelper.px(5), px, QImBitmapHelper.px(5));
        // Inflating with this as root attaches the layout's views to this LinearLayout, so every
        // findViewById call below must come after it.
        inflate(context, R.layout.pub_imsdk_layout_voice_recv_item, this);
        headPortraitView = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_head_portraits);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        nickname = (TextView) findViewById(R.id.pub_imsdk_nick_name);

        voiceMsgText = (TextView) findViewById(R.id.pub_imsdk_voice_message_rl);
        voiceSecondsText = (TextView) findViewById(R.id.pub_imsdk_voice_seconds);
    }

    /**
     * sessionMemberHashMap is keyed by msg.from. A null map leaves the nickname unchanged and, when
     * no local picture exists, shows the default avatar.
     */
    public void setData(QImMessage msg, HashMap<String, QImGetSessionInfoResult.QImSessionMember> sessionMemberHashMap) {
        if (msg != null) {
            if (msg.voiceInfo != null) {
                // The duration is followed by two apostrophes, e.g. a duration of 12 displays as
                // 12''.
                voiceSecondsText.setText(msg.voiceInfo.duration + "''");
            } else {
                try {
                    // A parse failure, or a null result whose duration access throws, lands in the
                    // catch, which logs the raw message and leaves the seconds text as it was.
                    msg.voiceInfo = JsonProcessorBasedFastJson.deserializeStatic(msg.message, QImMessage.VoiceInfo.class);
                    voiceSecondsText.setText(msg.voiceInfo.duration + "''");
                } catch (Exception e) {
                    QLog.e(QImVoiceRecvView.class.getSimpleName(), msg.message);
                } finally {
                    // The finally block always resets voiceInfo to null, so the parsed value
                    // serves only this display and each later call parses msg.message again.
                    msg.voiceInfo = null;
                }

            }
            if (sessionMemberHashMap != null) {
                if (sessionMemberHashMap.get(msg.from) != null) {
                    // A sender who is not in the map gets an empty nickname rather than keeping an
                    // earlier one.
                    ViewUtils.setOrGone(nickname, sessionMemberHashMap.get(msg.from).name);
                }else {
                    nickname.setText("");
                }
            }
            // A stored picture wins, then the member's image, else the default portrait.
            ImageUtils.renderImage(headPortraitView, msg.from, sessionMemberHashMap);

            hintText.setVisibility(TextUtils.isEmpty(msg.hint) ? GONE : VISIBLE);
            hintText.setText(msg.hint);
            // The time row is visible only when showTime is exactly 1, but its text is set either
            // way.
            timeHintView.setVisibility(msg.showTime == 1 ? VISIBLE : GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(msg.send_time));
            voiceMsgText.setText(R.string.pub_imsdk_icon_play3);
        }
    }

    public View getTextView() {
        return voiceMsgText;
    }

}
