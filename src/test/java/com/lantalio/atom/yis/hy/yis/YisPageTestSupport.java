/*
 * Builds the fixture the yis tests share. It writes two hybrid packages, the core and the train
 * project, into the hybrid directory, then taps a yis link on YisMainActivity. Because Robolectric
 * launches nothing on its own, it builds the container screen from the intent that activity
 * started. The other helpers read the current page, build the pageId option that plug-in calls
 * carry, and gather every text of a view tree. openTrainScreen sets the resource context before it
 * installs anything.
 */
package com.lantalio.atom.yis.hy.yis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Opens a yis page the way a user's tap on its link does, for the tests of the page's plug-ins. */
public class YisPageTestSupport {

    public static YisView currentPage(YisBaseProcessor processor) {
        // This is the top page of the processor's page stack.
        return processor.getActivityHelper().getCurrentHyView();
    }

    public static JSONObject pageOption(YisView page) {
        // Plug-in calls name their page through this option, and pageId is the only key set.
        JSONObject option = new JSONObject();
        option.put("pageId", page.getYisInfo().getPageId());
        return option;
    }

    /** Taps the link of the train project's index page and returns the processor of the screen it opens. */
    public static YisBaseProcessor openTrainPage() throws Exception {
        // The cast assumes the screen a yis link opens runs a YisBaseProcessor.
        return (YisBaseProcessor) openTrainScreen().get().getHyWebBaseProcessor();
    }

    /** As openTrainPage, the screen's controller, to take the screen through the system's steps. */
    public static ActivityController<HyWebBaseActivity> openTrainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HyResInitializer.setContext(app);
        // The core package carries one script. The train package carries only index.html, so any
        // other path asked of it is missing.
        install(app, "pf_core_yis", "jsc/index.js", "var core = 1;");
        install(app, "train_yis", "index.html", "<html><body>车次</body></html>");

        // url and naviBar are URL-encoded so their slashes, braces and quotes stay inside one
        // query parameter each. The naviBar title text is what the tests later find on screen.
        String link = "qunaraphone://yis?hybridId=train_yis&pageName=index"
                + "&url=" + URLEncoder.encode("https://resources.example/train_yis/prd/index.html", "utf-8")
                + "&naviBar=" + URLEncoder.encode("{\"title\":{\"text\":\"车次列表\"}}", "utf-8");
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup takes the link activity through create, start and resume. That activity then
        // starts the container rather than showing a page itself.
        YisMainActivity main = Robolectric.buildActivity(YisMainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent must name HyWebBaseActivity. It is then built by hand, because
        // Robolectric does not launch started activities.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(HyWebBaseActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<HyWebBaseActivity> screen = Robolectric.buildActivity(HyWebBaseActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Writes a one-file package named hybridId_1_qp_prod. The file holds a one-line JSON manifest,
     * and the file's bytes follow directly after it. The manifest's urls entry is the address
     * prefix the package serves, and its files entry maps the path to [0, byte length].
     */
    public static void install(Application app, String hybridId, String path, String text) throws Exception {
        File dir = HybridManager.getHybridDir(app);
        // mkdirs does nothing when the directory already exists, so the repeated installs across
        // tests go through.
        dir.mkdirs();
        // The manifest counts UTF-8 bytes, not characters. The train page's 28 characters are 32
        // bytes, since each of its two Chinese characters takes three, so its entry is [0,32]. The
        // core script "var core = 1;" gives [0,13].
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String manifest = "{\"hybridId\":\"" + hybridId + "\",\"version\":1,\"urls\":[\"https://resources.example/"
                + hybridId + "/prd/\"],\"files\":{\"" + path + "\":[0," + body.length + "]}}\n";
        // The same hybridId always gives the same file name, and FileOutputStream truncates, so a
        // later install replaces the earlier package.
        FileOutputStream out = new FileOutputStream(new File(dir, hybridId + "_1_qp_prod"));
        out.write(manifest.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.close();
    }

    /**
     * Walks the tree depth-first, taking a view's own text before its children's. The result is
     * one flat list, so callers only test membership.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
