/*
 * Parses the message's JSON with the shared Gson into a RbtSuggestionListJson, binds a new
 * RbtSugesstionListView to it and to the item, and appends that view to the bubble container
 * before showing the container.
 */
package com.lantalio.atom.im.view.processors;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.im.jsonPojo.RbtSuggestionListJson;
import com.lantalio.atom.im.view.baseview.RbtSugesstionListView;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;

/**
 * The consult robot's answer with suggestions (message type 65536): its JSON (the message's ext,
 * else its body) shown as a RbtSugesstionListView.
 */
public class RbtSuggesstionProccessor extends DefaultMessageProcessor {

    @Override
    public void processChatView(ViewGroup viewGroup, IMessageItem item) {
        // The ext field wins; the body is used only when ext is null or empty.
        String json = item.getMessage().getExt();
        if (TextUtils.isEmpty(json)) {
            json = item.getMessage().getBody();
        }
        RbtSuggestionListJson suggestions = JsonUtils.getGson().fromJson(json, RbtSuggestionListJson.class);
        // Gson yields null for empty input; then nothing is added and the container's visibility
        // stays as it was.
        if (suggestions == null) {
            return;
        }
        RbtSugesstionListView listView = new RbtSugesstionListView(item.getContext());
        listView.bindData(suggestions, item);
        viewGroup.addView(listView);
        viewGroup.setVisibility(View.VISIBLE);
    }
}
