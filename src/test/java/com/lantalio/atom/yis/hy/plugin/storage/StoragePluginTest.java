/*
 * Sends storage plug-in calls to a PluginMsgReceiver set to the train_yis hybrid id, each with an
 * option naming the page, and records every answer in Answers as "ok" followed by the data, or
 * "fail" followed by the code. The first test registers a hand-built loading web view under page-1
 * in YisPageHolder, while the other two open a page through YisPageTestSupport and take their
 * option from it. After the main looper is idled, all the answers are compared as one list in the
 * order the calls were made.
 */
package com.lantalio.atom.yis.hy.plugin.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.YisHyInit;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.view.YisPageHolder;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.view.loading.YisLoadingWebView;
import com.lantalio.atom.yis.hy.yis.YisPageTestSupport;
import com.lantalio.atom.yis.lib.bridge.JSResponse;
import com.lantalio.atom.yis.lib.bridge.Params;
import com.lantalio.hy.hywebview.HyWebViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A yis page's script stores a value and reads it back ("storage.set", "storage.get"), through the
 * receiver that the JS core hands its plug-in calls to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoragePluginTest {

    /** Keeps the answers as the JS core's callback would get them. */
    public static class Answers implements JSResponse {
        /**
         * Answers are kept in arrival order, which the tests compare against the order of their
         * calls.
         */
        public final List<String> answers = new ArrayList<>();

        @Override
        public void success(JSONObject data) {
            // A success with null data records "ok " with a trailing space, which is how set and
            // remove answers appear in the expected lists.
            answers.add("ok " + (data == null ? "" : data.getString("data")));
        }

        @Override
        public void fail(int errorCode, String errorMsg) {
            answers.add("fail " + errorCode);
        }
    }

    @Test
    public void aStoredValueIsReadBackAndAMissingKeyIsRefused() {
        // The yis initialisation is built before any page view is created.
        new YisHyInit.Build().build();
        YisLoadingWebView page = new YisLoadingWebView(RuntimeEnvironment.getApplication());
        HyWebViewInfo info = new HyWebViewInfo();
        info.setHybridId("train_yis");
        info.setPageId("page-1");
        // The page gets the same hybrid id and page id that the receiver and the option carry
        // below.
        page.getYisWebView().setHyWebViewInfo(info);
        YisPageHolder.getInstance().putYisLoadingWebView("page-1", page);

        PluginMsgReceiver receiver = new PluginMsgReceiver();
        receiver.setHybridId("train_yis");
        JSONObject option = new JSONObject();
        option.put("pageId", "page-1");
        Answers answers = new Answers();

        // The expected answers trace the four calls in order: the set succeeds with no data, the
        // get returns the stored value, a get without a key fails with 10003, and an unknown
        // action fails with 10001.
        receiver.receive(new Params("storage.set", JSONObject.parseObject("{\"key\":\"from\",\"value\":\"北京\",\"global\":false}"), option), answers);
        receiver.receive(new Params("storage.get", JSONObject.parseObject("{\"key\":\"from\",\"global\":false}"), option), answers);
        receiver.receive(new Params("storage.get", JSONObject.parseObject("{\"global\":false}"), option), answers);
        receiver.receive(new Params("storage.nothing", new JSONObject(), option), answers);
        // Idling the main looper lets any answer that was posted rather than given at once arrive
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ok , ok 北京, fail 10003, fail 10001]", answers.answers.toString());
    }

    @Test
    public void aSetWithoutAValueIsAnsweredWithAnError() throws Exception {
        YisView page = YisPageTestSupport.currentPage(YisPageTestSupport.openTrainPage());
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        receiver.setHybridId("train_yis");
        Answers answers = new Answers();

        // the page's callback must complete even when the page forgot the value
        receiver.receive(new Params("storage.set", JSONObject.parseObject("{\"key\":\"from\",\"global\":false}"),
                YisPageTestSupport.pageOption(page)), answers);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[fail 10003]", answers.answers.toString());
    }

    @Test
    public void aRemovedKeyFreesItsRoomForTheNextValue() throws Exception {
        YisView page = YisPageTestSupport.currentPage(YisPageTestSupport.openTrainPage());
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        receiver.setHybridId("train_yis");
        JSONObject option = YisPageTestSupport.pageOption(page);
        Answers answers = new Answers();
        // A new array of 600000 chars holds only '\0', and the replace call turns each of them
        // into 'a'.
        String big = new String(new char[600000]).replace('\0', 'a');

        // 600000 of the 1048576 characters a page may keep, a small key stored and removed, then one more
        receiver.receive(new Params("storage.set", JSONObject.parseObject("{\"key\":\"list\",\"value\":\"" + big + "\",\"global\":true}"), option), answers);
        receiver.receive(new Params("storage.set", JSONObject.parseObject("{\"key\":\"from\",\"value\":\"x\",\"global\":true}"), option), answers);
        receiver.receive(new Params("storage.remove", JSONObject.parseObject("{\"key\":\"from\",\"global\":true}"), option), answers);
        receiver.receive(new Params("storage.set", JSONObject.parseObject("{\"key\":\"to\",\"value\":\"y\",\"global\":true}"), option), answers);
        shadowOf(Looper.getMainLooper()).idle();

        // Each of the four calls, including the remove, is expected to succeed with no data.
        assertEquals("[ok , ok , ok , ok ]", answers.answers.toString());
    }
}
