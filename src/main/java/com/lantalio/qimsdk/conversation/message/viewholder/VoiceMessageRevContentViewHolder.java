/*
 * Binds an incoming voice message to its row. The message is turned into a sound object, and that
 * object's file name and length in seconds set up the play view; the status label is then handed
 * to the play view along with the message. When no sound object comes back, the message's raw
 * content is shown as text instead.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.structs.TransitSoundJSON;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.utils.ChatTextHelper;
import com.lantalio.qimsdk.views.medias.play.PlayVoiceView;
import com.lantalio.tools.log.QLog;

//接收语音消息

public class VoiceMessageRevContentViewHolder extends NormalMessageContentViewHolder {

    /**
     * Looked up once in the constructor and reused each time this recycled row is bound to a new
     * message.
     */
    private PlayVoiceView voiceView;

    /**
     * Passed to the play view in onBind, after init, together with the bound message.
     */
    private TextView statusView;

    public VoiceMessageRevContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        voiceView = (PlayVoiceView)itemView.findViewById(R.id.pub_imsdk_voice_view_rec);
        statusView = (TextView)itemView.findViewById(R.id.pub_imsdk_rec_new_voice_msg_status);
    }

    @Override
    public void onBind(final UiMessage message) {
        if (message != null) {
            // The helper gets the message, the true flag and a callback. When it reports a
            // download outcome, the callback writes messageState onto the captured message: 2 on
            // success, 0 on failure. The parameter is final so the anonymous class can capture it.
            TransitSoundJSON sj = ChatTextHelper.turnText2SoundObj(message, true, new ChatTextHelper.DownloadVoiceCallback() {

                @Override
                public void onComplete(boolean downloadSuccess) {
                    if (downloadSuccess) {
                        message.messageState = 2;
                    } else {
                        message.messageState = 0;
                    }
                }
            });
            // A null result means no sound object could be made, so the play view just shows the
            // content text.
            if (null == sj) {
                voiceView.setText(message.ctnt);
            }else {
                QLog.d("voice", sj.FileName);
                // Playback is set up only when the file name is non-null and non-empty; otherwise
                // nothing more is set on the view.
                if(sj.FileName != null && !sj.FileName.equals("")) {
                    voiceView.init(sj.FileName, sj.Seconds, message, null);
                    // Runs after init so the status label is tied to the same message the play
                    // view was just set up with.
                    voiceView.initStatus(statusView, message);
                }
            }
        }
    }
}
