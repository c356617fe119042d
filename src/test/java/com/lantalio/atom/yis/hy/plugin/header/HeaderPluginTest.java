/*
 * Opens a train yis page, then sends two "navigation.display" calls for that page through a
 * PluginMsgReceiver. One hides the title bar and the other carries an action that is not accepted.
 * After the main looper runs the queued work, the first child of the page's title container must
 * be gone. The answers must be recorded in call order as ok, then fail 10004.
 */
package com.lantalio.atom.yis.hy.plugin.header;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.R;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.plugin.storage.StoragePluginTest;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.yis.YisBaseProcessor;
import com.lantalio.atom.yis.hy.yis.YisPageTestSupport;
import com.lantalio.atom.yis.lib.bridge.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A yis page hides its title bar ("navigation.display") and asks whether it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderPluginTest {

    @Test
    public void thePageHidesItsTitleBarAndReadsItsState() throws Exception {
        YisBaseProcessor processor = YisPageTestSupport.openTrainPage();
        YisView page = YisPageTestSupport.currentPage(processor);
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        StoragePluginTest.Answers answers = new StoragePluginTest.Answers();
        // The page option ties each call to this page, so the receiver acts on this page's title
        // bar.
        JSONObject option = YisPageTestSupport.pageOption(page);

        receiver.receive(new Params("navigation.display", JSONObject.parseObject("{\"action\":\"hide\"}"), option), answers);
        receiver.receive(new Params("navigation.display", JSONObject.parseObject("{\"action\":\"fly\"}"), option), answers);
        // Idling the main looper runs any UI work the calls posted, which must happen before the
        // view is checked.
        shadowOf(Looper.getMainLooper()).idle();

        View titleBar = ((android.view.ViewGroup) page.findViewById(R.id.atom_yis_view_title)).getChildAt(0);
        assertEquals(View.GONE, titleBar.getVisibility());
        // The hide succeeds while the unknown "fly" action is refused, and Answers keeps both
        // results in the order the calls were made.
        assertEquals("[ok , fail 10004]", answers.answers.toString());
    }
}
