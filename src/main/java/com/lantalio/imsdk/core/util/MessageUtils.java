package com.lantalio.imsdk.core.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lantalio.imsdk.core.jsonbean.VideoMessageResult;
import com.lantalio.imsdk.core.module.IMMessage;

import java.io.File;

/**
 * Helpers for the chat's messages.
 */
public class MessageUtils {

    /** Whether the message belongs to a conversation that is hidden (InternDatas.hideSessionIds). */
    public static boolean filterHideMsg(IMMessage message) {
        String hidden = InternDatas.hideSessionIds;
        String id = message.getConversationID();
        return !TextUtils.isEmpty(hidden) && !TextUtils.isEmpty(id)
                && hidden.contains("'" + id.replace("'", "''") + "'");
    }

    /** A video file's length in bytes and duration in seconds, as a video message's extension. */
    public static VideoMessageResult getBasicVideoInfo(String filePath) {
        VideoMessageResult result = new VideoMessageResult();
        result.FileSize = String.valueOf(new File(filePath).length());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            result.Duration = millis == null ? "0" : String.valueOf(Long.parseLong(millis) / 1000);
        } catch (RuntimeException e) {
            result.Duration = "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
