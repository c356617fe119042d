/*
 * Loads the recent conversations from local storage in onCreate and keeps two parallel lists, ids
 * and shown names, so a row's position finds its conversation id. The message to forward is read
 * from the intent once and held for the click handler. Nothing is sent here; the event carries
 * message and id to whoever listens on the EventBus.
 */
package com.lantalio.imsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the conversation a message is forwarded to ("sel_trans_user"): the recent conversations;
 * the pick is posted with the message ("trans_msg", a message or "share" for the picked ones) for
 * the chat screen to send.
 */
public class QimSearchUserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Serializable message = getIntent().getSerializableExtra("trans_msg");
        // A null list leaves the picker empty.
        List<RecentConversation> conversations = new RecentConvDataModel().loadRecentConv4mLocal();
        final List<String> ids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        if (conversations != null) {
            for (RecentConversation conversation : conversations) {
                ids.add(conversation.getId());
                // The shown name is the conversation's full name, or its id when the name is
                // empty.
                names.add(TextUtils.isEmpty(conversation.getFullname()) ? conversation.getId() : conversation.getFullname());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without "sel_trans_user" set to true, a tap just closes the screen and posts
                // nothing.
                if (getIntent().getBooleanExtra("sel_trans_user", false)) {
                    EventBus.getDefault().post(new EventBusEvent.SendTransMsg(message, ids.get(position)));
                }
                finish();
            }
        });
        setContentView(list);
    }
}
