package com.lantalio.hy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.view.header.YisTitleView;
import com.lantalio.hy.browser.view.IHyView;
import com.lantalio.hy.context.IHyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A container link opens the screen whose processor is registered for its scheme and host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HyWebBaseActivityTest {

    /** Keeps the screen's calls, as the yis processor would get them. */
    static class Processor implements IHyWebBaseProcessor {
        final List<String> calls = new ArrayList<>();
        final String url;

        Processor(String url) {
            this.url = url;
        }

        @Override
        public void onCreate(Bundle savedInstanceState, HyWebBaseActivity activity) {
            calls.add("create");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("newIntent " + intent.getIntExtra("open_type", 0));
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void hideSoftInput() {
        }

        @Override
        public void goBack(JSONObject data, boolean continuationFlag) {
        }

        @Override
        public void openFromApi(String params) {
        }

        @Override
        public void onBackPressed() {
            calls.add("back");
        }

        @Override
        public void onBackPressed(boolean continuationFlag) {
            calls.add("back " + continuationFlag);
        }

        @Override
        public void routerHandler(Object param) {
        }

        @Override
        public void backTo(String pageId, String transferData) {
        }

        @Override
        public HyActivityManager.ActivityItem getActivityItem() {
            return null;
        }
    }

    @Test
    public void aYisLinkOpensTheScreenOfTheYisProcessorWhoseTitleBackButtonGoesBack() {
        final List<Processor> made = new ArrayList<>();
        HyWebBaseProcessorController.getInstance().registerHyWebBaseProcessor(
                HyWebBaseProcessorController.buildProcessorKey("qunaraphone", "yis"),
                new HyWebBaseProcessorController.HyWebBaseProcessorProvider() {
                    @Override
                    public IHyWebBaseProcessor createHyWebBaseProcessor(String url) {
                        Processor processor = new Processor(url);
                        made.add(processor);
                        return processor;
                    }
                });
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        String link = "qunaraphone://yis?hybridId=train_yis&pageName=index";
        bundle.putString("params", link);
        HyActivityManager.getInstance().startActivity(app, bundle);

        Intent started = shadowOf(app).getNextStartedActivity();
        HyWebBaseActivity activity = Robolectric.buildActivity(HyWebBaseActivity.class, started).setup().get();

        assertEquals(1, made.size());
        assertEquals(link, made.get(0).url);
        assertEquals("[create, resume]", made.get(0).calls.toString());

        YisTitleView title = new YisTitleView(new IHyView() {
            @Override
            public String getUrl() {
                return null;
            }

            @Override
            public IHyWebView getHyIWebView() {
                return null;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
        });
        JSONObject navigation = JSONObject.parseObject("{\"title\":{\"text\":\"车次列表\",\"leftText\":\"返回\"}}");
        title.setParam(activity, navigation, null);
        assertNotNull(title.getTitleView());
        ((android.view.ViewGroup) title.getTitleView()).getChildAt(0).performClick();
        assertTrue(made.get(0).calls.contains("back false"));
    }

    @Test
    public void aLinkThatNoProcessorServesClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HyWebBaseActivity.class);
        intent.putExtra("params", "qunaraphone://nobody?x=1");
        intent.putExtra(HyActivityManager.PROCESSOR_KEY, HyWebBaseProcessorController.getProcessorKey("qunaraphone://nobody?x=1"));
        HyWebBaseActivity activity = Robolectric.buildActivity(HyWebBaseActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
