/*
 * Shows a list of downloadable emoji packs under a title bar. The list and an empty adapter are
 * wired up once the activity exists, and each onStart fetches the pack list through
 * EmotionDownloader. When the fetch completes, entries whose name matches an emotion returned by
 * EmotionUtils.getEmotions are flagged exist. The adapter's data is then replaced through
 * QunarIMApp.mainHandler.
 */
package com.lantalio.imsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lantalio.imsdk.R;
import com.lantalio.imsdk.adapter.EmoticonAdapter;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.EmotionEntry;
import com.lantalio.imsdk.core.util.EmotionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddEmojiFragment extends IMBaseQFragment {
    ListView emojiList;
    private EmoticonAdapter adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, R.layout.pub_imsdk_fragment_add_emoji);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is looked up in the activity's view hierarchy, so this needs the fragment's
        // layout already attached.
        emojiList = (ListView) getActivity().findViewById(R.id.pub_imsdk_emotion_list);
        // Starts with an empty list so the ListView has an adapter before the download returns.
        adapter = new EmoticonAdapter(getContext(), new ArrayList<EmotionEntry>(1), R.layout.pub_imsdk_layout_download_emoji);
        emojiList.setAdapter(adapter);
        setTitleBar("下载表情包", true);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // A new download runs on every onStart, so returning to this screen refetches the list.
        EmotionDownloader downloader = new EmotionDownloader();
        downloader.getJSON(new EmotionDownloader.gotEmojiListCallback() {
            @Override
            public void onComplete(final List<EmotionEntry> entryList) {
                Context context = getContext();
                // A null context means the fragment is detached, and the results are dropped.
                if (context == null) {
                    return;
                }
                List<Map<String, String>> mExisitEmotions = EmotionUtils.getEmotions(context);
                for(EmotionEntry emotionEntry:entryList){
                    for(int i=0;i<mExisitEmotions.size();i++){
                        if(mExisitEmotions.get(i).get("name").equals(emotionEntry.name)){
                            emotionEntry.exist = true;
                            // Each existing emotion can match only one entry: with existing [A]
                            // and entries [A, A], only the first A is flagged.
                            mExisitEmotions.remove(i);
                            break;
                        }
                    }
                }

                // The adapter change runs on mainHandler's thread rather than the callback's
                // thread.
                QunarIMApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.changeDatas(entryList);
                    }
                });
            }
        });
    }
}
