/*
 * Checks that QImFriendListAdapter sorts friends into letter sections and shows the section letter
 * only on the first row of each section. The test starts the image layer and the IM environment,
 * builds four unsorted FriendListItem entries, one of them with a Chinese name, and then reads the
 * adapter's sections, section positions and inflated row views.
 */
package com.lantalio.ochatsdk.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.FriendListItem;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend list: friends sorted by the first letter of their names' pinyin, a letter over the
 * first row of each letter.
 */
@RunWith(RobolectricTestRunner.class)
public class QImFriendListAdapterTest {

    @Test
    public void friendsAreListedUnderTheirNamesFirstLetters() {
        // the app's image layer starts Fresco, which the chat's picture views are drawn by
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        ImEnv.getInstance().init(app, EnvUtils.getEnv(), new UCUtils(), true);
        List<FriendListItem> friends = new ArrayList<>();
        // The names go in unsorted, and 安娜 is among them; the section assertion below shows that
        // it falls under A.
        for (String nick : new String[]{"Zoe", "安娜", "Bob", "Amy"}) {
            FriendListItem item = new FriendListItem();
            item.sessionId = "s-" + nick;
            item.nick = nick;
            friends.add(item);
        }

        QImFriendListAdapter adapter = new QImFriendListAdapter(app, friends);

        // Four names give three sections because Amy and 安娜 share A, so Z, at section index 2,
        // starts at row 3, after two A rows and one B row.
        assertArrayEquals(new Object[]{"A", "B", "Z"}, adapter.getSections());
        assertEquals(3, adapter.getPositionForSection(2));
        FrameLayout parent = new FrameLayout(app);
        // Row 0 opens section A, so its tag shows the letter; row 1 is the second A row, so its
        // tag is GONE.
        View first = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, first.findViewById(R.id.pub_imsdk_tag).getVisibility());
        assertEquals("A", ((TextView) first.findViewById(R.id.pub_imsdk_tag)).getText().toString());
        View second = adapter.getView(1, null, parent);
        assertEquals(View.GONE, second.findViewById(R.id.pub_imsdk_tag).getVisibility());
        // Row 3, the last row, holds Zoe, which shows that the rows are sorted and not kept in
        // input order.
        assertEquals("Zoe", ((TextView) adapter.getView(3, null, parent).findViewById(R.id.pub_imsdk_nick))
                .getText().toString());
    }
}
