/*
 * Lists recent conversations and opens a chat when one is tapped. onCreate builds the list view
 * and adapter, then creates a ConversationManagePresenter and registers this activity as its view.
 * onResume asks the presenter for recent conversations, which come back through setRecentConvList,
 * and onDestroy unregisters the presenter's events. Updates from the presenter are posted through
 * the activity handler before they touch the adapter or the empty view.
 */
package com.lantalio.qimsdk.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.RecentConversation;
import com.lantalio.qimsdk.conversation.adapter.RecentConvsAdapter;
import com.lantalio.qimsdk.presenter.IConversationsManagePresenter;
import com.lantalio.qimsdk.presenter.impl.ConversationManagePresenter;
import com.lantalio.qimsdk.presenter.views.IConversationListView;
import com.lantalio.qimsdk.ui.activity.QImBaseFlipActivity;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;

import java.util.List;

public class ConversationListActivity extends QImBaseFlipActivity implements IConversationListView {
    private RecentConvsAdapter adapter;
    private LinearLayout listEmptyView;
    private IConversationsManagePresenter presenter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_imsdk_fragment_conversation);
        // Views are built first so the adapter exists before the presenter can deliver any data.
        initViews();
        setTile();
        this.presenter = new ConversationManagePresenter();
        this.presenter.setCoversationListView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, so the list is reloaded each time and not just
        // when the screen is created.
        this.presenter.showRecentConvs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.removeEvent();
    }

    protected void setTile() {
        setTitleBar("对话消息", true, new QImTitleBarItem[0]);
        getTitleBar().setBackIconResource(R.drawable.pub_imsdk_back_arrow);
        getTitleBar().setTitleBarStyle(4);
    }

    void initViews() {
        ListView chatListView = (ListView) findViewById(R.id.pub_imsdk_list);
        this.listEmptyView = (LinearLayout) findViewById(R.id.pub_imsdk_conversation_empty_ll);
        // The adapter is created once and reused if initViews runs again.
        if (this.adapter == null) {
            this.adapter = new RecentConvsAdapter(this);
        }
        chatListView.setAdapter(this.adapter);
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ConversationListActivity.this.onConversationClick(ConversationListActivity.this.adapter.getItem(position), view);
            }
        });
    }

    void onConversationClick(RecentConversation recentConv, View clickView) {
        // Only types 1 and 2 open ConversationActivity; any other type is ignored.
        switch (recentConv.getConversationType()) {
            case 1:
            case 2:
                Intent it = new Intent(this, ConversationActivity.class);
                it.putExtra("jid", recentConv.getId());
                // The type is passed as a string, so type 2 becomes the extra "2".
                it.putExtra("chatType", "" + recentConv.getConversationType());
                startActivity(it);
                return;
            default:
                return;
        }
    }

    @Override
    public void setRecentConvList(final List<RecentConversation> conversations) {
        // The body runs later through the activity handler, not directly on the calling thread.
        super.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ConversationListActivity.this.adapter != null) {
                    ConversationListActivity.this.adapter.setRecentConversationList(conversations);
                    // 8 is View.GONE and 0 is View.VISIBLE, so the empty view shows only when the
                    // adapter has no rows after the update.
                    int i = 8;
                    LinearLayout emptyView = ConversationListActivity.this.listEmptyView;
                    if (ConversationListActivity.this.adapter.getCount() == 0) {
                        i = 0;
                    }
                    emptyView.setVisibility(i);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the application context, not this activity.
        return getApplicationContext();
    }

    @Override
    public void refresh() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ConversationListActivity.this.adapter != null) {
                    // Redraws the current rows without replacing the list.
                    ConversationListActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void closeActivity() {
        finish();
    }
}
