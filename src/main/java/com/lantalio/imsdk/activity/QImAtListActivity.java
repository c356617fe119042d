/*
 * Builds the list once in onCreate from the members that ChatRoomDataModel returns for the room
 * jid, and turns each member into a display name. A tap returns that name with "@" before it and
 * closes the screen. The names list and the shown rows share positions, so the tapped row's index
 * picks the name.
 */
package com.lantalio.imsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;
import com.lantalio.imsdk.core.presenter.impl.ChatRoomDataModel;
import com.lantalio.imsdk.core.util.InternDatas;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a member of a chat room (extra "jid") to mention: the room's members kept on this device,
 * by name; the pick goes back as "@name" (extra "atName").
 */
public class QImAtListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatRoom room = new ChatRoom();
        room.setJid(getIntent().getStringExtra("jid"));
        // A null member list leaves the picker empty, and no result is set.
        List<ChatRoomMember> members = new ChatRoomDataModel().getMembersOfChatroom(room);
        final List<String> names = new ArrayList<String>();
        if (members != null) {
            for (ChatRoomMember member : members) {
                names.add(nameOf(member.getJid()));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("atName", "@" + names.get(position)));
                finish();
            }
        });
        setContentView(list);
    }

    /**
     * Takes the name known to InternDatas first. Otherwise it takes the part after '/'
     * ("room@conf/alice" gives "alice"), or else the part before '@' ("bob@host" gives "bob"). A
     * jid that starts with '@', or has neither sign, is returned whole. The jid must not be null
     * when no name is known.
     */
    private static String nameOf(String jid) {
        String name = InternDatas.getName(jid);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        int slash = jid.indexOf('/');
        if (slash >= 0) {
            return jid.substring(slash + 1);
        }
        int at = jid.indexOf('@');
        return at > 0 ? jid.substring(0, at) : jid;
    }
}
