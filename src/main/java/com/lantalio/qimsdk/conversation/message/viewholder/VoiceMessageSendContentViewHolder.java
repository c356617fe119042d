/*
 * Binds an outgoing voice message to its row. It works the same way as the receive side: it builds
 * a sound object from the message and sets up the play view from its file name and seconds, and it
 * falls back to the raw text when no sound object comes back. Unlike the receive side, it does not
 * look up or initialise any status label.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.structs.TransitSoundJSON;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.utils.ChatTextHelper;
import com.lantalio.qimsdk.views.medias.play.PlayVoiceView;
import com.lantalio.tools.log.QLog;

public class VoiceMessageSendContentViewHolder extends NormalSendMessageContentViewHolder {

    /**
     * Looked up once from the send layout and reused each time this row is rebound.
     */
    private PlayVoiceView voiceView;

    public VoiceMessageSendContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        voiceView = (PlayVoiceView)itemView.findViewById(R.id.pub_imsdk_voice_view_send);
    }

    @Override
    public void onBind(final UiMessage message) {
        if (message != null) {
            // The helper call is the same as on the receive side. The callback sets messageState
            // on the captured message to 2 after a successful download and to 0 after a failed
            // one.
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
            // With no sound object, the raw content is shown as text.
            if (null == sj) {
                voiceView.setText(message.ctnt);
            }else {
                QLog.d("voice",sj.FileName);
                // A null or empty file name skips init, so only a named file reaches the play
                // view.
                if(sj.FileName != null && !sj.FileName.equals(""))
                    voiceView.init(sj.FileName, sj.Seconds, message, null);
            }
        }
    }

}
