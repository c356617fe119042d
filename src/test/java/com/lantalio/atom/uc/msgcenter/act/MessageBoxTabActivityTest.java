/*
 * Follows the chat-list link from the scheme-handling activity to MessageBoxTabActivity. The link
 * activity is built with a VIEW intent, and the page it starts is built from that recorded intent.
 * The test then waits until the tab host's current index is 2 and the loading container is gone.
 */
package com.lantalio.atom.uc.msgcenter.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.common.view.TabCornerHost;
import com.lantalio.atom.uc.contral.SchemeContralBackup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre from qunaraphone://uc/chatList: it asks the API stand-in for its tabs, and
 * once answered turns to the chat tab that the link asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTabActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void theChatListLinkOpensTheChatTab() throws Exception {
        SchemeContralBackup link = Robolectric.buildActivity(SchemeContralBackup.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qunaraphone://uc/chatList"))).setup().get();
        // Idling lets the start that handling the link posts be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(link).getNextStartedActivity();
        assertEquals(MessageBoxTabActivity.class.getName(), opened.getComponent().getClassName());

        MessageBoxTabActivity box = Robolectric.buildActivity(MessageBoxTabActivity.class, opened).setup().get();
        TabCornerHost tabs = (TabCornerHost) box.findViewById(R.id.atom_uc_tab_host);
        View loading = box.findViewById(R.id.atom_uc_big_rl_loading_container);
        UCAccessTests.waitFor(() -> tabs.getCurrentIndex() == 2);
        assertEquals(2, tabs.getCurrentIndex());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
