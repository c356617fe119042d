/*
 * Builds one EmotionEntry per emoticon package on BackgroundExecutor, with the package's key as
 * its name and its emoticon count, then hands the whole list to the callback.
 */
package com.lantalio.imsdk.fragment;

import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.EmotionEntry;
import com.lantalio.imsdk.core.util.EmotionUtils;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The list of emoticon packages to be had: the packages the app ships (the chat SDK's emoticon
 * packages), read off the main thread.
 */
public class EmotionDownloader {

    public interface gotEmojiListCallback {
        void onComplete(List<EmotionEntry> entryList);
    }

    public void getJSON(final gotEmojiListCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<EmotionEntry> entries = new ArrayList<EmotionEntry>();
                for (Map.Entry<String, List<EmoticonEntity>> pkg
                        : EmotionUtils.getExtEmotionsMap(QunarIMApp.getContext(), true).entrySet()) {
                    EmotionEntry entry = new EmotionEntry();
                    entry.name = pkg.getKey();
                    entry.count = pkg.getValue().size();
                    entries.add(entry);
                }
                // The callback is called from the background task, not the main thread, so a
                // caller that touches views must switch threads itself; with no packages it gets
                // an empty list.
                callback.onComplete(entries);
            }
        });
    }
}
