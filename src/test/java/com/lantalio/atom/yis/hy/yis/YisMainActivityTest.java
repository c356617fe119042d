package com.lantalio.atom.yis.hy.yis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.plugin.storage.StoragePluginTest;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.lib.bridge.Params;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A yis link opens the page of its project in the container, under its title bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YisMainActivityTest {

    @Test
    public void aYisLinkOpensItsPageWithItsTitle() throws Exception {
        YisBaseProcessor processor = YisPageTestSupport.openTrainPage();

        YisView page = processor.getActivityHelper().getCurrentHyView();
        assertNotNull(page);
        assertEquals("train_yis", page.getWebViewInfo().getHybridId());
        assertTrue(YisPageTestSupport.texts(page).contains("车次列表"));
        assertEquals(1, processor.getActivityItem().getHyWebViews().size());
    }

    @Test
    public void thePageOpensAnotherPageAndComesBackToItWithTheRouter() throws Exception {
        YisBaseProcessor processor = YisPageTestSupport.openTrainPage();
        YisView first = processor.getActivityHelper().getCurrentHyView();
        StoragePluginTest.Answers answers = new StoragePluginTest.Answers();
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        receiver.setHybridId("train_yis");

        JSONObject open = new JSONObject();
        open.put("hybridId", "train_yis");
        open.put("pageName", "detail");
        open.put("url", "https://resources.example/train_yis/prd/index.html#detail");
        receiver.receive(new Params("router.open", open, YisPageTestSupport.pageOption(first)), answers);
        shadowOf(Looper.getMainLooper()).idle();
        YisView second = processor.getActivityHelper().getCurrentHyView();
        assertEquals("detail", second.getWebViewInfo().getPageName());
        assertEquals(2, processor.getActivityItem().getHyWebViews().size());

        receiver.receive(new Params("router.back", new JSONObject(), YisPageTestSupport.pageOption(second)), answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, processor.getActivityHelper().getCurrentHyView());
        assertEquals(1, processor.getActivityItem().getHyWebViews().size());
        assertEquals("[ok , ok ]", answers.answers.toString());
    }
}
